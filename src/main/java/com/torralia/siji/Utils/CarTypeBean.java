package com.torralia.siji.Utils;

/**
 * 车型（assets/bean.json 中 data 的一项），id 为提交的车型编码，name 为显示名称。
 */
public class CarTypeBean {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
