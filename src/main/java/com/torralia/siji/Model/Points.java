/*
 * Points history response; each Integral gives a type code, a time and a points amount.
 */
package com.torralia.siji.Model;

import java.util.List;

/**
 * 积分明细（UrlIntegral 的返回）。
 */
public class Points {
    public String message;
    public int code;
    public List<Integral> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public List<Integral> getData() {
        return data;
    }

    public static class Integral {
        /**
         * Compared as a String: "1" and "2" are the two named cases, and any other value counts as
         * a referral.
         */
        public String integralType;//1 签到，2 高级会员认证，其他为推荐
        public long createDate;//时间（毫秒）
        public Integer integral;//积分数

        public String getIntegralType() {
            return integralType;
        }

        public long getCreateDate() {
            return createDate;
        }

        public Integer getIntegral() {
            return integral;
        }
    }
}
