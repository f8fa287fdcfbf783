/*
 * Holds a response envelope of a status code, a message and one BaseGoods record that describes a
 * cargo listing, with its parties, vehicle needs and fees. The outer fields are public and also
 * have getters and setters, so callers can use either and both see the same value. BaseGoods is a
 * static nested class, so it can be created without a Goods instance. No method checks or derives
 * anything: each accessor only stores or returns the reference or primitive it was given.
 */
package com.torralia.siji.Model;

import java.math.BigDecimal;

public class Goods {
    /**
     * message and code have only the language defaults: message is null and code is 0 until set,
     * so a code of 0 looks the same as a code that was never filled in.
     */
    public String message;
    public int code;
    /**
     * data is held by reference, and getData returns this same object, so changes made through it
     * show up in this envelope and in its toString.
     */
    public BaseGoods data;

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

    public BaseGoods getData() {
        return data;
    }

    public void setData(BaseGoods data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, which BaseGoods does not override, so it
        // appears as the class name with an identity hash code, or as null. The message is wrapped
        // in single quotes, so a null message prints as message='null'.
        return "Goods{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Flat record of one cargo listing. Flags, counts, phone numbers and times of day are Strings,
     * money amounts and quantities are BigDecimal, some identifiers and state codes are Integer,
     * and a few values are primitive int or long. Object fields start as null when never set,
     * while primitive fields start at 0, so only the object fields can show that a value is
     * missing.
     */
    public static class BaseGoods {

        /**
         * altogetherCount and vehicleCount are separate String fields, and no accessor copies one
         * into the other, so each must be set on its own.
         */
        private String altogetherCount;//车辆总数
        private String evaluateRate;//评分
        private String realName;//发布人真实姓名
        private String isPreSettled;//是否以面议方式计算费用
        private String accountPhone;//发布人电话
        private Integer goodsGrowthId;//货源编号
        private String goodsId;//货源ID
        private String mzero;//是否等待抢单
        private String isFixed;//是否打保证金
        private String fixedAmount;//保证金
        /**
         * BigDecimal keeps decimal amounts exact: adding 0.1 and 0.2 as BigDecimal gives 0.3,
         * whereas doubles give 0.30000000000000004. BigDecimal.add throws NullPointerException
         * when passed a null, so any sum of these fields needs each unset value handled first.
         */
        private BigDecimal currentFreight;//货源运费
        private String headSculpture;//货源发布者头像
        private String consigneeName;//收货人姓名
        /**
         * Names are plain Strings and are stored exactly as given, with no trimming or length
         * limit.
         */
        private String consignerName;//发货人姓名
        private String creatUserId;//发布人Id
        private String goodsImg;//货源图片
        private String goodsName;//货物名称
        private BigDecimal goodsPrice;//货物单价
        /**
         * goodsState and goodsType are boxed, so unboxing an unset value, as in int s =
         * getGoodsState(), throws NullPointerException.
         */
        private Integer goodsState;//货源状态
        private Integer goodsType;//运输类型
        /**
         * createTime and modifyTime are primitive long, so an unset time reads as 0 rather than
         * null.
         */
        private long createTime;//发布时间
        private long modifyTime;//更新时间
        private String goodsIntro;//货源介绍
        private String goodsAddress;//货源地址
        private String consigner;//寄货方地址
        private String consignee;//收货方地址
        /**
         * Phone numbers are Strings, so leading zeros and separators stay as given. Storing one as
         * a number would drop a leading 0.
         */
        private String consignerTel;//寄货方电话
        private String consigneeTel;//收货方电话
        private String consigneeAddress;//收货方详细地址
        private String vehicleType;//车类型
        private String vehicleLength;//车长度
        private String vehicleCount;//车辆总数
        private String unloadSite;//卸货平台
        private BigDecimal pathLossPrice;//路损金额
        private String consignerId;//寄货方Id
        private String consigneeId;//收货方Id
        private String consignerpump;//寄货方泵机
        private String consignerpumpTel;//寄货方泵机电话
        private String consigneepump;//收货方泵机
        private String consigneepumpTel;//收货方泵机电话

        /**
         * goodsTotalCount and goodsWeight are BigDecimal, so fractional quantities keep all their
         * digits. Compare them with compareTo, because equals also compares scale and treats 2.0
         * and 2.00 as different.
         */
        private BigDecimal goodsTotalCount;
        /**
         * loadingTime and unloadingTime are plain Strings, unlike the long createTime and
         * modifyTime, so this class never parses or orders them.
         */
        private String loadingTime;
        private String unloadingTime;
        private BigDecimal goodsWeight;
        private BigDecimal consume; //路损费用
        private BigDecimal otherCharges; //其他费用

        //中途费用模块
        private BigDecimal unloadingDues;//中途卸货费
        private BigDecimal loadingDues;  //中途装货费
        /**
         * informationFees is a BigDecimal, but its note in remarks is free text. The two are
         * stored separately and nothing keeps them in step.
         */
        private BigDecimal informationFees; //信息费
        private String remarks;         //信息费备注

        //收费人信息模块
        private String freighterTel; //收据开出电话
        private String discharger;  //装货人
        private String dischargerTel;//装货人电话
        private String freighter;    //收据开出人
        private BigDecimal freight;        //需求金额

        /**
         * daixie and daizhuang are primitive int, so they default to 0 and can never be null.
         * roleGrowthId below works the same way.
         */
        private int daixie;
        private int daizhuang;
        private String consumeType;
        private int roleGrowthId;

        //认证页面字段
        private String shopname;
        private String shopid;
        private String shopNamey;
        private String shopidy;

        // 优惠券数量与面值
        private Integer vouchercount;
        private Integer voucheramount;

        private String companyName;

        private String licencePlate;

        /**
         * isInsure, premiums, inAmount and inPayer are all Strings, amounts included, so no
         * numeric check or scale applies to them, unlike the BigDecimal fees above.
         */
        private String isInsure;
        private String premiums;
        private String inAmount;
        private String inPayer;

        /**
         * isHideFare is a String flag like isFixed and mzero, and nothing in this class reads its
         * value.
         */
        private String isHideFare;

        /**
         * Because getIsPreSettled and getIsHideFare return String rather than boolean, bean tools
         * strip only the get prefix, and the properties are named isPreSettled and isHideFare.
         */
        public void setIsPreSettled(String isPreSettled) {
            this.isPreSettled = isPreSettled;
        }

        public String getIsPreSettled() {
            return isPreSettled;
        }

        public String getIsHideFare() {
            return isHideFare;
        }

        public void setIsHideFare(String isHideFare) {
            this.isHideFare = isHideFare;
        }

        public String getFixedAmount() {
            return fixedAmount;
        }

        public void setFixedAmount(String fixedAmount) {
            this.fixedAmount = fixedAmount;
        }

        public String getIsFixed() {
            return isFixed;
        }

        public void setIsFixed(String isFixed) {
            this.isFixed = isFixed;
        }

        public String getMzero() {
            return mzero;
        }

        public void setMzero(String mzero) {
            this.mzero = mzero;
        }

        /**
         * These accessors use underscore names, so bean tools see properties in_amount, in_payer
         * and is_insure, while field-based reflection sees inAmount, inPayer and isInsure.
         * Renaming either side changes which name a mapper matches.
         */
        public String getIn_amount() {
            return inAmount;
        }

        public void setIn_amount(String in_amount) {
            this.inAmount = in_amount;
        }

        public String getIn_payer() {
            return inPayer;
        }

        public void setIn_payer(String in_payer) {
            this.inPayer = in_payer;
        }

        public String getIs_insure() {
            return isInsure;
        }

        public void setIs_insure(String is_insure) {
            this.isInsure = is_insure;
        }

        public String getPremiums() {
            return premiums;
        }

        public void setPremiums(String premiums) {
            this.premiums = premiums;
        }

        public void setLicencePlate(String licencePlate) {
            this.licencePlate = licencePlate;
        }

        public String getLicencePlate() {
            return licencePlate;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        /**
         * Returns the stored reference. BigDecimal is immutable, so a caller cannot change the
         * held amount through it and can only replace it with setCurrentFreight.
         */
        public BigDecimal getCurrentFreight() {
            return currentFreight;
        }

        public void setCurrentFreight(BigDecimal currentFreight) {
            this.currentFreight = currentFreight;
        }

        public String getShopidy() {
            return shopidy;
        }

        public void setShopidy(String shopidy) {
            this.shopidy = shopidy;
        }

        public String getShopNamey() {
            return shopNamey;
        }

        public void setShopNamey(String shopNamey) {
            this.shopNamey = shopNamey;
        }

        public Integer getVoucheramount() {
            return voucheramount;
        }

        public void setVoucheramount(Integer voucheramount) {
            this.voucheramount = voucheramount;
        }

        public Integer getVouchercount() {
            return vouchercount;
        }

        public void setVouchercount(Integer vouchercount) {
            this.vouchercount = vouchercount;
        }

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getHeadSculpture() {
            return headSculpture;
        }

        public void setHeadSculpture(String headSculpture) {
            this.headSculpture = headSculpture;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public void setConsigneeName(String consigneeName) {
            this.consigneeName = consigneeName;
        }

        public String getConsignerName() {
            return consignerName;
        }

        public void setConsignerName(String consignerName) {
            this.consignerName = consignerName;
        }

        public int getDaixie() {
            return daixie;
        }

        public void setDaixie(int daixie) {
            this.daixie = daixie;
        }

        public int getDaizhuang() {
            return daizhuang;
        }

        public void setDaizhuang(int daizhuang) {
            this.daizhuang = daizhuang;
        }

        public String getConsumeType() {
            return consumeType;
        }

        public void setConsumeType(String consumeType) {
            this.consumeType = consumeType;
        }

        public int getRoleGrowthId() {
            return roleGrowthId;
        }

        public void setRoleGrowthId(int roleGrowthId) {
            this.roleGrowthId = roleGrowthId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAccountPhone() {
            return accountPhone;
        }

        public void setAccountPhone(String accountPhone) {
            this.accountPhone = accountPhone;
        }

        public String getAltogetherCount() {
            return altogetherCount;
        }

        public void setAltogetherCount(String altogetherCount) {
            this.altogetherCount = altogetherCount;
        }

        public String getEvaluateRate() {
            return evaluateRate;
        }

        public void setEvaluateRate(String evaluateRate) {
            this.evaluateRate = evaluateRate;
        }

        public void setGoodsGrowthId(Integer goodsGrowthId) {
            this.goodsGrowthId = goodsGrowthId;
        }

        public Integer getGoodsGrowthId() {
            return goodsGrowthId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setCreatUserId(String creatUserId) {
            this.creatUserId = creatUserId;
        }

        public String getCreatUserId() {
            return creatUserId;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        /**
         * goodsPrice is stored as given, with no rounding or scale applied, so 12.5 and 12.50
         * remain distinct values and print differently.
         */
        public void setGoodsPrice(BigDecimal goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public BigDecimal getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsState(Integer goodsState) {
            this.goodsState = goodsState;
        }

        public Integer getGoodsState() {
            return goodsState;
        }

        public void setGoodsType(Integer goodsType) {
            this.goodsType = goodsType;
        }

        public Integer getGoodsType() {
            return goodsType;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setGoodsIntro(String goodsIntro) {
            this.goodsIntro = goodsIntro;
        }

        public String getGoodsIntro() {
            return goodsIntro;
        }

        public void setGoodsAddress(String goodsAddress) {
            this.goodsAddress = goodsAddress;
        }

        public String getGoodsAddress() {
            return goodsAddress;
        }

        public void setConsigner(String consigner) {
            this.consigner = consigner;
        }

        public String getConsigner() {
            return consigner;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignerTel(String consignerTel) {
            this.consignerTel = consignerTel;
        }

        public String getConsignerTel() {
            return consignerTel;
        }

        public void setConsigneeTel(String consigneeTel) {
            this.consigneeTel = consigneeTel;
        }

        public String getConsigneeTel() {
            return consigneeTel;
        }

        public void setConsigneeAddress(String consigneeAddress) {
            this.consigneeAddress = consigneeAddress;
        }

        public String getConsigneeAddress() {
            return consigneeAddress;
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

        public void setVehicleCount(String vehicleCount) {
            this.vehicleCount = vehicleCount;
        }

        public String getVehicleCount() {
            return vehicleCount;
        }

        public void setUnloadSite(String unloadSite) {
            this.unloadSite = unloadSite;
        }

        public String getUnloadSite() {
            return unloadSite;
        }

        /**
         * pathLossPrice and consume are separate BigDecimal fields, and neither setter updates the
         * other, so a value written to one is never seen in the other.
         */
        public void setPathLossPrice(BigDecimal pathLossPrice) {
            this.pathLossPrice = pathLossPrice;
        }

        public BigDecimal getPathLossPrice() {
            return pathLossPrice;
        }

        public void setConsignerId(String consignerId) {
            this.consignerId = consignerId;
        }

        public String getConsignerId() {
            return consignerId;
        }

        public void setConsigneeId(String consigneeId) {
            this.consigneeId = consigneeId;
        }

        public String getConsigneeId() {
            return consigneeId;
        }

        public void setConsignerpump(String consignerpump) {
            this.consignerpump = consignerpump;
        }

        public String getConsignerpump() {
            return consignerpump;
        }

        public void setConsignerpumpTel(String consignerpumpTel) {
            this.consignerpumpTel = consignerpumpTel;
        }

        public String getConsignerpumpTel() {
            return consignerpumpTel;
        }

        public void setConsigneepump(String consigneepump) {
            this.consigneepump = consigneepump;
        }

        public String getConsigneepump() {
            return consigneepump;
        }

        public String getConsigneepumpTel() {
            return consigneepumpTel;
        }

        public void setConsigneepumpTel(String consigneepumpTel) {
            this.consigneepumpTel = consigneepumpTel;
        }

        public BigDecimal getGoodsTotalCount() {
            return goodsTotalCount;
        }

        public void setGoodsTotalCount(BigDecimal goodsTotalCount) {
            this.goodsTotalCount = goodsTotalCount;
        }

        public String getLoadingTime() {
            return loadingTime;
        }

        public void setLoadingTime(String loadingTime) {
            this.loadingTime = loadingTime;
        }

        public String getUnloadingTime() {
            return unloadingTime;
        }

        public void setUnloadingTime(String unloadingTime) {
            this.unloadingTime = unloadingTime;
        }

        public BigDecimal getGoodsWeight() {
            return goodsWeight;
        }

        public void setGoodsWeight(BigDecimal goodsWeight) {
            this.goodsWeight = goodsWeight;
        }

        public BigDecimal getConsume() {
            return consume;
        }

        public void setConsume(BigDecimal consume) {
            this.consume = consume;
        }

        public BigDecimal getOtherCharges() {
            return otherCharges;
        }

        public void setOtherCharges(BigDecimal otherCharges) {
            this.otherCharges = otherCharges;
        }

        /**
         * The midway fees are kept apart and never summed in this class, so a total needs each
         * value checked for null before BigDecimal.add.
         */
        public BigDecimal getUnloadingDues() {
            return unloadingDues;
        }

        public void setUnloadingDues(BigDecimal unloadingDues) {
            this.unloadingDues = unloadingDues;
        }

        public BigDecimal getLoadingDues() {
            return loadingDues;
        }

        public void setLoadingDues(BigDecimal loadingDues) {
            this.loadingDues = loadingDues;
        }

        public BigDecimal getInformationFees() {
            return informationFees;
        }

        public void setInformationFees(BigDecimal informationFees) {
            this.informationFees = informationFees;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getFreighter() {
            return freighter;
        }

        public void setFreighter(String freighter) {
            this.freighter = freighter;
        }

        public String getFreighterTel() {
            return freighterTel;
        }

        public void setFreighterTel(String freighterTel) {
            this.freighterTel = freighterTel;
        }

        public String getDischarger() {
            return discharger;
        }

        public void setDischarger(String discharger) {
            this.discharger = discharger;
        }

        public String getDischargerTel() {
            return dischargerTel;
        }

        public void setDischargerTel(String dischargerTel) {
            this.dischargerTel = dischargerTel;
        }

        /**
         * freight is separate from currentFreight, and neither setter touches the other field, so
         * code that reads both must set both.
         */
        public BigDecimal getFreight() {
            return freight;
        }

        /**
         * Like every setter here, it accepts null and negative amounts without any check.
         */
        public void setFreight(BigDecimal freight) {
            this.freight = freight;
        }
    }
}
