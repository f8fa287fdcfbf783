/*
 * Plain holder for one account tile. Icon and color are unchecked ints, stored by the setters and
 * returned unchanged by the getters.
 */
package com.torralia.siji.Model;

/**
 * 车队账户页面的一个格子（名称、图标、背景色），不是接口数据。
 */
public class CarTeamAccount {

    private String name;
    private int icon;
    private int color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
