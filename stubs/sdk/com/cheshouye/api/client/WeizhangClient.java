// Stand-in for the cheshouye traffic-violation web service: answers from the few violation records it holds, keyed by plate, frame and engine number.
package com.cheshouye.api.client;

import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseHistoryJson;
import com.cheshouye.api.client.json.WeizhangResponseJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeizhangClient {
    // 键：车牌号|车架号|发动机号
    private static final Map<String, List<WeizhangResponseHistoryJson>> RECORDS = new HashMap<>();

    static {
        RECORDS.put("晋A12345|123456|654321", Arrays.asList(
                new WeizhangResponseHistoryJson("2023-05-12 08:30:00", "太原市迎泽大街与并州路口", 200, 3, "机动车违反禁令标志指示"),
                new WeizhangResponseHistoryJson("2023-07-02 15:10:00", "太原绕城高速K23处", 100, 6, "机动车超速行驶")));
        RECORDS.put("晋B67890|246810|135790", Arrays.asList(
                new WeizhangResponseHistoryJson("2023-09-18 21:45:00", "大同市御河东路", 50, 0, "机动车违反规定停放")));
    }

    /** 地区表不在此处提供 */
    public static List getAllProvince() {
        return new ArrayList();
    }

    public static List getCitys(int provinceId) {
        return new ArrayList();
    }

    /**
     * city_id and register_no are ignored here, and any unmatched car gets zero records rather
     * than a failed query.
     */
    public static WeizhangResponseJson getWeizhang(CarInfo carInfo) {
        List<WeizhangResponseHistoryJson> list = RECORDS.get(carInfo.getChepai_no() + "|"
                + carInfo.getChejia_no() + "|" + carInfo.getEngine_no());
        return new WeizhangResponseJson(list == null ? new ArrayList<WeizhangResponseHistoryJson>() : list);
    }
}
