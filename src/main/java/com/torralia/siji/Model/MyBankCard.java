/*
 * Bank card list response; data holds RpUserBankAccount entries and stays null when the response
 * has no list.
 */
package com.torralia.siji.Model;

import java.util.List;

/**
 * 我的银行卡列表（Urlmybankcard、goCards 的返回）。
 */
public class MyBankCard {
    public String message;
    public int code;
    public List<RpUserBankAccount> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public List<RpUserBankAccount> getData() {
        return data;
    }
}
