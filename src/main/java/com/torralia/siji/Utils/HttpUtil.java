/*
 * Returns a new AsyncApiClient on each call; nothing is cached or shared.
 */
package com.torralia.siji.Utils;

/**
 * 创建 AsyncApiClient。
 */
public class HttpUtil {

    public static AsyncApiClient init() {
        return new AsyncApiClient();
    }
}
