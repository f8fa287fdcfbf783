// Stand-in for the Baidu OCR SDK: bank-card recognition result (never produced here).
package com.baidu.ocr.sdk.model;

public class BankCardResult {
    private String bankCardNumber;

    public String getBankCardNumber() {
        return bankCardNumber;
    }
}
