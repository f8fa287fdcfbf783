// Stand-in for the cheshouye traffic-violation SDK: one violation record.
package com.cheshouye.api.client.json;

public class WeizhangResponseHistoryJson {
    private final String occur_date;
    private final String occur_area;
    private final int money;
    private final int fen;
    private final String info;

    public WeizhangResponseHistoryJson(String occur_date, String occur_area, int money, int fen, String info) {
        this.occur_date = occur_date;
        this.occur_area = occur_area;
        this.money = money;
        this.fen = fen;
        this.info = info;
    }

    public String getOccur_date() {
        return occur_date;
    }

    public String getOccur_area() {
        return occur_area;
    }

    public int getMoney() {
        return money;
    }

    public int getFen() {
        return fen;
    }

    public String getInfo() {
        return info;
    }
}
