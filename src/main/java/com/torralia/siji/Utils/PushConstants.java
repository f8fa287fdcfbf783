/*
 * Holds the push service's app key, message secret and channel name as compile-time string
 * constants.
 */
package com.torralia.siji.Utils;

public class PushConstants {


    public final static String APP_KEY = "YOUR_PUSH_APP_KEY"; //推送key


    public final static String MESSAGE_SECRET = "YOUR_PUSH_MESSAGE_SECRET";  //推送密钥

    /**
     * 渠道常量
     */
    public static final String CHANNEL="huawei";

}
