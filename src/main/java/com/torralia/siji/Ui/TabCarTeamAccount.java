/*
 * Shows the car-team account screen as a grid of two actions built from parallel name, colour and
 * icon arrays. Tapping the first cell opens CarTeamChangePwdActivity with type 1. Tapping the
 * second sends a verification SMS to the phone number saved in the "zyc.login" preferences and at
 * once opens CheckCarTeamSmsActivity, without waiting for the reply. A private helper posts a JSON
 * string to the withdrawals endpoint and prints the result.
 */
package com.torralia.siji.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.CarTeamAccountAdapter;
import com.torralia.siji.Model.CarTeamAccount;
import com.torralia.siji.R;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabCarTeamAccount extends Fragment {
    private View rootView;
    private String[] listName;
    private int[] listColor;
    private int[] listIcon;
    private GridView gridView;
    private List<CarTeamAccount> list=new ArrayList<>();
    private boolean isInit=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is recreated it returns the
        // same view with the grid already filled.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.fragment_carteamaccount,null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps the grid from being filled twice; list is a field that keeps its items,
        // so a second findView() would show four cells instead of two.
        if (isInit){
            findView();
            setListener();
            isInit=false;
        }
    }

    private void findView(){
        // The three arrays must be the same length and in the same order, since index i of each
        // forms one cell; the loop is bounded by listName's length.
        listName=new String[]{"修改登录密码","重置登录密码"};
        listColor=new int[]{R.color.carteamblue,R.color.carteamgreen};
        listIcon=new int[]{R.drawable.icon_carteam_forgetpsd,R.drawable.icon_carteam_reset};
        for (int i=0;i<listName.length;i++){
            CarTeamAccount carTeamAccount=new CarTeamAccount();
            carTeamAccount.setName(listName[i]);
            carTeamAccount.setColor(listColor[i]);
            carTeamAccount.setIcon(listIcon[i]);
            list.add(carTeamAccount);
        }
        gridView=(GridView)rootView.findViewById(R.id.gv_carteamaccount);
        CarTeamAccountAdapter carTeamAccountAdapter=new CarTeamAccountAdapter(getContext(),list);
        gridView.setAdapter(carTeamAccountAdapter);
    }
    private void setListener(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the array order (0 is change password, 1 is reset password);
                // any other position does nothing.
                switch (position){
                    //修改登录密码
                    case 0:
                        Intent intent=new Intent(getActivity(),CarTeamChangePwdActivity.class);
                        intent.putExtra("type",1);
                        startActivity(intent);
                        break;
                    //重置登录密码
                    case 1:
                        // The SMS request is asynchronous, so the verification screen opens at
                        // once and the send result only shows later as a toast.
                        GetsendSMS();
                        Intent intent2=new Intent(getActivity(),CheckCarTeamSmsActivity.class);
                        startActivity(intent2);
                        break;
                }

            }
        });
    }

    /**
     * 向登录时保存的手机号发送验证码
     */
    private void GetsendSMS() {
        HashMap<String, String> param = new HashMap<>();
        // The phone number comes from "zyc.login", a different preferences file from the
        // "zysj.login" file that StartActivity uses.
        param.put("tel", getActivity().getSharedPreferences("zyc.login", Context.MODE_PRIVATE).getString("phone", null));
        VolleyRequestUtil.RequestPostCarTeam(getActivity(), com.torralia.siji.Utils.Constants.UrlsendSMS, "GetSendSms", param, new VolleyListenerInterface(getContext(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Success is judged by whether the raw reply text contains "200" anywhere, not by
                // a parsed code field.
                Toast.makeText(mContext, result.contains("200") ? "验证码发送成功！" : "验证码发送失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(mContext, "验证码发送失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 测试接口
     */
    private void test(String json){
        HashMap<String,String> params=new HashMap<>();
        // The whole JSON string is sent as a single "jsonStr" form field.
        params.put("jsonStr",json);
         VolleyRequestUtil.RequestPost(getActivity(),com.torralia.siji.Utils.Constants.insertWithdrawals,"test",params,new VolleyListenerInterface(getContext(),VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("test = "+result);
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果"+error.toString());
            }
        });


    }
}
