package com.torralia.siji.Utils;

/**
 * 接口调用客户端（由 HttpUtil.init() 创建；DriverInfoActivity 只持有，未调用）。
 */
public class AsyncApiClient {
}
