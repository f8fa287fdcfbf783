/*
 * Vehicle list response carrying code and message; data holds BaseCar entries and stays null when
 * nothing fills it.
 */
package com.torralia.siji.Model;

import java.util.List;

/**
 * 我的车辆列表（UrlmyCars、createBefore 的返回），data 的元素是 BaseCar。
 */
public class Car {
    public String message;
    public int code;
    public List<BaseCar> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public List<BaseCar> getData() {
        return data;
    }
}
