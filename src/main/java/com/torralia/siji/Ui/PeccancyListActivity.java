/*
 * Shows traffic violations for the plate, frame and engine numbers passed in the intent. findView
 * reads the extras, sets the title, and fetches province and city lists from WeizhangClient only
 * to print them. It then calls step4, which queries violations on a background thread and posts
 * the result back to the UI thread. The response is kept in the info field, which the worker
 * writes and only the posted Runnable reads.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseJson;
import com.torralia.siji.Adapter.PeccancyListAdapter;
import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

import java.util.List;

public class PeccancyListActivity extends BaseActivity {

    private TextView tvArea ;
    private TextView tvCarID ;
    private TextView tvMessage ;
    private WeizhangResponseJson info ;
    private ListView listView ;
    private PeccancyListAdapter peccancyListAdapter ;
    private String cardId ;
    private String chejia ;
    private String fadongji ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peccancylist);
        findView();
    }

    private void findView(){
        listView = (ListView) findViewById(R.id.lv_peccancylist) ;

        tvArea = (TextView) findViewById(R.id.tv_peccancylist_cararea) ;
        tvCarID = (TextView) findViewById(R.id.tv_peccancylist_carid) ;
        tvMessage = (TextView) findViewById(R.id.tv_peccancylist_message) ;
        Intent intent = getIntent() ;
        cardId = intent.getStringExtra("carID") ;
        chejia = intent.getStringExtra("chejia") ;
        fadongji = intent.getStringExtra("fadongji") ;
        tvCarID.setText(cardId);
        TitleUtil titleUtil = new TitleUtil() ;
        titleUtil.changeTitle(this.findViewById(R.id.include_peccancylist),
                PeccancyListActivity.this, "违章查询",null, 2, 2,0);
        //获取所有省份provience
        List pList = WeizhangClient.getAllProvince();
        // The province list and the city list below are fetched on the calling thread and only
        // printed; nothing else in this class reads them.
        System.out.println("pList = " + pList);
        //获取城市列表
        List cList = WeizhangClient.getCitys(12);
        System.out.println("cList = " + cList);
        step4() ;
    }
    /**
     * Runs getWeizhang on a new thread and hands the result to runOnUiThread, because views may
     * only be changed on the UI thread. The city id is fixed at 291 and the registration number is
     * empty, whatever plate was entered.
     */
    public void step4() {
        new Thread() {
            public void run() {
                CarInfo carInfo = new CarInfo();
                //车牌号码
                carInfo.setChepai_no(cardId);
                //车架号码
                carInfo.setChejia_no(chejia);
                //发动机号码
                carInfo.setEngine_no(fadongji);
                carInfo.setRegister_no("");
                //车牌号对应的城市id
                carInfo.setCity_id(291);
                // info is assigned before runOnUiThread is called, so the posted Runnable always
                // sees this query's response.
                info = WeizhangClient.getWeizhang(carInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The summary line is written in both branches. Only a non-zero count
                        // builds a PeccancyListAdapter over the history records, so a zero count
                        // leaves the list without an adapter.
                        if(info.getCount()!=0){
                            tvMessage.setText("违章："+info.getCount()+"次，罚款："+info.getTotal_money()
                                    +"，扣："+info.getTotal_score()+"分");
                            peccancyListAdapter = new PeccancyListAdapter(PeccancyListActivity.this,info.getHistorys());
                            listView.setAdapter(peccancyListAdapter);
                        }else{
                            tvMessage.setText("违章："+info.getCount()+"次，罚款："+info.getTotal_money()
                                    +"，扣："+info.getTotal_score()+"分");
                        }
                    }
                });
            }
        }.start();
    }
}
