package com.torralia.siji.Utils;

/**
 * 图片处理（DriverInfoActivity 中只创建了实例，未使用任何方法）。
 */
public class ImageDealUtil {
}
