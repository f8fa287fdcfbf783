/*
 * Bound bank card entry with String fields only. The card and ID numbers therefore keep leading
 * zeros and their full length, which a numeric type would lose.
 */
package com.torralia.siji.Model;

/**
 * 已绑定的银行卡，MyBankCard.data 的元素。
 */
public class RpUserBankAccount {

    public String bankAccountId;//银行卡记录ID
    public String bankName;//开户行
    public String bankAccountNo;//卡号
    public String bankAccountName;//户名
    public String bankAccountType;//卡类型
    public String cardNo;//持卡人身份证号

    public String getBankAccountId() {
        return bankAccountId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountType() {
        return bankAccountType;
    }

    public String getCardNo() {
        return cardNo;
    }
}
