/*
 * Carries three plain strings for a bank-adding step: a name, a request and a message. It offers
 * setters, getters and a toString, and nothing is checked or derived.
 */
package com.torralia.siji.Model;

public class AddBank {
    private String addbankName;
    private String addbankRequest;
    private String addbankMessage;

    public String getAddbankName() {
        return addbankName;
    }

    public void setAddbankName(String addbankName) {
        this.addbankName = addbankName;
    }

    public String getAddbankRequest() {
        return addbankRequest;
    }

    public void setAddbankRequest(String addbankRequest) {
        this.addbankRequest = addbankRequest;
    }

    public String getAddbankMessage() {
        return addbankMessage;
    }

    public void setAddbankMessage(String addbankMessage) {
        this.addbankMessage = addbankMessage;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside the quotes, for example addbankName='null'.
        return "AddBank{" +
                "addbankName='" + addbankName + '\'' +
                ", addbankRequest='" + addbankRequest + '\'' +
                ", addbankMessage='" + addbankMessage + '\'' +
                '}';
    }
}
