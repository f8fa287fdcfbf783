/*
 * Flat payment pre-order response: code and message sit beside the signing fields rather than
 * inside a nested data object. Every field is a String, timestamp included, so each value passes
 * through as text exactly as received.
 */
package com.torralia.siji.Model;

/**
 * 微信支付预下单的返回（平铺，没有 data），WxPayUtil.doWeiXinPay 用这些字段组成 PayReq。
 * "package" 是 Java 关键字，所以这个键名写作 packageValue。
 */
public class WxOrderInfo {
    public String code;
    public String message;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Quotes each field, so a null prints as 'null' and an empty value as '', which keeps the two
     * apart in logs.
     */
    @Override
    public String toString() {
        return "WxOrderInfo{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
