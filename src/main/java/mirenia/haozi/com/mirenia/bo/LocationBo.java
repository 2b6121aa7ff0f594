/*
 * Plain mutable holder for one location fix: address text, city and county codes, city name and
 * coordinates. Its coordinates are doubles, unlike the string coordinates in OrderBo, so an unset
 * position reads 0.0, 0.0 rather than null.
 */
package mirenia.haozi.com.mirenia.bo;

/**
 * @provideDoc (定位结果, 保存在SPUtil的"locationBo")
 */
public class LocationBo extends Entity {
	private String address;
	private String cityCode;
	private String cityName;
	private String countyCode;
	private double latitude;
	private double longitude;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCountyCode() {
		return countyCode;
	}
	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
