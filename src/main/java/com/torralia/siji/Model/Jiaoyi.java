/*
 * Transaction list response whose data elements are RpTradePaymentRecord; data is an ArrayList and
 * stays null when absent.
 */
package com.torralia.siji.Model;

import java.util.ArrayList;

/**
 * 交易记录列表（UrlfindByPara、CarTeamfindByPara 的返回）。
 */
public class Jiaoyi {
    public String message;
    public int code;
    public ArrayList<RpTradePaymentRecord> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public ArrayList<RpTradePaymentRecord> getData() {
        return data;
    }
}
