/*
 * Holds shared static String and int values, with no methods or state, so other classes can
 * compare and pass the same texts and codes. The final fields are compile-time constants, which
 * the Java compiler copies into each class that reads them, so a changed value only reaches
 * classes that are rebuilt. Several ints repeat the same number in different groups, so a number
 * alone does not say which group it came from.
 */
package net.duohuo.dhroid.util;

public class Constants {


	/**
	 * These four are static but not final, so they are not inlined into readers and any code can
	 * reassign them at run time, changing the value every later reader sees.
	 */
	public static String GET_CITY = "get_city";
	public static String BACK_CITY = "back_city";
	public static String GET_ADRESS = "get_adress";
	public static String BACK_ADRESS = "back_adress";


	/**
	 * String comparisons on these texts are case-sensitive, so each text must be matched exactly
	 * as written, including its capital letters.
	 */
	public static final String SP_addr = "addr";
	public static final String SP_cityName = "cityName";
	public static final String SP_cityCode ="cityCode";
	public static final String SP_Longitude ="Longitude";
	public static final String SP_Latitude ="Latitude";
	

	/**
	 * SP_tou_Longitude holds "tou_Longitude" with a capital L, while SP_tou_Latitude below holds
	 * "tou_latitude" in lower case, so the two texts do not follow one pattern.
	 */
	public static final String SP_tou_Longitude ="tou_Longitude";
	public static final String SP_tou_Latitude ="tou_latitude";


	public static final String SP_Province ="province";

	public static final String SP_tou_cityCode ="tou_cityCode";


    public static final String SP_NAME = "xiaoer_urent";
    public static final String SP_APKURL = "apkurl";


	public static final String KEY_IS_FIRST = "is_update_or_open";

	public static final String YINGDAO_TIP = "is_yingdao";

	public static final String KEY_TIP = "is_tip";
	
	
	public static final String SP_TOU_ADDRES="tou_addres";




	/** 自动订单相应id */
	public static final int CANCELAUTOORDER = 1;
	/**
	 * CANCELAUTOORDER, QUERYAUTOORDER and FINISHAUTOORDER take 1, 2 and 3, so each can be told
	 * apart from the others in a switch.
	 */
	public static final int QUERYAUTOORDER = 2;
	public static final int FINISHAUTOORDER = 3;

	
	
	public static final int APP_OLD = 0;//软件刚开启

	
	/**
	 * The coupon type texts overlap: ENERGY_COUPONTPYE and USED_COUPONTPYE are both "1", and
	 * HOUR_COUPONTPYE and OVERDUE_COUPONTPYE are both "2", so a String equality test cannot tell
	 * either pair apart.
	 */
	public static final String CHARGING_COUPONTPYE = "3";

	public static final String CHARGING_ORDER = "charging_order";

	public static final int ENERGY = 1;

	public static final String ENERGY_COUPONTPYE = "1";

	public static final String HOUR_COUPONTPYE = "2";

	public static final String OVERDUE_COUPONTPYE = "2";

	public static final String ENERGY_ORDER = "energy_order";

	public static final String CONSTANT_ENERGY_BO = "constant_energy_bo";

	public static final String OIL_COUPONTPYE = "0";

	public static final String OIL_ORDER = "oil_order";

	public static final String DATE_TIME = "date_time";
	
	
	public static final String BUSSINESSTYPE_DATA = "bussinessType";
	public static final String SELECT_CITY = "select_tity";
	public static final String SELECT_CITY_FLAG = "select_city_flag";

	public static final String CURRENT_GET_CITY_PC = "current_get_city_pc";
	public static final String CURRENT_BACK_CITY_PC = "current_back_city_pc";


	public static final String CONSTANT_GET_TIME ="constant_get_time";
	public static final String CONSTANT_RETURN_TIME ="constant_return_time";
	public static final String CONSTANT_GET_ADDR ="constant_get_addr";
	public static final String CONSTANT_RETURN_ADDR ="constant_return_addr";

	public static final String BUSINESSBO_DATA ="businessbo";
	public static final String LOCATION_STATION = "location_station";

	/**
	 * WORKING_STATION, FEE_STATION, BUSY_STATION and FULL_STATION take 0, 1, 2 and 3 with no gaps,
	 * while BUYING shares the value 1 with FEE_STATION.
	 */
	public static final int BUYING = 1;
	
	public static final int BUSY_STATION = 2;
	public static final int FULL_STATION = 3;
	
	public static final int WORKING_STATION = 0;
	public static final int FEE_STATION = 1;

	public static final String ROUTE_PLAN_NODE = "routePlanNode";



	/**
	 * These three codes sit in the 10000 range, 10000 to 10002, so they cannot collide with the
	 * small ints used elsewhere in this class.
	 */
	public static final int car_power_low = 10001;
	public static final int use_car = 10000;
	public static final int order_unpay = 10002;

	public static final String USED_COUPONTPYE = "1";
	public static final String UN_USECOUPONTPYE = "0";
	
	

	public static final String COUPONCITY = "couponCity";
	public static final String COUPONLISTCENTRE = "0";
	public static final String COUPONLISTUNUSE = "1";
	
	
	
	/**
	 * CITY_DATA and the three region type texts are not final either, so readers see their current
	 * run-time value rather than an inlined copy.
	 */
	public static String CITY_DATA = "city_data";
	public static String REGIONTYPE_ALL = "1";
	public static String REGIONTYPE_RENTAL = "2";
	public static String REGIONTYPE_AVIS = "3";


	/**
	 * KM and TIMESORT are both 2, so a sort value of 2 matches either of them; PRICESORT is 1.
	 */
	public static final int KM = 2;
	public static final int TIMESORT =2;
	
	public static final int PRICESORT =1;

	
	public static final String GETTITLE = "title";
	public static final String GETCAR_NOTICE = "notice";
	/**
	 * The five download ints INIT, INITFILE, DOWNLOADING, DOWNLOADFINISH and DOWNLOADFILE take
	 * each value from 0 to 4 exactly once.
	 */
	public static final int INIT =3;
	public static final int INITFILE =4;
	public static final int DOWNLOADING =0;
	public static final int DOWNLOADFINISH = 2;
	public static final int DOWNLOADFILE = 1;
	

	
	
	public static final String SP_ISCANCEL = "iscancel";
	public static final String SP_LAST_CHOICE = "last_choice";
	

	/**
	 * DELETEORDER, CANCELORDER and CONFIRMORDER take 1, 2 and 3 in that order of value.
	 */
	public static final int CONFIRMORDER = 3;
	public static final int DELETEORDER = 1;
	public static final int CANCELORDER = 2;

	public static  final  String PREF_XIAOER_JSESSIONID="xiao_jsessionid";

	public static  final  String PREF_JSESSIONID="jsessionid";
	
	
	
	   public static final String ISLOGIN = "isLogin";
	   public static final String userId = "userId";
	   public static final String channelId = "channelId";
	   public static final String credit = "credit";
	   public static final String money = "money";
	   public static final String coupons =  "coupons";
	   public static final String memberStatus = "memberStatus";
	   public static final String idCardFrontImg = "idCardFrontImg";
	   public static final String idCardBackImg = "idCardBackImg";
	   public static final String licenseFrontImg = "licenseFrontImg";
	   public static final String licenseBackImg = "licenseBackImg";
	   public static final String ISNEWORDER = "isNewOrder";
	   public static final String NOBUSINESSTAKEORDER = "noTakeOrder";
	   public static final String HOURORDERNO =  "hourOrderNo";
	   public static final String HOURORDERSTATUS = "orderStatus";
	   public static final String CLOSEORDER = "closeOrder";
	   
	   public static final int HUODONG = 1;
	   
	   
	    public static final int ACTIVITY_ING = 1;
	    public static final int ACTIVITY_UN = 2;
	    public static final int ACTIVITY_ED = 3;
	    public static final int ACTIVITY_OVER = 4;
	    
	    
	    
	    /**
	     * The six codes run from 1 to 6 with no gaps. PAYORDER below is 5, the same number as
	     * SECKILLPAYSUCCES.
	     */
	    public static final int SECKILLWAIT = 1;
	    public static final int SECKILLSUCCES = 2;
	    public static final int SECKILLFAIL = 3;
	    public static final int SECKILOVER = 4;
	    public static final int SECKILLPAYSUCCES = 5;
	    public static final int SECKILLPAYFAIL = 6;
		public static final int PAYORDER = 5;



		/**
		 * CAR_RENTAL_IME is 2, the same number as REVISE.
		 */
		public static final int CAR_RENTAL_IME = 2;
		public static final int XU_ZU = 0;//续租
		public static final int FEI_XU_ZU = 1;//非续租
	    public static final int REVISE = 2;//修改

	public static final String NAME = "name";
	public static final String IMAGE = "image";
	public static final String TEL = "tel";
	public static final String ID = "id";
	public static final String IDCADE = "idCade";
	public static final String CONSTENT_DATA = "constant_data";
	public static final String CONSTENT_DATA1 = "constant_data1";
	public static final String CONSTENT_DATA2 = "constant_data2";
	public static final String CONSTENT_DATA3 = "constant_data3";
	public static final String CONSTENT_DATA4 = "constant_data4";
	public static final String CONSTENT_DATA5 = "constant_data5";
	/**
	 * These take 0 and 1, the same numbers as XU_ZU and FEI_XU_ZU, so the two pairs can only be
	 * told apart by where they are used.
	 */
	public static final int CONSTENT_GET_CAR  = 0;
	public static final int CONSTENT_RETURN_CAR  = 1;
	public static final String CONSTANT_TYPE = "constant_type";



	public static final int zoomLevel = 15;

	/**
	 * ORDER 2, ORDERDETAILURL 4, HOTFRAGMENT 0 and SETING 3 are all distinct, and 1 is not used in
	 * this group.
	 */
	public static final int ORDER = 2;

	public static final int ORDERDETAILURL = 4;

	public static final int HOTFRAGMENT = 0;

	public static final int SETING = 3;

	public static final String CONSUMEAMOUNT = "consumeAmount";
	public static final String RENTAMOUNT = "rentAmount";
	
	
	
	
}
