package com.torralia.siji.Model;

/**
 * 只有 code、message 的普通返回（JsonParser.parserNormal）。
 */
public class Normal {
    public String message;
    public int code;
}
