/*
 * Flight lookup result nested three levels: the flight, a via-cities wrapper, then a list of
 * cities. The flight number is the only value code can set.
 */
package mirenia.haozi.com.mirenia.bo;

import java.util.List;

/**
 * @provideDoc (航班查询结果, juhe flight/ff 的 "result")
 * Filled by Gson, so the field names are the JSON keys.
 */
public class HangbanBo extends Entity {
	private String FlightNo;//航班号
	/**
	 * Kept as a String, so it must be parsed before being used as a number.
	 */
	private String CityNumber;//经停城市数
	private VIACities VIACities;//经停城市, 最后一个是降落城市

	public String getFlightNo() {
		return FlightNo;
	}
	public void setFlightNo(String flightNo) {
		FlightNo = flightNo;
	}
	public String getCityNumber() {
		return CityNumber;
	}
	public VIACities getVIACities() {
		return VIACities;
	}

	/**
	 * Wraps the city list one level deeper, matching the nesting of the JSON key with the same
	 * name.
	 */
	public static class VIACities extends Entity {
		private List<VIACity> VIACity;

		public List<VIACity> getVIACity() {
			return VIACity;
		}
	}

	public static class VIACity extends Entity {
		private String City;//城市名, 见Global.getAirportByCity()

		public String getCity() {
			return City;
		}
	}
}
