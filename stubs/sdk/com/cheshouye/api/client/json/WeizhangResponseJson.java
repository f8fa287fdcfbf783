// Stand-in for the cheshouye traffic-violation SDK: a lookup answer (count and totals computed from the records).
package com.cheshouye.api.client.json;

import java.util.List;

public class WeizhangResponseJson {
    private final List<WeizhangResponseHistoryJson> historys;

    public WeizhangResponseJson(List<WeizhangResponseHistoryJson> historys) {
        this.historys = historys;
    }

    public int getCount() {
        return historys.size();
    }

    public int getTotal_money() {
        int total = 0;
        for (WeizhangResponseHistoryJson h : historys) total += h.getMoney();
        return total;
    }

    public int getTotal_score() {
        int total = 0;
        for (WeizhangResponseHistoryJson h : historys) total += h.getFen();
        return total;
    }

    public List<WeizhangResponseHistoryJson> getHistorys() {
        return historys;
    }
}
