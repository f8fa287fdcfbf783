/*
 * Payment record used in both directions: it is parsed from transaction list responses and filled
 * through setters for outgoing requests. Getters only exist for recordId, createTime,
 * merchantOrderNo, orderAmount, payWayName, receiverName and the field slots. Setters only exist
 * for the payer amount and ID, the receiver ID, the merchant fields and the car team fields.
 * payerName, receiverAccountType, trxType and status have both.
 */
package com.torralia.siji.Model;

import java.math.BigDecimal;

/**
 * 交易记录：服务器返回的单条支付记录，也用 Gson 序列化后作为 jsonStr 发给服务器，所以字段名就是接口的键名。
 * 未设置的包装类型字段为 null，Gson 序列化时会省略。
 */
public class RpTradePaymentRecord {

    public String recordId;//记录ID
    /**
     * Boxed, so a record without a time reads as null, and unboxing it before a null check throws.
     */
    public Long createTime;//创建时间（毫秒）
    public String merchantOrderNo;//订单号
    /**
     * An exact BigDecimal, while payerPayAmount below is a Double. Convert the Double with
     * BigDecimal.valueOf before comparing the two, so 12.3 becomes exactly 12.3 rather than its
     * binary approximation.
     */
    public BigDecimal orderAmount;//金额
    public String payWayName;//支付方式名称
    public String payerName;//付款方
    public Double payerPayAmount;//付款金额
    public String payerUserNo;//付款方用户ID
    public String receiverName;//收款方
    public String receiverUserNo;//收款方用户ID
    public String receiverAccountType;//业务类型
    public String trxType;//交易类型
    public String status;//状态
    public String merchantName;
    public String merchantNo;
    public String carteamname;//车队名称
    public String carteamid;//车队ID
    /**
     * field1, field3 and field4 have only getters, so through methods they can be read but not
     * set.
     */
    public String field1;
    public String field3;
    public String field4;

    public String getRecordId() {
        return recordId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getMerchantOrderNo() {
        return merchantOrderNo;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPayerPayAmount(Double payerPayAmount) {
        this.payerPayAmount = payerPayAmount;
    }

    public void setPayerUserNo(String payerUserNo) {
        this.payerUserNo = payerUserNo;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverUserNo(String receiverUserNo) {
        this.receiverUserNo = receiverUserNo;
    }

    public String getReceiverAccountType() {
        return receiverAccountType;
    }

    public void setReceiverAccountType(String receiverAccountType) {
        this.receiverAccountType = receiverAccountType;
    }

    public String getTrxType() {
        return trxType;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setCarteamname(String carteamname) {
        this.carteamname = carteamname;
    }

    public void setCarteamid(String carteamid) {
        this.carteamid = carteamid;
    }

    public String getField1() {
        return field1;
    }

    public String getField3() {
        return field3;
    }

    public String getField4() {
        return field4;
    }
}
