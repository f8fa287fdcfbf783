/*
 * The data list holds the same CarTypeBean type that CarTypeAdapter displays and filters.
 */
package com.torralia.siji.Model;

import com.torralia.siji.Utils.CarTypeBean;

import java.util.List;

/**
 * assets/bean.json 的外层：{"data":[{"id":..,"name":..},...]}，车辆类型列表。
 */
public class CarType {
    public List<CarTypeBean> data;

    public List<CarTypeBean> getData() {
        return data;
    }
}
