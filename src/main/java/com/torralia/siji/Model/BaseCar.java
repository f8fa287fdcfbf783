/*
 * Describes one vehicle as a Serializable bean. It holds text fields for ids, model, length, load,
 * brand, plate, colour, transport, remark and licence sides; Integer growth ids and an
 * authentication value; int count, status and energy type; and two boolean flags, ischeck and
 * click. Every method only stores or returns a field, with no validation. All field types are
 * serializable, so Java serialization writes the whole state, including the flags. toString
 * reports only part of that state.
 */
package com.torralia.siji.Model;

import java.io.Serializable;

public class BaseCar implements Serializable {

    /**
     * Integer ids and isAuthentication are boxed and start as null, while count, carStatus and
     * energyType below are int and start at 0. Unboxing a null Integer into an int throws
     * NullPointerException.
     */
    private Integer carGrowthId;
    private String selfDischarging;
    private String carId;
    private String carModels;
    private String carLong;
    private String carLoad;
    private String carBrand;
    private Integer isAuthentication;
    private String driverId;
    private Integer carCardGrowthId;
    private String carCardId;
    private String drivingLicenseFace;
    private String drivingLicenseBake;
    private String licencePlate;

    public String getTrailerVehiclePlateFace() {
        return trailerVehiclePlateFace;
    }

    public void setTrailerVehiclePlateFace(String trailerVehiclePlateFace) {
        this.trailerVehiclePlateFace = trailerVehiclePlateFace;
    }

    private String trailerVehiclePlateFace;

    /**
     * ischeck and click are primitive flags that start false. Their getters use the is prefix,
     * isIscheck and isClick, and neither flag appears in toString.
     */
    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    private boolean ischeck;

    public void setClick(boolean click) {
        this.click = click;
    }

    private boolean click;

    public boolean isClick() {
        return click;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public String getCarColor() {
        return carColor;
    }

    /**
     * vehicleEnergyType is a String held apart from the int energyType below; setting one never
     * changes the other.
     */
    public String getVehicleEnergyType() {
        return vehicleEnergyType;
    }

    public String getDrivingPhoto() {
        return drivingPhoto;
    }

    public String getExamine() {
        return examine;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String carColor;

    public void setVehicleEnergyType(String vehicleEnergyType) {
        this.vehicleEnergyType = vehicleEnergyType;
    }

    private String vehicleEnergyType;

    public void setDrivingPhoto(String drivingPhoto) {
        this.drivingPhoto = drivingPhoto;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    private String drivingPhoto;

    private String remark;
    private String examine;
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * int, so an unset status reads 0; no constants or range checks limit what is stored.
     */
    public int getCarStatus() {
        return carStatus;
    }

    public void setCarStatus(int carStatus) {
        this.carStatus = carStatus;
    }

    private int carStatus;


    /**
     * Primitive int companion of vehicleEnergyType; it reads 0 when never set.
     */
    public int getEnergyType() {
        return energyType;
    }

    public void setEnergyType(int energyType) {
        this.energyType = energyType;
    }

    private int energyType;

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    private String transport;

    /**
     * licencePlate is stored and returned here but left out of toString, so log text from toString
     * never shows the plate.
     */
    public String getLicencePlate() {
        return licencePlate;
    }

    public void setLicencePlate(String licencePlate) {
        this.licencePlate = licencePlate;
    }

    public String getSelfDischarging() {
        return selfDischarging;
    }

    public void setSelfDischarging(String selfDischarging) {
        this.selfDischarging = selfDischarging;
    }

    public Integer getCarGrowthId() {
        return carGrowthId;
    }

    public void setCarGrowthId(Integer carGrowthId) {
        this.carGrowthId = carGrowthId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarModels() {
        return carModels;
    }

    public void setCarModels(String carModels) {
        this.carModels = carModels;
    }

    public String getCarLong() {
        return carLong;
    }

    public void setCarLong(String carLong) {
        this.carLong = carLong;
    }

    public String getCarLoad() {
        return carLoad;
    }

    public void setCarLoad(String carLoad) {
        this.carLoad = carLoad;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public Integer getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(Integer isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public Integer getCarCardGrowthId() {
        return carCardGrowthId;
    }

    public void setCarCardGrowthId(Integer carCardGrowthId) {
        this.carCardGrowthId = carCardGrowthId;
    }

    public String getCarCardId() {
        return carCardId;
    }

    public void setCarCardId(String carCardId) {
        this.carCardId = carCardId;
    }

    public String getDrivingLicenseFace() {
        return drivingLicenseFace;
    }

    public void setDrivingLicenseFace(String drivingLicenseFace) {
        this.drivingLicenseFace = drivingLicenseFace;
    }

    public String getDrivingLicenseBake() {
        return drivingLicenseBake;
    }

    public void setDrivingLicenseBake(String drivingLicenseBake) {
        this.drivingLicenseBake = drivingLicenseBake;
    }

    @Override
    public String toString() {
        // Prints every field of the first declared block except licencePlate, thirteen in all, in
        // declaration order. trailerVehiclePlateFace, the flags, carColor, both energy fields,
        // drivingPhoto, remark, examine, count, carStatus and transport are not printed. Strings
        // are quoted, so an unset carId shows as carId='null', while Integers print bare, as in
        // carGrowthId=null.
        return "BaseCar{" +
                "carGrowthId=" + carGrowthId +
                ", selfDischarging='" + selfDischarging + '\'' +
                ", carId='" + carId + '\'' +
                ", carModels='" + carModels + '\'' +
                ", carLong='" + carLong + '\'' +
                ", carLoad='" + carLoad + '\'' +
                ", carBrand='" + carBrand + '\'' +
                ", isAuthentication=" + isAuthentication +
                ", driverId='" + driverId + '\'' +
                ", carCardGrowthId=" + carCardGrowthId +
                ", carCardId='" + carCardId + '\'' +
                ", drivingLicenseFace='" + drivingLicenseFace + '\'' +
                ", drivingLicenseBake='" + drivingLicenseBake + '\'' +
                '}';
    }
}
