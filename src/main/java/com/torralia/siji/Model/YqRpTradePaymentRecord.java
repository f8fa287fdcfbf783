/*
 * One fund record. The amount is an exact BigDecimal, and the time is a primitive millisecond
 * value that reads 0 when missing. state is compared as text against "1" or "2".
 */
package com.torralia.siji.Model;

import java.math.BigDecimal;

/**
 * 油气福利金的一条交易记录，YqJiaoyi.data 的元素。
 */
public class YqRpTradePaymentRecord {
    public BigDecimal amount;//金额
    public long createTime;//时间（毫秒）
    public String state;//1 充值成功，2 消费成功
    public String licencePlate;//车牌号
    public String encryptName;//收款方

    public BigDecimal getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getState() {
        return state;
    }

    public String getLicencePlate() {
        return licencePlate;
    }

    public String getEncryptName() {
        return encryptName;
    }
}
