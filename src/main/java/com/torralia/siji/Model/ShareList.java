/*
 * Referral reward list. RZQK and JLJE must keep that exact uppercase spelling to bind. JLJE is a
 * String, so any sum of rewards needs parsing first.
 */
package com.torralia.siji.Model;

import java.util.List;

/**
 * 推荐奖励列表（UrlShareList、UrlexchangeDetails 的返回），RZQK、JLJE 两个键名是大写。
 */
public class ShareList {
    public String message;
    public int code;
    public List<Share> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public List<Share> getData() {
        return data;
    }

    public static class Share {
        public String accountPhone;//被推荐人手机号
        public String realName;//被推荐人姓名
        public String RZQK;//认证情况
        public String JLJE;//奖励金额

        public String getAccountPhone() {
            return accountPhone;
        }

        public String getRealName() {
            return realName;
        }

        public String getRZQK() {
            return RZQK;
        }

        public String getJLJE() {
            return JLJE;
        }
    }
}
