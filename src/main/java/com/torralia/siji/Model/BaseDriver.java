/*
 * Describes one driver as a Serializable bean. It holds ids and growth ids, name, mobile, area,
 * home address, identity-card and licence image fields, plus licence number, issuer, driving type,
 * two validity strings and an int energy type. Each method only stores or returns a field, with no
 * parsing or validation, so validity strings and ids stay exactly as given. The fields are split
 * between a top block and declarations among the accessors, and toString prints only the top
 * block.
 */
package com.torralia.siji.Model;

import java.io.Serializable;

public class BaseDriver implements Serializable {

    /**
     * Integer fields start as null and the int EnergyType as 0. Unboxing a null Integer into an
     * int throws NullPointerException.
     */
    private Integer driverGrowthId;
    private String driverId;
    private String driverName;
    private String mobile;
    private String areaId;
    private String homeAddress;
    private Integer runRouteGrowthId;
    private Integer isAuthentication;
    private String userLoginId;
    private Integer driverCardGrowthId;
    private String driverCardId;
    private String cardedFace;
    private String cardedBack;
    private String cardedHand;
    private String driverLicenseFace;
    private String driverLicenseBack;
    private String peopleCard;
    /**
     * Capitalised field name; getEnergyType and setEnergyType map to it despite the different
     * case, and toString does not print it.
     */
    private int EnergyType;

    /**
     * quasiDrivingType, licenseNumber, licenseIssuingAuthority, validUntil and validityTo are
     * declared below these setters, which Java allows. None of these five appears in toString.
     */
    public void setQuasiDrivingType(String quasiDrivingType) {
        this.quasiDrivingType = quasiDrivingType;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public void setLicenseIssuingAuthority(String licenseIssuingAuthority) {
        this.licenseIssuingAuthority = licenseIssuingAuthority;
    }

    /**
     * validityTo and validUntil are two separate strings; neither is compared with the other or
     * parsed as a date here.
     */
    public void setValidityTo(String validityTo) {
        this.validityTo = validityTo;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    private String validUntil;
    private String validityTo;

    public String getQuasiDrivingType() {
        return quasiDrivingType;
    }

    private String quasiDrivingType;
    private String licenseIssuingAuthority;
    private String licenseNumber;

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getLicenseIssuingAuthority() {
        return licenseIssuingAuthority;
    }

    public String getValidityTo() {
        return validityTo;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public int getEnergyType() {
        return EnergyType;
    }

    /**
     * The parameter differs from the field only by case, so the plain assignment reaches the field
     * without a this prefix. Writing energyType = energyType would only reassign the parameter.
     */
    public void setEnergyType(int energyType) {
        EnergyType = energyType;
    }

    public String getPeopleCard() {
        return peopleCard;
    }

    public void setPeopleCard(String peopleCard) {
        this.peopleCard = peopleCard;
    }

    public void setDriverCardGrowthId(Integer driverCardGrowthId) {
        this.driverCardGrowthId = driverCardGrowthId;
    }

    public Integer getDriverCardGrowthId() {
        return driverCardGrowthId;
    }

    public void setDriverCardId(String driverCardId){
        this.driverCardId = driverCardId;
    }

    public String getDriverCardId() {
        return driverCardId;
    }

    public void setCardedFace(String cardedFace) { this.cardedFace = cardedFace;}

    public String getCardedFace() { return cardedFace;}

    public void setCardedBack(String cardedBack) { this.cardedBack = cardedBack;}

    public String getCardedBack() {return cardedBack;}

    public void setCardedHand(String cardedHand) {this.cardedHand = cardedHand;}

    public String getCardedHand() { return cardedHand;}

    public void setDriverLicenseFace(String driverLicenseFace) { this.driverLicenseFace = driverLicenseFace;}

    public String getDriverLicenseFace() {return driverLicenseFace;}

    public void setDriverLicenseBack(String driverLicenseBack) {this.driverLicenseBack = driverLicenseBack;}

    public String getDriverLicenseBack() {return driverLicenseBack;}
    public void setDriverGrowthId(Integer driverGrowthId) {
        this.driverGrowthId = driverGrowthId;
    }

    public Integer getDriverGrowthId() {
        return driverGrowthId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setRunRouteGrowthId(Integer runRouteGrowthId) {
        this.runRouteGrowthId = runRouteGrowthId;
    }

    public Integer getRunRouteGrowthId() {
        return runRouteGrowthId;
    }

    public void setIsAuthentication(Integer isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public Integer getIsAuthentication() {
        return isAuthentication;
    }

    public String getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    @Override
    public String toString() {
        // Prints every field of the first block except EnergyType, seventeen in all, in
        // declaration order. Strings are quoted, so an unset mobile shows as mobile='null', while
        // Integers print bare, as in driverGrowthId=null.
        return "BaseDriver{" +
                "driverGrowthId=" + driverGrowthId +
                ", driverId='" + driverId + '\'' +
                ", driverName='" + driverName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", areaId='" + areaId + '\'' +
                ", homeAddress='" + homeAddress + '\'' +
                ", runRouteGrowthId=" + runRouteGrowthId +
                ", isAuthentication=" + isAuthentication +
                ", userLoginId='" + userLoginId + '\'' +
                ", driverCardGrowthId=" + driverCardGrowthId +
                ", driverCardId='" + driverCardId + '\'' +
                ", cardedFace='" + cardedFace + '\'' +
                ", cardedBack='" + cardedBack + '\'' +
                ", cardedHand='" + cardedHand + '\'' +
                ", driverLicenseFace='" + driverLicenseFace + '\'' +
                ", driverLicenseBack='" + driverLicenseBack + '\'' +
                ", peopleCard='" + peopleCard + '\'' +
                '}';
    }
}
