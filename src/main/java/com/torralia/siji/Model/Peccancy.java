package com.torralia.siji.Model;

/**
 * 违章查询的返回（JsonParser.parserPeccancy，解析失败时返回一个空对象），
 * History 是 parserPeccancyHistory 解析出的列表元素。
 */
public class Peccancy {
    public String message;
    public int code;

    public static class History {
    }
}
