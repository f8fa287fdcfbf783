/*
 * Holds one response envelope: an integer code, a message text and a list of BaseOrder records.
 * Each BaseOrder is a flat set of order, goods, vehicle, party and money values with plain getters
 * and setters. Nothing here computes or checks a value; accessors read or write one field, apart
 * from a few that read a field under another name or accept and drop their argument. Callers
 * receive a filled Orders, check code and message, then walk the elements returned by getData.
 */
package com.torralia.siji.Model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The three public fields can be written directly or through the accessors, and both routes reach
 * the same storage, so neither route can enforce a rule on its own.
 */
public class Orders {
    /**
     * Stays null until assigned, so callers must check it before iterating.
     */
    public ArrayList<BaseOrder> data;
    public String message;
    /**
     * Primitive int, so it reads 0 when nothing assigned it, which looks the same as an explicit
     * 0.
     */
    public int code;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this envelope. The return type is List while setData takes ArrayList, so a caller holding
     * only a List must copy it into an ArrayList before passing it in.
     */
    public List<BaseOrder> getData() {
        return data;
    }

    public void setData(ArrayList<BaseOrder> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // String concatenation prints a null message as message='null'. The list prints through
        // ArrayList.toString, and BaseOrder does not override toString, so each element shows as a
        // class name and hash code rather than its field values.
        return "Orders{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Inner (non-static) class: building one needs an enclosing Orders, as in orders.new
     * BaseOrder(), and each instance keeps a hidden reference to that Orders. Every field is a
     * reference type (String, BigDecimal, Long, Integer or Double), so any field never assigned
     * reads null, and unboxing it or doing arithmetic on it throws NullPointerException.
     */
    public class BaseOrder {
        private String frozenFreightText;
        private String remark;
        private String carbrand;
        /**
         * BigDecimal keeps exact decimal digits, so 0.10 plus 0.20 gives exactly 0.30. Compare
         * amounts with compareTo rather than equals, because equals also checks scale and treats
         * 1.0 and 1.00 as different.
         */
        private BigDecimal messagecharge;
        /**
         * Long holds whole numbers only, so a weight with a fraction would need rounding to fit
         * here, and a null value must be checked before it is unboxed.
         */
        private Long tareheight;
        private String ownerHeadSculpture;
        private BigDecimal deficittotal;
        private String consigneeaddress;
        private String carmodels;
        /**
         * Coordinates are kept as text, so numeric use needs parsing, and Double.parseDouble
         * throws NullPointerException on null and NumberFormatException on an empty string.
         */
        private String xcoordinate;
        private String consumetype;
        private String vehiclelength;
        private String abolishstatus;
        private BigDecimal evaluateRate;
        private String goodstypes;
        /**
         * Text, unlike the Integer goodscount; Integer.parseInt on this value throws
         * NumberFormatException for null or non-digit input, so it needs checking before any
         * counting.
         */
        private String vehiclecount;
        private Integer goodscount;
        private String licenceplate;
        private BigDecimal pathlossprice;
        private BigDecimal currentFreight;
        private String consigneetel;
        private Integer orderbillgrowthid;
        private String ownertype;
        private String selfdischarging;
        private String ownerid;
        private String goodsintro;
        /**
         * Double, unlike the BigDecimal charges around it. To combine it exactly, convert with
         * BigDecimal.valueOf(othercharge), which turns 0.1 into 0.1, while new BigDecimal(0.1)
         * yields 0.1000000000000000055511151231257827021181583404541015625.
         */
        private Double othercharge;
        private String unloadsite;
        private String carlong;
        /**
         * The time fields typed Long hold numbers, while shipmenttime and unloadtime are Strings,
         * so the two groups cannot be compared or sorted together without parsing the text first.
         */
        private Long paymenttime;
        private String goodsid;
        private String creatuserid;
        private Long affirmtime;
        private Integer paymenttype;
        private String consignerpump;
        /**
         * Long, so it holds whole numbers only, unlike deficittotal and the suttle totals, which
         * are BigDecimal; combining them needs BigDecimal.valueOf on the Long side, and a null
         * check first.
         */
        private Long receivabletotal;
        private String adequate;
        private Long disburdentime;
        private String driverHeadSculpture;
        private BigDecimal pathloss;
        private String consigneepump;
        private String consignertel;
        private String abolishreason;
        private String shipmentsite;
        private Long goodscreatetime;
        private String unloadtime;
        private Integer goodstype;
        private Long createtime;
        private String orderimg;
        private String goodsimg;
        private String onlyNetweight;
        private String drivertel;
        private Long abolishtime;
        private String vehicletype;
        private Long modifytime;
        private Long receivable;
        private Integer goodsstate;
        private String consignee;
        private String current_process;
        private BigDecimal freight;
        private Long canceltime;
        private String goodsaddress;
        private BigDecimal actualsuttletotal;
        private String goodsname;
        private String goodrealname;
        private String realname;
        private BigDecimal shipmentcharge;
        private String consigner;
        private String shipmenttime;
        private String ownername;
        private String zcoordinate;
        private Integer frozenFreightType;
        private String consignerName;
        private String consigneeName;
        private String xiehuodi;
        private BigDecimal unloadcharge;
        private BigDecimal originalsuttletotal;
        private String drivername;
        private String orderbillid;
        private BigDecimal goodsprice;
        private String carload;
        private String companyName;

        /**
         * The value is text, not a boolean, so callers must compare its content and handle null
         * rather than test it as a flag.
         */
        public String getIsHideFare() {
            return isHideFare;
        }

        public void setIsHideFare(String isHideFare) {
            this.isHideFare = isHideFare;
        }

        private String isHideFare;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        /**
         * Nothing in this class assigns onlyNetweight, so this returns null unless the field is
         * filled by means other than these methods.
         */
        public String getOnlyNetweight() {
            return onlyNetweight;
        }

        /**
         * The accessor names keep the underscore, so JavaBeans-style property naming derives
         * current_process, not currentProcess.
         */
        public void setCurrent_process(String current_process) {
            this.current_process = current_process;
        }

        public String getCurrent_process() {
            return current_process;
        }

        /**
         * Like onlyNetweight, rejectReason is never assigned by any method of this class, so it
         * reads null unless filled by other means.
         */
        public String getRejectReason() {
            return rejectReason;
        }

        private String rejectReason;

        /**
         * currentFreight and freight are separate BigDecimal fields; neither accessor reads or
         * updates the other, so they can hold different values.
         */
        public BigDecimal getCurrentFreight() {
            return currentFreight;
        }

        public void setCurrentFreight(BigDecimal currentFreight) {
            this.currentFreight = currentFreight;
        }

        public String getZcoordinate() {
            return zcoordinate;
        }

        /**
         * Returns zhuanghuodi, not goodsaddress, so this and getGoodsaddress can return different
         * values. No method here writes zhuanghuodi, so the result is null unless the field is
         * filled by other means. The lower-case g after get also gives this getter the JavaBeans
         * property name goodsAddress, distinct from goodsaddress.
         */
        public String getgoodsAddress() {
            return zhuanghuodi;
        }

        /**
         * No method here writes xiehuodi, so this reads null unless the field is filled by other
         * means; the lower-case name after get also sets it apart from the usual getter pattern.
         */
        public String getxiehuodi() {
            return xiehuodi;
        }

        public void setZcoordinate(String zcoordinate) {
            this.zcoordinate = zcoordinate;
        }

        public String getXcoordinate() {
            return xcoordinate;
        }

        public void setXcoordinate(String xcoordinate) {
            this.xcoordinate = xcoordinate;
        }

        public String getFrozenFreightText() {
            return frozenFreightText;
        }

        public void setFrozenFreightText(String frozenFreightText) {
            this.frozenFreightText = frozenFreightText;
        }

        /**
         * The Integer type and the text are stored independently; setting one leaves the other
         * unchanged.
         */
        public Integer getFrozenFreightType() {
            return frozenFreightType;
        }

        public void setFrozenFreightType(Integer frozenFreightType) {
            this.frozenFreightType = frozenFreightType;
        }


        public String getAdequate() {
            return adequate;
        }

        public void setAdequate(String adequate) {
            this.adequate = adequate;
        }

        /**
         * orderbillgrowthid is an Integer and orderbillid a String; they are stored independently
         * and nothing here keeps them in step.
         */
        public Integer getOrderbillgrowthid() {
            return orderbillgrowthid;
        }

        public void setOrderbillgrowthid(Integer orderbillgrowthid) {
            this.orderbillgrowthid = orderbillgrowthid;
        }

        public String getOrderbillid() {
            return orderbillid;
        }

        public void setOrderbillid(String orderbillid) {
            this.orderbillid = orderbillid;
        }

        public String getCreatuserid() {
            return creatuserid;
        }

        public void setCreatuserid(String creatuserid) {
            this.creatuserid = creatuserid;
        }

        /**
         * Read only through getgoodsAddress; no method in the class writes it.
         */
        private String zhuanghuodi;

        private String ordername;

        /**
         * orderstate, ordertype, goodsstate and goodstype are Integer codes, and null means unset.
         * Compare them with equals or after a null-checked unbox, because == on Integer compares
         * object identity and can fail outside the cached range -128 to 127.
         */
        private Integer orderstate;

        private Integer ordertype;

        public Long getAffirmtime() {
            return affirmtime;
        }

        public void setAffirmtime(Long affirmtime) {
            this.affirmtime = affirmtime;
        }

        /**
         * Declared among the accessors; the placement of instance fields without initialisers does
         * not change behaviour.
         */
        private BigDecimal orderprice;

        public Long getModifytime() {
            return modifytime;
        }

        public void setModifytime(Long modifytime) {
            this.modifytime = modifytime;
        }

        public Integer getPaymenttype() {
            return paymenttype;
        }

        public void setPaymenttype(Integer paymenttype) {
            this.paymenttype = paymenttype;
        }

        public String getOrderimg() {
            return orderimg;
        }

        public void setOrderimg(String orderimg) {
            this.orderimg = orderimg;
        }

        public String getOrdername() {
            return ordername;
        }

        public void setOrdername(String ordername) {
            this.ordername = ordername;
        }

        public BigDecimal getOrderprice() {
            return orderprice;
        }

        public void setOrderprice(BigDecimal orderprice) {
            this.orderprice = orderprice;
        }

        /**
         * Returns the boxed value as stored, so a caller writing int s = getOrderstate() throws
         * NullPointerException when the field is unset.
         */
        public Integer getOrderstate() {
            return orderstate;
        }

        public void setOrderstate(Integer orderstate) {
            this.orderstate = orderstate;
        }

        public Integer getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(Integer ordertype) {
            this.ordertype = ordertype;
        }

        public Long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(Long createtime) {
            this.createtime = createtime;
        }

        public Long getPaymenttime() {
            return paymenttime;
        }

        public void setPaymenttime(Long paymenttime) {
            this.paymenttime = paymenttime;
        }

        public Long getCanceltime() {
            return canceltime;
        }

        public void setCanceltime(Long canceltime) {
            this.canceltime = canceltime;
        }

        public String getVehicletype() {
            return vehicletype;
        }

        public void setVehicletype(String vehicletype) {
            this.vehicletype = vehicletype;
        }

        public String getVehiclelength() {
            return vehiclelength;
        }

        public void setVehiclelength(String vehiclelength) {
            this.vehiclelength = vehiclelength;
        }

        public String getVehiclecount() {
            return vehiclecount;
        }

        public void setVehiclecount(String vehiclecount) {
            this.vehiclecount = vehiclecount;
        }

        public String getShipmentsite() {
            return shipmentsite;
        }

        public void setShipmentsite(String shipmentsite) {
            this.shipmentsite = shipmentsite;
        }

        public String getShipmenttime() {
            return shipmenttime;
        }

        public void setShipmenttime(String shipmenttime) {
            this.shipmenttime = shipmenttime;
        }

        public BigDecimal getShipmentcharge() {
            return shipmentcharge;
        }

        public void setShipmentcharge(BigDecimal shipmentcharge) {
            this.shipmentcharge = shipmentcharge;
        }

        public BigDecimal getMessagecharge() {
            return messagecharge;
        }

        public void setMessagecharge(BigDecimal messagecharge) {
            this.messagecharge = messagecharge;
        }

        public Integer getGoodscount() {
            return goodscount;
        }

        public void setGoodscount(Integer goodscount) {
            this.goodscount = goodscount;
        }

        public BigDecimal getPathloss() {
            return pathloss;
        }

        public void setPathloss(BigDecimal pathloss) {
            this.pathloss = pathloss;
        }

        public BigDecimal getPathlossprice() {
            return pathlossprice;
        }

        public void setPathlossprice(BigDecimal pathlossprice) {
            this.pathlossprice = pathlossprice;
        }

        /**
         * Returns a boxed Double that may be null; it can also hold NaN or an infinity, which
         * BigDecimal.valueOf rejects with NumberFormatException.
         */
        public Double getOthercharge() {
            return othercharge;
        }

        public void setOthercharge(Double othercharge) {
            this.othercharge = othercharge;
        }

        public String getUnloadsite() {
            return unloadsite;
        }

        public void setUnloadsite(String unloadsite) {
            this.unloadsite = unloadsite;
        }

        public String getUnloadtime() {
            return unloadtime;
        }

        public void setUnloadtime(String unloadtime) {
            this.unloadtime = unloadtime;
        }

        public BigDecimal getUnloadcharge() {
            return unloadcharge;
        }

        public void setUnloadcharge(BigDecimal unloadcharge) {
            this.unloadcharge = unloadcharge;
        }

        public String getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
        }

        public String getCarid() {
            return carid;
        }

        public void setCarid(String carid) {
            this.carid = carid;
        }

        public String getConsumetype() {
            return consumetype;
        }

        public void setConsumetype(String consumetype) {
            this.consumetype = consumetype;
        }

        public String getEvaluationstype() {
            return evaluationstype;
        }

        public void setEvaluationstype(String evaluationstype) {
            this.evaluationstype = evaluationstype;
        }

        public String getAbolishstatus() {
            return abolishstatus;
        }

        public void setAbolishstatus(String abolishstatus) {
            this.abolishstatus = abolishstatus;
        }

        public Long getAbolishtime() {
            return abolishtime;
        }

        public void setAbolishtime(Long abolishtime) {
            this.abolishtime = abolishtime;
        }

        public String getAbolishreason() {
            return abolishreason;
        }

        public void setAbolishreason(String abolishreason) {
            this.abolishreason = abolishreason;
        }

        public String getLicenceplate() {
            return licenceplate;
        }

        public void setLicenceplate(String licenceplate) {
            this.licenceplate = licenceplate;
        }

        public String getSelfdischarging() {
            return selfdischarging;
        }

        public void setSelfdischarging(String selfdischarging) {
            this.selfdischarging = selfdischarging;
        }

        public String getCarbrand() {
            return carbrand;
        }

        public void setCarbrand(String carbrand) {
            this.carbrand = carbrand;
        }

        public String getCarload() {
            return carload;
        }

        public void setCarload(String carload) {
            this.carload = carload;
        }

        public String getCarlong() {
            return carlong;
        }

        public void setCarlong(String carlong) {
            this.carlong = carlong;
        }

        public String getCarmodels() {
            return carmodels;
        }

        public void setCarmodels(String carmodels) {
            this.carmodels = carmodels;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getGoodrealname() {
            return goodrealname;
        }

        public void setGoodrealname(String goodrealname) {
            this.goodrealname = goodrealname;
        }

        public String getGoodsimg() {
            return goodsimg;
        }

        public void setGoodsimg(String goodsimg) {
            this.goodsimg = goodsimg;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public BigDecimal getGoodsprice() {
            return goodsprice;
        }

        public void setGoodsprice(BigDecimal goodsprice) {
            this.goodsprice = goodsprice;
        }

        public Integer getGoodsstate() {
            return goodsstate;
        }

        public void setGoodsstate(Integer goodsstate) {
            this.goodsstate = goodsstate;
        }

        public Integer getGoodstype() {
            return goodstype;
        }

        public void setGoodstype(Integer goodstype) {
            this.goodstype = goodstype;
        }

        public Long getGoodscreatetime() {
            return goodscreatetime;
        }

        public void setGoodscreatetime(Long goodscreatetime) {
            this.goodscreatetime = goodscreatetime;
        }

        public Long getGoodsmodifytime() {
            return goodsmodifytime;
        }

        public void setGoodsmodifytime(Long goodsmodifytime) {
            this.goodsmodifytime = goodsmodifytime;
        }

        public BigDecimal getEvaluateRate() {
            return evaluateRate;
        }

        public void setEvaluateRate(BigDecimal evaluateRate) {
            this.evaluateRate = evaluateRate;
        }

        public String getGoodsintro() {
            return goodsintro;
        }

        public void setGoodsintro(String goodsintro) {
            this.goodsintro = goodsintro;
        }

        public String getGoodsaddress() {
            return goodsaddress;
        }

        public void setGoodsaddress(String goodsaddress) {
            this.goodsaddress = goodsaddress;
        }

        public String getConsigner() {
            return consigner;
        }

        public void setConsigner(String consigner) {
            this.consigner = consigner;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getConsignertel() {
            return consignertel;
        }

        public void setConsignertel(String consignertel) {
            this.consignertel = consignertel;
        }

        public String getConsigneetel() {
            return consigneetel;
        }

        public void setConsigneetel(String consigneetel) {
            this.consigneetel = consigneetel;
        }

        public String getConsigneeaddress() {
            return consigneeaddress;
        }

        public void setConsigneeaddress(String consigneeaddress) {
            this.consigneeaddress = consigneeaddress;
        }

        public String getConsignerpump() {
            return consignerpump;
        }

        public void setConsignerpump(String consignerpump) {
            this.consignerpump = consignerpump;
        }

        public String getConsigneepump() {
            return consigneepump;
        }

        public void setConsigneepump(String consigneepump) {
            this.consigneepump = consigneepump;
        }

        public BigDecimal getFreight() {
            return freight;
        }

        public void setFreight(BigDecimal freight) {
            this.freight = freight;
        }

        public String getAltogethercount() {
            return altogethercount;
        }

        public void setAltogethercount(String altogethercount) {
            this.altogethercount = altogethercount;
        }

        public String getGoodstypes() {
            return goodstypes;
        }

        public void setGoodstypes(String goodstypes) {
            this.goodstypes = goodstypes;
        }

        /**
         * originalsuttletotal, actualsuttletotal and deficittotal are separate fields, and the
         * class never derives one from the others, so any relation between them must be kept by
         * whoever sets them.
         */
        public BigDecimal getOriginalsuttletotal() {
            return originalsuttletotal;
        }

        public void setOriginalsuttletotal(BigDecimal originalsuttletotal) {
            this.originalsuttletotal = originalsuttletotal;
        }

        public BigDecimal getActualsuttletotal() {
            return actualsuttletotal;
        }

        public void setActualsuttletotal(BigDecimal actualsuttletotal) {
            this.actualsuttletotal = actualsuttletotal;
        }

        public BigDecimal getDeficittotal() {
            return deficittotal;
        }

        public void setDeficittotal(BigDecimal deficittotal) {
            this.deficittotal = deficittotal;
        }

        public Long getReceivabletotal() {
            return receivabletotal;
        }

        public void setReceivabletotal(Long receivabletotal) {
            this.receivabletotal = receivabletotal;
        }

        public Long getDisburdentime() {
            return disburdentime;
        }

        public void setDisburdentime(Long disburdentime) {
            this.disburdentime = disburdentime;
        }

        public Long getDeficitdeduct() {
            return deficitdeduct;
        }

        public void setDeficitdeduct(Long deficitdeduct) {
            this.deficitdeduct = deficitdeduct;
        }

        public Long getReceivable() {
            return receivable;
        }

        public void setReceivable(Long receivable) {
            this.receivable = receivable;
        }

        /**
         * Long, like tareheight; any difference between the two is left to callers, who must
         * null-check both before subtracting.
         */
        public Long getRougheight() {
            return rougheight;
        }

        public void setRougheight(Long rougheight) {
            this.rougheight = rougheight;
        }

        public Long getTareheight() {
            return tareheight;
        }

        public void setTareheight(Long tareheight) {
            this.tareheight = tareheight;
        }

        public String getOwnername() {
            return ownername;
        }

        public void setOwnername(String ownername) {
            this.ownername = ownername;
        }

        public String getOwnertype() {
            return ownertype;
        }

        public void setOwnertype(String ownertype) {
            this.ownertype = ownertype;
        }

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getDrivertel() {
            return drivertel;
        }

        public void setDrivertel(String drivertel) {
            this.drivertel = drivertel;
        }

        public String getOwnerid() {
            return ownerid;
        }

        public void setOwnerid(String ownerid) {
            this.ownerid = ownerid;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Since setConsignerName stores nothing, this returns only what reaches the field by other
         * means, and null otherwise.
         */
        public String getConsignerName() {
            return consignerName;
        }

        /**
         * Behaves like getConsignerName: calling setConsigneeName never changes what this returns.
         */
        public String getConsigneeName() {
            return consigneeName;
        }

        public String getDriverHeadSculpture() {
            return driverHeadSculpture;
        }

        public void setDriverHeadSculpture(String driverHeadSculpture) {
            this.driverHeadSculpture = driverHeadSculpture;
        }

        public String getOwnerHeadSculpture() {
            return ownerHeadSculpture;
        }

        public void setOwnerHeadSculpture(String ownerHeadSculpture) {
            this.ownerHeadSculpture = ownerHeadSculpture;
        }

        // Intentionally ignores the value; the name is only filled from the response data
        public void setConsigneeName(String consigneeName) {
        }

        // Intentionally ignores the value; the name is only filled from the response data
        public void setConsignerName(String consignerName) {
        }

        /**
         * These late fields back ordinary accessors declared above; Java does not depend on field
         * declaration order here because none has an initialiser.
         */
        private String carid;
        private String evaluationstype;
        private Long deficitdeduct;
        private Long rougheight;
        private Long goodsmodifytime;
        private String altogethercount;
    }
}
