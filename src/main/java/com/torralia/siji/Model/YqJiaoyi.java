/*
 * Fund transaction list response; data elements are YqRpTradePaymentRecord, and data is null when
 * absent.
 */
package com.torralia.siji.Model;

import java.util.List;

/**
 * 油气福利金交易记录列表（Urlshowrecord 的返回）。
 */
public class YqJiaoyi {
    public String message;
    public int code;
    public List<YqRpTradePaymentRecord> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public List<YqRpTradePaymentRecord> getData() {
        return data;
    }
}
