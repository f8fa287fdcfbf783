/*
 * Identity fields such as driverName and mobile have only setters. The five image fields have
 * getters as well, so they are the only ones that can also be read back through methods. All
 * fields are public, so assigning a field directly has the same effect on the serialised body as
 * calling its setter.
 */
package com.torralia.siji.Model;

/**
 * 重新提交司机认证资料，用 Gson 序列化后作为 jsonStr 发给 Urlupdatebyuserid，字段名就是接口的键名。
 * 只有字符串字段，未设置的字段为 null，Gson 不会发送。
 */
public class DriverAndCar {
    public String driverId;
    public String userLoginId;
    public String driverName;//姓名
    public String peopleCard;//身份证号
    public String homeAddress;//住址
    public String mobile;//手机号
    public String driverLicenseFace;//驾驶证正面
    public String driverLicenseBack;//驾驶证反面
    public String cardedFace;//身份证正面
    public String cardedBack;//身份证反面
    public String cardedHand;//手持身份证

    /**
     * Each setter only stores its argument, with no trimming or format check, so the request
     * carries exactly what was set.
     */
    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setPeopleCard(String peopleCard) {
        this.peopleCard = peopleCard;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDriverLicenseFace() {
        return driverLicenseFace;
    }

    public void setDriverLicenseFace(String driverLicenseFace) {
        this.driverLicenseFace = driverLicenseFace;
    }

    public String getDriverLicenseBack() {
        return driverLicenseBack;
    }

    public void setDriverLicenseBack(String driverLicenseBack) {
        this.driverLicenseBack = driverLicenseBack;
    }

    public String getCardedFace() {
        return cardedFace;
    }

    public void setCardedFace(String cardedFace) {
        this.cardedFace = cardedFace;
    }

    public String getCardedBack() {
        return cardedBack;
    }

    public void setCardedBack(String cardedBack) {
        this.cardedBack = cardedBack;
    }

    public String getCardedHand() {
        return cardedHand;
    }

    public void setCardedHand(String cardedHand) {
        this.cardedHand = cardedHand;
    }
}
