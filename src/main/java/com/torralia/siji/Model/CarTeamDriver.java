/*
 * Response wrapper whose data list uses one element type for both driver rows and record rows.
 * Each element declares both sets of fields. Fields a response does not fill keep Java defaults:
 * null for the Strings and BigDecimals, and 0 for creattime, type and status.
 */
package com.torralia.siji.Model;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 车队司机列表和车队记录（fuzzydriver、unclassifieddriver、driverrecord、recordmoney 的返回）。
 */
public class CarTeamDriver {
    public String message;
    public int code;
    /**
     * Stays null when the response has no data list, so check it before iterating.
     */
    public ArrayList<BaseCarTeamDriver> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public ArrayList<BaseCarTeamDriver> getData() {
        return data;
    }

    /**
     * 司机列表用 driverName、accountPhone、amount、userLoginId；
     * 记录列表用 drivername、creattime、licenseplate、type、status、makemoney（键名不同）。
     */
    public static class BaseCarTeamDriver {
        public String userLoginId;//司机用户ID
        public String accountPhone;//手机号
        public String driverName;//司机姓名
        /**
         * BigDecimal keeps the balance exact; when it is absent, reading it gives null, not zero.
         */
        public BigDecimal amount;//气费余额
        public String drivername;//记录中的司机姓名
        /**
         * A primitive long, so a missing time reads as 0, the epoch, rather than null.
         */
        public long creattime;//记录时间
        public String licenseplate;//车牌号
        public int type;//记录类型
        public int status;//1 添加
        public BigDecimal makemoney;//分配或回收金额

        public String getUserLoginId() {
            return userLoginId;
        }

        public String getAccountPhone() {
            return accountPhone;
        }

        public String getDriverName() {
            return driverName;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public String getDrivername() {
            return drivername;
        }

        public long getCreattime() {
            return creattime;
        }

        public String getLicenseplate() {
            return licenseplate;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public BigDecimal getMakemoney() {
            return makemoney;
        }
    }
}
