/*
 * Child region list response. Each BaseCity pairs a code with a display name. The keys are
 * lowercase, unlike City's uppercase ones, so the two classes cannot stand in for each other when
 * parsing.
 */
package com.torralia.siji.Model;

import java.util.List;

/**
 * 下级地区列表（UrlfindCityByCode 的返回），键名是小写的 code、name。
 */
public class Location {
    public String message;
    public int code;
    public List<BaseCity> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public List<BaseCity> getData() {
        return data;
    }

    public static class BaseCity {
        public String code;//地区编码
        public String name;//地区名称

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
