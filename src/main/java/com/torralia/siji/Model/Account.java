/*
 * Holds one response envelope of account records: an int status code, a message string and a list
 * of BaseAccountJoin rows. Each row is a flat bag of string ids and names plus Float and Integer
 * money, charge and weight figures. Every method only stores or returns a field; nothing is
 * computed, checked or converted, so any totals, deductions or receipts must already be filled in
 * by whoever populates the object. Rows are inner instances tied to an Account, and the envelope's
 * toString prints each row through its default Object text.
 */
package com.torralia.siji.Model;

import java.util.ArrayList;

public class Account {

    /**
     * The three envelope fields are public as well as having accessors, so code can read or
     * overwrite them directly without going through the setters.
     */
    public String message;
    /**
     * Primitive int, so it reads 0 when never set, unlike the row figures, which are boxed and
     * read null.
     */
    public int code;
    /**
     * Null until setData is called; setData stores the caller's list reference, so later changes
     * to that list show up here.
     */
    public ArrayList<BaseAccountJoin> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<BaseAccountJoin> getData() {
        return data;
    }

    public void setData(ArrayList<BaseAccountJoin> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Concatenation turns a null message into message='null'. The data list prints through
        // ArrayList.toString, which calls each row's toString; BaseAccountJoin defines none, so
        // each row appears as class name and hash code.
        return "Account{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Non-static inner class: each row keeps a hidden reference to an enclosing Account. Code
     * outside Account must create one as account.new BaseAccountJoin(), and a row cannot exist
     * without an Account instance.
     */
    public class BaseAccountJoin {

        private String accountId;
        /**
         * The figures from here on are boxed Float, so each starts as null. Assigning one to a
         * float or doing arithmetic on it unboxes it and throws NullPointerException when it was
         * never set.
         */
        private Float alatformcost;
        private String consumeType;
        /**
         * messagecharge is a separate field from messageCharge, declared further down; each getter
         * reads only its own field, so setting one leaves the other null.
         */
        private Float messagecharge;
        private Float boosreceivable;
        private Float currentFreight;
        private Float freight;
        private String goodsId;
        private String goodsName;
        private Float goodsTotalCount;
        private Float univalent;
        private Float unloadCharge;
        private Float otherCharge;
        private Float netReceipts;
        /**
         * Kept as a String, not a boolean, so callers compare its text; it is null until set.
         */
        private String isHideFare;
        /**
         * Read and written by two accessor pairs, getLicencePlate/setLicencePlate and
         * getLicenceplate/setLicenceplate. Both pairs touch this one field, so whichever setter
         * runs last wins.
         */
        private String licenceplate;
        private String orderId;
        private String orderbillid;
        private String vehicleLength;
        private String vehicleType;
        private String consigneeName;
        private String consignerName;
        private Float originalSuttleTotal;
        private Float originalSuttle;
        private Float pathLoss;
        private Float pathLossPrice;
        private Float receivableTotal;
        private Float actualSuttleTotal;
        private Float deficitTotal;
        private Float deficitDeduct;
        private Float deficit;
        /**
         * The only Integer among the figures; like the Floats it is null until set.
         */
        private Integer voucheramount;
        private Float diiverreceivable;

        /**
         * accountType, accountRemarks, shipmentCharge, messageCharge, shopname and goodsPrice are
         * declared between the accessors rather than in the block above. Java lets methods use
         * fields declared later, so these behave like the others.
         */
        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        private String accountType;
        private String accountRemarks;

        public String getAccountRemarks() {
            return accountRemarks;
        }

        public void setAccountRemarks(String accountRemarks) {
            this.accountRemarks = accountRemarks;
        }

        public Float getDiiverreceivable() {
            return diiverreceivable;
        }

        public void setDiiverreceivable(Float diiverreceivable) {
            this.diiverreceivable = diiverreceivable;
        }

        public Float getBoosreceivable() {
            return boosreceivable;
        }

        public void setBoosreceivable(Float boosreceivable) {
            this.boosreceivable = boosreceivable;
        }

        public Float getOtherCharge() {
            return otherCharge;
        }

        public void setOtherCharge(Float otherCharge) {
            this.otherCharge = otherCharge;
        }

        public Float getUnloadCharge() {
            return unloadCharge;
        }

        public void setUnloadCharge(Float unloadCharge) {
            this.unloadCharge = unloadCharge;
        }

        public Float getShipmentCharge() {
            return shipmentCharge;
        }

        public void setShipmentCharge(Float shipmentCharge) {
            this.shipmentCharge = shipmentCharge;
        }

        private Float shipmentCharge;

        public Float getPathLossPrice() {
            return pathLossPrice;
        }

        public void setPathLossPrice(Float pathLossPrice) {
            this.pathLossPrice = pathLossPrice;
        }

        public Float getDeficit() {
            return deficit;
        }

        public void setDeficit(Float deficit) {
            this.deficit = deficit;
        }

        /**
         * Returns the camel-cased messageCharge field, not messagecharge; setMessagecharge has no
         * effect on this value.
         */
        public Float getMessageCharge() {
            return messageCharge;
        }

        public void setMessageCharge(Float messageCharge) {
            this.messageCharge = messageCharge;
        }

        private Float messageCharge;

        public Float getPathLoss() {
            return pathLoss;
        }

        public void setPathLoss(Float pathLoss) {
            this.pathLoss = pathLoss;
        }

        public String getConsumeType() {
            return consumeType;
        }

        public void setConsumeType(String consumeType) {
            this.consumeType = consumeType;
        }

        public Float getDeficitDeduct() {
            return deficitDeduct;
        }

        public void setDeficitDeduct(Float deficitDeduct) {
            this.deficitDeduct = deficitDeduct;
        }

        public Float getUnivalent() {
            return univalent;
        }

        public void setUnivalent(Float univalent) {
            this.univalent = univalent;
        }

        public Float getNetReceipts() {
            return netReceipts;
        }

        public void setNetReceipts(Float netReceipts) {
            this.netReceipts = netReceipts;
        }

        public Float getOriginalSuttle() {
            return originalSuttle;
        }

        public void setOriginalSuttle(Float originalSuttle) {
            this.originalSuttle = originalSuttle;
        }

        /**
         * Writes the same licenceplate field as setLicenceplate; the two spellings are
         * interchangeable.
         */
        public void setLicencePlate(String licencePlate) {
            this.licenceplate = licencePlate;
        }

        public String getLicencePlate() {
            return licenceplate;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public Float getFreight() {
            return freight;
        }

        public void setFreight(Float freight) {
            this.freight = freight;
        }

        public Float getAlatformcost() {
            return alatformcost;
        }

        public void setAlatformcost(Float alatformcost) {
            this.alatformcost = alatformcost;
        }

        public Float getGoodsTotalCount() {
            return goodsTotalCount;
        }

        public void setGoodsTotalCount(Float goodsTotalCount) {
            this.goodsTotalCount = goodsTotalCount;
        }

        public Float getActualSuttleTotal() {
            return actualSuttleTotal;
        }

        public void setActualSuttleTotal(Float actualSuttleTotal) {
            this.actualSuttleTotal = actualSuttleTotal;
        }

        public Float getDeficitTotal() {
            return deficitTotal;
        }

        public void setDeficitTotal(Float deficitTotal) {
            this.deficitTotal = deficitTotal;
        }

        public Float getOriginalSuttleTotal() {
            return originalSuttleTotal;
        }

        public void setOriginalSuttleTotal(Float originalSuttleTotal) {
            this.originalSuttleTotal = originalSuttleTotal;
        }

        public Float getReceivableTotal() {
            return receivableTotal;
        }

        public void setReceivableTotal(Float receivableTotal) {
            this.receivableTotal = receivableTotal;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public void setVehicleLength(String vehicleLength) {
            this.vehicleLength = vehicleLength;
        }

        public String getVehicleLength() {
            return vehicleLength;
        }

        public void setConsignerName(String consignerName) {
            this.consignerName = consignerName;
        }

        public String getConsignerName() {
            return consignerName;
        }

        public void setConsigneeName(String consigneeName) {
            this.consigneeName = consigneeName;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }

        public Float getCurrentFreight() {
            return currentFreight;
        }

        public void setCurrentFreight(Float currentFreight) {
            this.currentFreight = currentFreight;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        private String shopname;

        public Integer getVoucheramount() {
            return voucheramount;
        }

        public void setVoucheramount(Integer voucheramount) {
            this.voucheramount = voucheramount;
        }

        /**
         * Reads messagecharge, which only setMessagecharge writes.
         */
        public Float getMessagecharge() {
            return messagecharge;
        }

        public void setMessagecharge(Float messagecharge) {
            this.messagecharge = messagecharge;
        }

        /**
         * Same value as getLicencePlate, since both return licenceplate.
         */
        public String getLicenceplate() {
            return licenceplate;
        }

        public void setLicenceplate(String licenceplate) {
            this.licenceplate = licenceplate;
        }

        public String getOrderbillid() {
            return orderbillid;
        }

        public void setOrderbillid(String orderbillid) {
            this.orderbillid = orderbillid;
        }

        public Float getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(Float goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        private Float goodsPrice;

        /**
         * Returns the stored text unchanged; it is never parsed into a boolean here.
         */
        public String getIsHideFare() {
            return isHideFare;
        }

        public void setIsHideFare(String isHideFare) {
            this.isHideFare = isHideFare;
        }
    }
}
