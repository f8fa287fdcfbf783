/*
 * Goods listing response: a wrapper with code, message and a list of goods entries. Only three
 * fields are typed values: currentFreight, evaluateRate and createTime. They are boxed, so a
 * missing key reads as null. Every other field is a String, so flags and counts are compared as
 * text, for example isHideFare against "0", not as numbers.
 */
package com.torralia.siji.Model;

import java.math.BigDecimal;
import java.util.List;

/**
 * 货源列表（UrlqueryList 的返回）。goodsGrowthId、goodsTypes 用字符串，
 * 因为它们作为 extra 传给 GoodsDetailsActivity，那边用 getStringExtra 读取。
 */
public class GoodsAndUserVo {
    public String message;
    public int code;
    public List<BaseGoodsAndUserVo> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public List<BaseGoodsAndUserVo> getData() {
        return data;
    }

    public static class BaseGoodsAndUserVo {
        public String goodsGrowthId;//货源编号
        public String goodsTypes;//货源类型
        public String shopIdy;
        public String adequate;//货源充足
        public String isPreSettled;//是否预结算
        /**
         * Split on the comma to get latitude first and longitude second: "30.5,114.3" gives
         * latitude 30.5 and longitude 114.3.
         */
        public String zcoordinate;//装货地坐标 "纬度,经度"
        public String companyName;//货主公司
        public String consignerName;//装货地
        public String consigneeName;//卸货地
        public String goodsAddress;//装货详细地址
        public String unloadSite;//卸货详细地址
        public String isHideFare;//"0" 显示运费
        public BigDecimal currentFreight;//运费
        public String goodsName;//货物名称
        /**
         * The count of vehicles still needed arrives as text, so convert it before any arithmetic.
         */
        public String vehicleCount;//待抢车数
        /**
         * Holds ten times the score, so divide by 10 for display: 45 shows as 4.5.
         */
        public Integer evaluateRate;//评分（乘以10）
        /**
         * Boxed, so an absent time is null, and unboxing it into a long throws.
         */
        public Long createTime;//发布时间
        public String goodsImg;//货源图片

        public String getGoodsGrowthId() {
            return goodsGrowthId;
        }

        public String getGoodsTypes() {
            return goodsTypes;
        }

        public String getShopIdy() {
            return shopIdy;
        }

        public String getAdequate() {
            return adequate;
        }

        public String getIsPreSettled() {
            return isPreSettled;
        }

        public String getZcoordinate() {
            return zcoordinate;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getConsignerName() {
            return consignerName;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public String getGoodsAddress() {
            return goodsAddress;
        }

        public String getUnloadSite() {
            return unloadSite;
        }

        public String getIsHideFare() {
            return isHideFare;
        }

        public BigDecimal getCurrentFreight() {
            return currentFreight;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getVehicleCount() {
            return vehicleCount;
        }

        public Integer getEvaluateRate() {
            return evaluateRate;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public String getGoodsImg() {
            return goodsImg;
        }
    }
}
