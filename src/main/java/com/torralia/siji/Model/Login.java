/*
 * Holds a login response envelope of a status code, a message and one BaseLogin record with the
 * account's identifiers, role, visit times and login count. The outer fields are public and also
 * have getters and setters. The nested record's toString masks the password and identity-card
 * fields, and the outer toString prints data through that masked form.
 */
package com.torralia.siji.Model;

public class Login {
    public String message;
    public int code;
    public BaseLogin data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BaseLogin getData() {
        return data;
    }

    public void setData(BaseLogin data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The text starts with Orders{ rather than the class name, which matters when searching
        // logs. data is printed via BaseLogin.toString, so its masking also applies here.
        return "Orders{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    public static class BaseLogin {

        /**
         * Every field except memberLevel is an object type, so unset values stay null. memberLevel
         * is the only primitive and reads 0 when absent.
         */
        private Integer userLoginGrowthId;//登录编号
        private String userLoginId;//userID
        private String accountPhone;//账号/电话
        private String password;//密码
        private Integer roleGrowthId;//角色编号
        private Integer securityLevel;//安全密级
        private Integer userOnLine; //是否在线
        private Integer openId; //微信支付ID
        /**
         * The visit times are boxed Long, so == compares references rather than values. Use
         * equals, or unbox after a null check.
         */
        private Long firstVisit;//第一次访问时间
        private Long previousVisit;//上一次访问时间
        private Long lastVisit; //最后一次访问时间
        private Integer logOnCount; //登录次数
        private String peopleCard; //身份证号
        private int memberLevel;// 用户权限等级

        public int getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        public void setUserLoginGrowthId(Integer userLoginGrowthId) {
            this.userLoginGrowthId = userLoginGrowthId;
        }

        public Integer getUserLoginGrowthId() {
            return userLoginGrowthId;
        }

        public void setUserLoginId(String userLoginId) {
            this.userLoginId = userLoginId;
        }

        public String getUserLoginId() {
            return userLoginId;
        }

        public void setAccountPhone(String accountPhone) {
            this.accountPhone = accountPhone;
        }

        public String getAccountPhone() {
            return accountPhone;
        }

        /**
         * The password is stored and returned exactly as given; this class does not hash it.
         */
        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public void setRoleGrowthId(Integer roleGrowthId) {
            this.roleGrowthId = roleGrowthId;
        }

        public Integer getRoleGrowthId() {
            return roleGrowthId;
        }

        public void setSecurityLevel(Integer securityLevel) {
            this.securityLevel = securityLevel;
        }

        public Integer getSecurityLevel() {
            return securityLevel;
        }

        public void setUserOnLine(Integer userOnLine) {
            this.userOnLine = userOnLine;
        }

        public Integer getUserOnLine() {
            return userOnLine;
        }

        public void setOpenId(Integer openId) {
            this.openId = openId;
        }

        public Integer getOpenId() {
            return openId;
        }

        public void setFirstVisit(Long firstVisit) {
            this.firstVisit = firstVisit;
        }

        public Long getFirstVisit() {
            return firstVisit;
        }

        public void setPreviousVisit(Long previousVisit) {
            this.previousVisit = previousVisit;
        }

        public Long getPreviousVisit() {
            return previousVisit;
        }

        public void setLastVisit(Long lastVisit) {
            this.lastVisit = lastVisit;
        }

        public Long getLastVisit() {
            return lastVisit;
        }

        public void setLogOnCount(Integer logOnCount) {
            this.logOnCount = logOnCount;
        }

        public Integer getLogOnCount() {
            return logOnCount;
        }

        public void setPeopleCard(String peopleCard) {
            this.peopleCard = peopleCard;
        }

        public String getPeopleCard() {
            return peopleCard;
        }

        @Override
        public String toString() {
            // password and peopleCard print as null when null and as '***' for any other value,
            // empty strings included, so their content and length never appear: a password of abc
            // prints password='***'. accountPhone and the ids are printed in full, memberLevel is
            // left out, and the text starts with BaseOrder{.
            return "BaseOrder{" +
                    "userLoginGrowthId=" + userLoginGrowthId +
                    ", userLoginId='" + userLoginId + '\'' +
                    ", accountPhone='" + accountPhone + '\'' +
                    ", password=" + (password == null ? "null" : "'***'") +
                    ", roleGrowthId=" + roleGrowthId +
                    ", securityLevel=" + securityLevel +
                    ", userOnLine=" + userOnLine +
                    ", openId=" + openId +
                    ", firstVisit=" + firstVisit +
                    ", previousVisit=" + previousVisit +
                    ", lastVisit=" + lastVisit +
                    ", logOnCount=" + logOnCount +
                    ", peopleCard=" + (peopleCard == null ? "null" : "'***'") +
                    '}';
        }
    }
}
