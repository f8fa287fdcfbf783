/*
 * Field names are upper case so they match the keys exactly; a lowercase field of the same name
 * would not bind to them.
 */
package com.torralia.siji.Model;

/**
 * 省市区的一行，键名是大写的 ID、PARENT_ID、NAME、CODE。
 */
public class City {

    public int ID;
    public int PARENT_ID;
    public String NAME;
    public String CODE;

    public int getID() {
        return ID;
    }

    public int getPARENT_ID() {
        return PARENT_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public String getCODE() {
        return CODE;
    }
}
