/*
 * Voucher list response. Here code is a String, so it is compared as text, for example "200", not
 * as an int.
 */
package com.torralia.siji.Model;

import java.math.BigDecimal;
import java.util.List;

/**
 * 代金券列表（UrlVoucherlist 的返回），code 是字符串。
 */
public class Coupons {
    public String code;
    public String message;
    public List<BaseCoupons> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<BaseCoupons> getData() {
        return data;
    }

    public static class BaseCoupons {
        /**
         * Face value is a BigDecimal, so amounts stay exact.
         */
        public BigDecimal voucheramount;//券面金额
        public String ownerName;//发券货主
        public String shopName;//加油/加气站
        public String shopid;
        /**
         * A boxed Integer, so an absent type reads as null, and unboxing that into an int throws.
         */
        public Integer voucherType;//券类型
        /**
         * Discount arrives as text, not as a number.
         */
        public String discount;//折扣
        public String paymentType;//支付方式

        public BigDecimal getVoucheramount() {
            return voucheramount;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopid() {
            return shopid;
        }

        public Integer getVoucherType() {
            return voucherType;
        }

        public String getDiscount() {
            return discount;
        }

        public String getPaymentType() {
            return paymentType;
        }
    }
}
