// Stand-in for the freight-platform location SDK: one waybill being reported.
package com.hdgq.locationlib.entity;

/**
 * Of all these fields, this stub can read back only the driver name, while the SDK's own bean has
 * getters for the other fields as well.
 */
public class ShippingNoteInfo {
    private String serialNumber;
    private String shippingNoteNumber;
    private String startCountrySubdivisionCode;
    private String endCountrySubdivisionCode;
    private Double startLongitude;
    private Double startLatitude;
    private Double endLongitude;
    private Double endLatitude;
    private String startLocationText;
    private String endLocationText;
    private String vehicleNumber;
    private String driverName;

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setShippingNoteNumber(String shippingNoteNumber) {
        this.shippingNoteNumber = shippingNoteNumber;
    }

    public void setStartCountrySubdivisionCode(String code) {
        this.startCountrySubdivisionCode = code;
    }

    public void setEndCountrySubdivisionCode(String code) {
        this.endCountrySubdivisionCode = code;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public void setStartLocationText(String startLocationText) {
        this.startLocationText = startLocationText;
    }

    public void setEndLocationText(String endLocationText) {
        this.endLocationText = endLocationText;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverName() {
        return driverName;
    }
}
