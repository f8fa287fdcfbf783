/*
 * Frequent-route response in which message doubles as a flag. Each BaseRunRoute pairs an origin
 * and a destination code with their display names. The codes have only setters, while the names
 * have both getters and setters. A route built for saving therefore gets the code and the name for
 * each end set separately.
 */
package com.torralia.siji.Model;

import java.util.List;

/**
 * 常跑路线（UrlRunRoute 的返回）。message 为 "1" 表示开启了路线提醒。
 * BaseRunRoute 也用 Gson 序列化后作为 jsonStr 发给 Urlsave，字段名就是接口的键名。
 */
public class RunRoute {
    public String message;
    public int code;
    public List<BaseRunRoute> data;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public List<BaseRunRoute> getData() {
        return data;
    }

    public static class BaseRunRoute {
        /**
         * No setter exists for the route ID; through methods it can only be read from parsed
         * routes.
         */
        public String runRouteId;//路线ID
        public String origin;//出发地编码
        public String originName;//出发地
        public String destination;//目的地编码
        public String destinationName;//目的地
        public String driverGrowthId;//司机用户ID

        public String getRunRouteId() {
            return runRouteId;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getOriginName() {
            return originName;
        }

        public void setOriginName(String originName) {
            this.originName = originName;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public String getDestinationName() {
            return destinationName;
        }

        public void setDestinationName(String destinationName) {
            this.destinationName = destinationName;
        }

        public void setDriverGrowthId(String driverGrowthId) {
            this.driverGrowthId = driverGrowthId;
        }
    }
}
