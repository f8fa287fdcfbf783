/*
 * Holds a response envelope whose data is a list of BaseNearshop records, each describing one fuel
 * station with its location, prices, discount, payment type and contact number. The outer fields
 * are public and also have accessors. getData returns the same list object, typed as List, so
 * adding or removing items through it changes this envelope. Each station value is stored as
 * given, with coordinates and prices kept as Strings.
 */
package com.torralia.siji.Model;

import java.util.ArrayList;
import java.util.List;

public class Near {
    public String message;
    public int code;
    /**
     * The field is declared as ArrayList and setData requires one, while getData widens it to
     * List. A caller holding only a List must copy it into an ArrayList before setting it.
     */
    public ArrayList<BaseNearshop> data;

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

    public List<BaseNearshop> getData() {
        return data;
    }

    public void setData(ArrayList<BaseNearshop> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The text starts with Orders{ and lists each station through BaseNearshop.toString. A
        // null list prints as null and an empty one as [].
        return "Orders{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    public static class BaseNearshop {
        /**
         * Boxed Integer fields stay null when unset, while createTime and paymentType are
         * primitives that read 0.
         */
        private Integer shopGrowthId;//油站编号
        private String shopId;//油站ID
        private long createTime;//创建时间
        private String shopName;//油站名字
        /**
         * Coordinates are Strings. Double.parseDouble throws NumberFormatException on an empty or
         * non-numeric value and NullPointerException on null, so check them before converting.
         */
        private String longitude;//经度
        private String latitude;//纬度
        private String discount;//折扣
        private Integer shopType;//油站类型
        private Integer shopState;//油站状态
        private String shopImg;//油站图片
        private String mName;//油品名称
        private String price; //油品价格
        private String baiduId; //百度Id
        private String fuelNo;//油品编码
        private int paymentType;//支付类型
        private String shopPhone;//加油站联系电话
        private String money; //加油站优惠卷面值

        /**
         * mName, fuelNo and money have getters but no setters, so they stay null unless set by
         * direct field access such as reflection. Bean tools name this getter's property MName,
         * because a name whose first two letters are capitals keeps its case, while the field is
         * mName.
         */
        public String getMName() {
            return mName;
        }

        public String getFuelNo() {
            return fuelNo;
        }

        public String getMoney() {
            return money;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }

        public String getShopPhone() {
            return shopPhone;
        }

        public void setShopPhone(String shopPhone) {
            this.shopPhone = shopPhone;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBaiduId() {
            return baiduId;
        }

        public void setBaiduId(String baiduId) {
            this.baiduId = baiduId;
        }

        public String getShopImg() {
            return shopImg;
        }

        public void setShopImg(String shopImg) {
            this.shopImg = shopImg;
        }

        public void setShopGrowthId(Integer shopGrowthId) {
            this.shopGrowthId = shopGrowthId;
        }

        public Integer getShopGrowthId() {
            return shopGrowthId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopId() {
            return shopId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopName() {
            return shopName;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getDiscount() {
            return discount;
        }

        public void setShopType(Integer shopType) {
            this.shopType = shopType;
        }

        public Integer getShopType() {
            return shopType;
        }

        public void setShopState(Integer shopState) {
            this.shopState = shopState;
        }

        public Integer getShopState() {
            return shopState;
        }

        @Override
        public String toString() {
            // Only the first ten declared fields are printed, so mName, price, baiduId, fuelNo,
            // paymentType, shopPhone and money never appear in this text.
            return "BaseNearshop{" +
                    "shopGrowthId=" + shopGrowthId +
                    ", shopId='" + shopId + '\'' +
                    ", createTime=" + createTime +
                    ", shopName='" + shopName + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", discount='" + discount + '\'' +
                    ", shopType=" + shopType +
                    ", shopState=" + shopState +
                    ", shopImg='" + shopImg + '\'' +
                    '}';
        }
    }
}
