// Stand-in for the cheshouye traffic-violation SDK: the car to look up.
package com.cheshouye.api.client.json;

public class CarInfo {
    private String chepai_no;
    private String chejia_no;
    private String engine_no;
    /**
     * Register number and city id are stored but never read by WeizhangClient here.
     */
    private String register_no;
    private int city_id;

    public void setChepai_no(String chepai_no) {
        this.chepai_no = chepai_no;
    }

    public void setChejia_no(String chejia_no) {
        this.chejia_no = chejia_no;
    }

    public void setEngine_no(String engine_no) {
        this.engine_no = engine_no;
    }

    public void setRegister_no(String register_no) {
        this.register_no = register_no;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getChepai_no() {
        return chepai_no;
    }

    public String getChejia_no() {
        return chejia_no;
    }

    public String getEngine_no() {
        return engine_no;
    }
}
