/*
 * Holds only a response's code and message.
 */
package com.torralia.siji.Model;

/**
 * 通用返回（JsonParser.parserAmount 解析失败时返回一个空对象）。
 */
public class Amount {
    public String message;
    public int code;
}
