/*
 * Holds one day-rental order: its car, its pickup and return points, its state flags and its fee
 * amounts, with almost every value kept as a string. An instance is built either from an order
 * number alone or from a JSONObject, which the constructor hands to parse. parse copies each known
 * key into the field of the same name and leaves absent keys at the Java default of null, 0 or
 * false. After that the object is only read through getters, so what it holds is exactly what that
 * single parse found. URL holds a relative request path ending in orderList.ihtml.
 */
package mirenia.haozi.com.mirenia.bo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单item bo
 */
public class DayOrderItemBo extends Entity {
    /**
     * Being relative, this path forms a full request address only once it is joined to a base
     * host.
     */
    public static final String URL = "web/daysRentalOrder/orderList.ihtml";

    private String changeCarRecord;     //	换车记录

    /**
     * Stays 0 when the JSON has no newEnergFlag key; otherwise it is read with getInt, which
     * throws JSONException when the value can't be read as an int.
     */
    private int newEnergFlag;
    private String memberMessage;       //	会员消息
    private String modifyTime;          //	修改时间
    private String modifyPerson;        //	修改人员
    private String createTime;          //	创建时间
    private String createDate;          //	创建日期
    /**
     * Copied as text exactly as received, and kept separate from the boolean isCanRelet further
     * down.
     */
    private String isrelet;             //	是否续租
    private String reletorder;          // 	续租订单号
    private String orderTime;           //	下单时间
    private String canceledTime;        //	取消订单时间
    private String canceledMessage;     //	取消消息
    private String returnAddressId;     //	还车点ID
    private String memberId;            //	会员ID
    private String orderNo;             //	订单号
    private String takeAddressId;       //	取车点ID
    private String takeAddress;         //	取车点名称
    private String returnAddress;       //	还车点名称
    private String carPlate;            //	车牌号
    private String payState;            //	付款状态
    private String takeState;           //	提车状态
    private String isMajor;             //	是否主单
    private String realTakeDate;        //	实际提车日期
    private String realReturnDate;      //	实际还车日期

    private String deleteState;         //	删除标识
    private String sourcorder;          // 	原单号
    private String activityType;        //	优惠活动类型
    private String displacement;        //	排量
    private String seating;             //	汽车座位数
    private String originalStatus;      // 	原单状态
    private String modify_num;          //	修改次数
    /**
     * False by default, and also false when optBoolean can't read the value as a boolean.
     */
    private boolean isCanRelet;         //是否可以续租
    private String refuseTime;          //拒单时间
    /**
     * Kept as text, so a value such as "15" has to be parsed by the caller before any time
     * arithmetic.
     */
    private String orderNoPayAndCancelMinutes; //下单未支付订单自动取消的时长 单位分钟

    private String payCompany;

    private String plateDouble;	        //	是否上双号牌
    private String priceDetail;         //	费用价格明细
    private String factorageFee;        //	手续费
    private String day;                 //	天数
    private String carTypeId;           //	车型ID

    private String idCard;              //	证件编号
    private String activityFee;         //	优惠活动费用
    private String rentalFee;           //	租金费用
    private String emptdriveFee;        //	空驶费
    private String carName;             //	车型名称
    private String billPerson;          //	联系人
    private String carCode;
    private String phone;               //	电话
    private String borrowCode;
    private String borrowName;
    private String borrowDetail;
    private String borrowZuoBiao;       //	借车点坐标
    private String borrowTime;          //	借车时间
    private String reutrnCode;
    private String returnDetail;
    private String returnZuoBiao;       //	还车点坐标
    private String cancelDown;

    private String carId; //		车ID
    private String deliveryRecord;      //	交车记录

    /**
     * Returns null unless the JSON carried changeCarRecord with a non-null value.
     */
    public String getChangeCarRecord() {
        return changeCarRecord;
    }

    public int getNewEnergFlag() {
        return newEnergFlag;
    }

    /**
     * Builds a bare order holding only the order number; every other field stays null, 0 or false,
     * so all getters except getOrderNo return those defaults.
     */
    public DayOrderItemBo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Any JSONException from parse leaves the constructor, so a malformed entry fails construction
     * and the caller gets no object at all, rather than a half-filled one.
     */
    public DayOrderItemBo(JSONObject o) throws JSONException {
        parse(o);
    }


    /**
     * Each key is guarded by has(), so a missing key leaves its field untouched. The assignments
     * don't depend on one another, so their order has no effect on the result, but the first read
     * that throws ends the parse at that point.
     */
    private void parse(JSONObject o) throws JSONException {
        if (o.has("newEnergFlag")) {
            newEnergFlag = o.getInt("newEnergFlag");
        }
        if (o.has("displacement")) {
            displacement = o.getString("displacement");
        }
        if (o.has("orderNo")) {
            orderNo = o.getString("orderNo");
        }
        if (o.has("seating")) {
            seating = o.getString("seating");
        }
        if (o.has("memberId")) {
            memberId = o.getString("memberId");
        }
        // payTime and several other fields set here are declared at the bottom of the class;
        // inside a method Java allows this use before the declaration.
        if (o.has("payTime")) {
            payTime = o.getString("payTime");
        }
        if (o.has("carName")) {
            carName = o.getString("carName");
        }
        if (o.has("carTypeName")) {
            carTypeName = o.getString("carTypeName");
        }
        if (o.has("factorageFee")) {
            factorageFee = o.getString("factorageFee");
        }
        if (o.has("plateDouble")) {
            plateDouble = o.getString("plateDouble");
        }
        if (o.has("borrowCode")) {
            borrowCode = o.getString("borrowCode");
        }
        if (o.has("borrowName")) {
            borrowName = o.getString("borrowName");
        }
        if (o.has("borrowDetail")) {
            borrowDetail = o.getString("borrowDetail");
        }

        if (o.has("serviceFee")) {
            serviceFee = o.getString("serviceFee");
        }
        if (o.has("payState")) {
            payState = o.getString("payState");
        }
        if (o.has("takeState")) {
            takeState = o.getString("takeState");
        }
        if (o.has("createTime")) {
            createTime = o.getString("createTime");
        }
        if (o.has("deleteState")) {
            deleteState = o.getString("deleteState");
        }

        if (o.has("memberMessage")) {
            memberMessage = o.getString("memberMessage");
        }
        if (o.has("canceledMessage")) {
            canceledMessage = o.getString("canceledMessage");
        }
        if (o.has("canceledTime")) {
            canceledTime = o.getString("canceledTime");
        }

        if (o.has("isrelet")) {
            isrelet = o.getString("isrelet");
        }
        if (o.has("reletorder")) {
            reletorder = o.getString("reletorder");
        }
        // From this key on, most reads are also skipped when the value is JSON null, which leaves
        // the field at null; the keys above are read whenever they are present, including when
        // their value is JSON null.
        if (o.has("sourcorder") && !o.isNull("sourcorder")) {
            sourcorder = o.getString("sourcorder");
        }
        if (o.has("refuseTime") && !o.isNull("refuseTime")) {
            refuseTime = o.getString("refuseTime");
        }
        if (o.has("activityType") && !o.isNull("activityType")) {
            activityType = o.getString("activityType");
        }
        if (o.has("originalStatus") && !o.isNull("originalStatus")) {
            originalStatus = o.getString("originalStatus");
        }
        if (o.has("modify_num") && !o.isNull("modify_num")) {
            modify_num = o.getString("modify_num");
        }
        if (o.has("modifyTime") && !o.isNull("modifyTime")) {
            modifyTime = o.getString("modifyTime");
        }
        if (o.has("orderNoPayAndCancelMinutes") && !o.isNull("orderNoPayAndCancelMinutes")) {
            orderNoPayAndCancelMinutes = o.getString("orderNoPayAndCancelMinutes");
        }

        if (o.has("deliveryRecord") && !o.isNull("deliveryRecord")) {
            deliveryRecord = o.getString("deliveryRecord");
        }

        if (o.has("changeCarRecord") && !o.isNull("changeCarRecord")) {
            changeCarRecord = o.getString("changeCarRecord");
        }

        // optBoolean returns false rather than throwing when the value isn't a boolean, so a value
        // of an unexpected type reads the same as "cannot renew".
        if (o.has("isCanRelet") && !o.isNull("isCanRelet")) {
            isCanRelet = o.optBoolean("isCanRelet");
        }


        if (o.has("safeFee") && !o.isNull("safeFee")) {
            safeFee = o.getString("safeFee");
        }
        if (o.has("insuranceFee") && !o.isNull("insuranceFee")) {
            insuranceFee = o.getString("insuranceFee");
        }
        if (o.has("depositFee") && !o.isNull("depositFee")) {
            depositFee = o.getString("depositFee");
        }
        if (o.has("illegalFee") && !o.isNull("illegalFee")) {
            illegalFee = o.getString("illegalFee");
        }
        if (o.has("couponsFee") && !o.isNull("couponsFee")) {
            couponsFee = o.getString("couponsFee");
        }
        if (o.has("voucherFee") && !o.isNull("voucherFee")) {
            voucherFee = o.getString("voucherFee");
        }
        if (o.has("emptdriveFee") && !o.isNull("emptdriveFee")) {
            emptdriveFee = o.getString("emptdriveFee");
        }
        if (o.has("activityFee") && !o.isNull("activityFee")) {
            activityFee = o.getString("activityFee");
        }
        if (o.has("payFee") && !o.isNull("payFee")) {
            payFee = o.getString("payFee");
        }
        if (o.has("payType") && !o.isNull("payType")) {
            payType = o.getString("payType");
        }
        if (o.has("borrowTime") && !o.isNull("borrowTime")) {
            borrowTime = o.getString("borrowTime");
        }
        if (o.has("reutrnCode") && !o.isNull("reutrnCode")) {
            reutrnCode = o.getString("reutrnCode");
        }
        if (o.has("returnName") && !o.isNull("returnName")) {
            returnName = o.getString("returnName");
        }
        if (o.has("returnDetail") && !o.isNull("returnDetail")) {
            returnDetail = o.getString("returnDetail");
        }
        if (o.has("returnTime") && !o.isNull("returnTime")) {
            returnTime = o.getString("returnTime");
        }
        if (o.has("returnZuoBiao") && !o.isNull("returnZuoBiao")) {
            returnZuoBiao = o.getString("returnZuoBiao");
        }
        if (o.has("orderTime") && !o.isNull("orderTime")) {
            orderTime = o.getString("orderTime");
        }
        if (o.has("borrowZuoBiao") && !o.isNull("borrowZuoBiao")) {
            borrowZuoBiao = o.getString("borrowZuoBiao");
        }
        if (o.has("cancelDown") && !o.isNull("cancelDown")) {
            cancelDown = o.getString("cancelDown");
        }
        if (o.has("takeAddressId") && !o.isNull("takeAddressId")) {
            takeAddressId = o.getString("takeAddressId");
        }
        if (o.has("returnAddressId") && !o.isNull("returnAddressId")) {
            returnAddressId = o.getString("returnAddressId");
        }
        if (o.has("carBrand") && !o.isNull("carBrand")) {
            carBrand = o.getString("carBrand");
        }
        if (o.has("leaseId") && !o.isNull("leaseId")) {
            leaseId = o.getString("leaseId");
        }
        if (o.has("leaseName") && !o.isNull("leaseName")) {
            leaseName = o.getString("leaseName");
        }
        if (o.has("carCode") && !o.isNull("carCode")) {
            carCode = o.getString("carCode");
        }
        if (o.has("carType") && !o.isNull("carType")) {
            carType = o.getString("carType");
        }
        if (o.has("carPlate") && !o.isNull("carPlate")) {
            carPlate = o.getString("carPlate");
        }
        if (o.has("carId") && !o.isNull("carId")) {
            carId = o.getString("carId");
        }
        if (o.has("takePerson") && !o.isNull("takePerson")) {
            takePerson = o.getString("takePerson");
        }
        if (o.has("billPerson") && !o.isNull("billPerson")) {
            billPerson = o.getString("billPerson");
        }
        if (o.has("phone") && !o.isNull("phone")) {
            phone = o.getString("phone");
        }
        if (o.has("takeAddress") && !o.isNull("takeAddress")) {
            takeAddress = o.getString("takeAddress");
        }
        if (o.has("returnAddress") && !o.isNull("returnAddress")) {
            returnAddress = o.getString("returnAddress");
        }
        // Only has() is checked here, so a JSON null or non-numeric value makes getInt throw and
        // aborts construction; a missing key leaves baseState at 0.
        if (o.has("baseState")) {
            baseState = o.getInt("baseState");
        }
        if (o.has("carBrandName") && !o.isNull("carBrandName")) {
            carBrandName = o.getString("carBrandName");
        }
        if (o.has("takeDate") && !o.isNull("takeDate")) {
            takeDate = o.getString("takeDate");
        }
        if (o.has("returnDate") && !o.isNull("returnDate")) {
            returnDate = o.getString("returnDate");
        }
        if (o.has("isMajor") && !o.isNull("isMajor")) {
            isMajor = o.getString("isMajor");
        }
        if (o.has("majorOrderNo") && !o.isNull("majorOrderNo")) {
            majorOrderNo = o.getString("majorOrderNo");
        }
        if (o.has("createDate") && !o.isNull("createDate")) {
            createDate = o.getString("createDate");
        }
        if (o.has("modifyPerson") && !o.isNull("modifyPerson")) {
            modifyPerson = o.getString("modifyPerson");
        }
        if (o.has("idCard") && !o.isNull("idCard")) {
            idCard = o.getString("idCard");
        }
        if (o.has("carSerial") && !o.isNull("carSerial")) {
            carSerial = o.getString("carSerial");
        }
        if (o.has("carSerialName") && !o.isNull("carSerialName")) {
            carSerialName = o.getString("carSerialName");
        }
        if (o.has("rentalFee") && !o.isNull("rentalFee")) {
            rentalFee = o.getString("rentalFee");
        }
        if (o.has("day") && !o.isNull("day")) {
            day = o.getString("day");
        }
        if (o.has("realTakeDate") && !o.isNull("realTakeDate")) {
            realTakeDate = o.getString("realTakeDate");
        }
        if (o.has("realReturnDate") && !o.isNull("realReturnDate")) {
            realReturnDate = o.getString("realReturnDate");
        }
        // gear and carTypeId are also guarded only by has(), unlike the keys around them that skip
        // JSON null.
        if (o.has("gear")) {
            gear = o.getString("gear");
        }
        if (o.has("carTypeId")) {
            carTypeId = o.getString("carTypeId");
        }
        // The images value is stored as one string; splitting it into separate entries is left to
        // whoever reads it.
        if (o.has("images") && !o.isNull("images")) {
            images = o.getString("images");
        }
        if (o.has("gearName") && !o.isNull("gearName")) {
            gearName = o.getString("gearName");
        }
        if (o.has("payCompany") && !o.isNull("payCompany")) {
            payCompany = o.getString("payCompany");
        }

    }


    /**
     * Filled by either constructor: from the string argument, or from the orderNo key when one is
     * present.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getTakePerson() {
        return takePerson;
    }

    public String getBillPerson() {
        return billPerson;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getCarName() {
        return carName;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarCode() {
        return carCode;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getCarType() {
        return carType;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public String getCarSerial() {
        return carSerial;
    }

    public String getCarSerialName() {
        return carSerialName;
    }

    public String getGear() {
        return gear;
    }

    public String getGearName() {
        return gearName;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getSeating() {
        return seating;
    }

    public String getPlateDouble() {
        return plateDouble;
    }

    public String getImages() {
        return images;
    }

    public String getTakeAddressId() {
        return takeAddressId;
    }

    public String getReturnAddressId() {
        return returnAddressId;
    }

    public String getTakeAddress() {
        return takeAddress;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public String getTakeDate() {
        return takeDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getDay() {
        return day;
    }

    public String getBorrowCode() {
        return borrowCode;
    }

    public String getBorrowName() {
        return borrowName;
    }

    public String getBorrowDetail() {
        return borrowDetail;
    }

    public String getBorrowTime() {
        return borrowTime;
    }

    public String getReutrnCode() {
        return reutrnCode;
    }

    public String getReturnName() {
        return returnName;
    }

    public String getReturnDetail() {
        return returnDetail;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public String getReturnZuoBiao() {
        return returnZuoBiao;
    }

    public String getBorrowZuoBiao() {
        return borrowZuoBiao;
    }

    public String getCancelDown() {
        return cancelDown;
    }

    public String getRealTakeDate() {
        return realTakeDate;
    }

    public String getRealReturnDate() {
        return realReturnDate;
    }

    public String getLeaseId() {
        return leaseId;
    }

    public String getLeaseName() {
        return leaseName;
    }

    public String getIsMajor() {
        return isMajor;
    }

    public String getMajorOrderNo() {
        return majorOrderNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getModifyPerson() {
        return modifyPerson;
    }

    /**
     * The fee getters return the server's text as stored; for example "120.00" stays that exact
     * string, and null means the key was missing or JSON null.
     */
    public String getRentalFee() {
        return rentalFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getSafeFee() {
        return safeFee;
    }

    public String getInsuranceFee() {
        return insuranceFee;
    }

    public String getDepositFee() {
        return depositFee;
    }

    public String getIllegalFee() {
        return illegalFee;
    }

    public String getCouponsFee() {
        return couponsFee;
    }

    public String getVoucherFee() {
        return voucherFee;
    }

    public String getFactorageFee() {
        return factorageFee;
    }

    public String getEmptdriveFee() {
        return emptdriveFee;
    }

    public String getActivityFee() {
        return activityFee;
    }

    public String getPayFee() {
        return payFee;
    }

    public String getPriceDetail() {
        return priceDetail;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayCompany() {
        return payCompany;
    }

    public String getPayTime() {
        return payTime;
    }

    /**
     * Returns 0 both when baseState was absent and when the server sent 0, so those two cases
     * can't be told apart from this value.
     */
    public int getBaseState() {
        return baseState;
    }

    public String getPayState() {
        return payState;
    }

    public String getTakeState() {
        return takeState;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeleteState() {
        return deleteState;
    }

    public String getMemberMessage() {
        return memberMessage;
    }

    public String getCanceledMessage() {
        return canceledMessage;
    }

    public String getCanceledTime() {
        return canceledTime;
    }

    public String getIsrelet() {
        return isrelet;
    }

    public String getReletorder() {
        return reletorder;
    }

    public String getSourcorder() {
        return sourcorder;
    }

    public String getRefuseTime() {
        return refuseTime;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getOriginalStatus() {
        return originalStatus;
    }

    public String getModify_num() {
        return modify_num;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    /**
     * Null when the key was missing or JSON null; otherwise the raw minute count as text.
     */
    public String getOrderNoPayAndCancelMinutes() {
        return orderNoPayAndCancelMinutes;
    }

    public String getDeliveryRecord() {
        return deliveryRecord;
    }

    /**
     * Returns false when the key was missing, was null, or couldn't be read as a boolean, as well
     * as when it really was false.
     */
    public boolean isCanRelet() {
        return isCanRelet;
    }

    /**
     * These fields behave just like the ones declared at the top, and parse fills each of them
     * from the JSON key of the same name.
     */
    private String carType;

    private String takePerson;
    private String carTypeName;
    private String carBrand;
    private String carBrandName;
    private String carSerial;
    private String carSerialName;
    private String gear;
    private String gearName;
    private String takeDate;
    private String returnDate;
    private String returnName;
    private String returnTime;
    private String leaseId;
    private String leaseName;
    private String images;
    private String majorOrderNo;

    /**
     * Payment details and amounts are kept as strings like the other fees, so any sum or
     * comparison needs explicit number parsing first.
     */
    private String payType;
    private String payTime;
    /**
     * The only int besides newEnergFlag; it defaults to 0 until parse reads it with getInt.
     */
    private int baseState;
    private String serviceFee;
    private String safeFee;
    private String insuranceFee;
    private String depositFee;
    private String illegalFee;
    private String couponsFee;
    private String voucherFee;
    private String payFee;
}
