/*
 * Runs a bottom-anchored, three-column area picker. Each tap in one column asks the server for the
 * children of the tapped code and shows them in the next column. Meanwhile the caller's TextView
 * is rewritten to the names chosen so far, joined by "-". The column data and the last tapped code
 * live in static fields shared by all pickers, and getCode reports the latest choice even after
 * the dialog closes. The two listener setters also write static fields, so a listener set through
 * any instance applies to every picker.
 */
package com.torralia.siji.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.LocationAdapter;
import com.torralia.siji.Model.Location;
import com.torralia.siji.R;
import com.torralia.siji.View.LocationDialog;
import com.torralia.siji.View.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationUtil {
    private static OndismissListener OndismissListener;

    public void setOndismissListener(LocationUtil.OndismissListener ondismissListener) {
        OndismissListener = ondismissListener;
    }

    private static OnClickitemListener OnClickitemListener;

    public void setOnClickitemListener(LocationUtil.OnClickitemListener onClickitemListener) {
        OnClickitemListener = onClickitemListener;
    }

    /**
     * Hold the rows last loaded into the left, center and right columns. Item taps index into them
     * by position, so each list must match the adapter currently showing that column.
     */
    public static List<Location.BaseCity> lleft = new ArrayList<>();
    public static List<Location.BaseCity> lcenter = new ArrayList<>();
    public static List<Location.BaseCity> lright = new ArrayList<>();
    /**
     * Code of the most recent tap in any column; getCode returns it.
     */
    public static String backcode = "100000";
    /**
     * 获取地区信息
     */
    public static void GetLocation(final TextView textView, final Context context, Boolean flag) {
        backcode = "100000"; // 每次打开从"未选"开始，取消时不沿用上一个选择器的地区
        final LocationDialog dialog = new LocationDialog(context);
        dialog.getWindow().setGravity(Gravity.BOTTOM); //可设置dialog的位置
        dialog.show();
        // Called after show(); flag decides whether the back key can close the picker.
        dialog.setCancelable(flag);
        final MyListView lvLeft = (MyListView) dialog
                .findViewById(R.id.lv_location_left);
        final MyListView lvCenter = (MyListView) dialog
                .findViewById(R.id.lv_location_center);
        final MyListView lvRight = (MyListView) dialog
                .findViewById(R.id.lv_location_right);
        System.out.println("System.currentTimeMillis()1 = " + System.currentTimeMillis());
        // Loads the left column with 9999 as the parent code. The other two columns stay empty
        // until a tap fills them.
        findCityByCode(lvLeft, "9999", context,0);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view, final int position, long id) {
                System.out.println("lvLeft = " + lleft);
                // A left tap restarts the path. The text becomes just the tapped name and the
                // right column is hidden, so a later center tap begins a fresh second part.
                backcode = lleft.get(position).getCode() + "";
                System.out.println("System.currentTimeMillis()5 = " + System.currentTimeMillis());
                // Stays hidden until the findCityByCode reply swaps in the new rows and makes the
                // column visible again.
                lvCenter.setVisibility(View.INVISIBLE);
                findCityByCode(lvCenter, lleft.get(position).getCode() + "", context, 1);
                TextView textView1 = (TextView) lvLeft.getChildAt(position).findViewById(
                        R.id.tv_lv_location_name);
                textView.setText(textView1.getText());
                lvRight.setVisibility(View.INVISIBLE);
                if ( OnClickitemListener != null) {
                    OnClickitemListener.onclickitem();
                }
            }

        });
        lvCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("System.currentTimeMillis()6 = " + System.currentTimeMillis());
                // For these five codes the choice ends at the center column. The dialog closes
                // without loading a right column, so the text has only two parts.
                if (backcode.equals("110000") || backcode.equals("310000") || backcode.equals("120000") || backcode.equals("500000") || backcode.equals("460000")) {
                    backcode = lcenter.get(position).getCode() +"";
                    TextView textView1 = (TextView) lvCenter.getChildAt(position).findViewById(
                            R.id.tv_lv_location_name);
                    // Replaces everything after the first "-" with the new name, so picking again
                    // in the center keeps a single second part. For example, "A-B" with tap "C"
                    // becomes "A-C", and plain "A" becomes "A-C".
                    if (textView.getText().toString().contains("-")) {
                        int a = textView.getText().toString().indexOf("-");
                        textView.setText(textView.getText().toString().substring(0, a) + "-" + textView1.getText());
                    } else {
                        textView.setText(textView.getText() + "-" + textView1.getText());
                    }
                    dialog.dismiss();
                } else {
                    backcode = lcenter.get(position).getCode() + "";
                    // Otherwise the center row's code becomes the parent for the right column,
                    // whose rows replace lright when the reply arrives.
                    findCityByCode(lvRight, lcenter.get(position).getCode() + "", context, 2);
                    TextView textView1 = (TextView) lvCenter.getChildAt(position).findViewById(
                            R.id.tv_lv_location_name);
                    if (textView.getText().toString().contains("-")) {
                        int a = textView.getText().toString().indexOf("-");
                        textView.setText(textView.getText().toString().substring(0, a) + "-" + textView1.getText());
                    } else {
                        textView.setText(textView.getText() + "-" + textView1.getText());
                    }
                    lvRight.setVisibility(View.INVISIBLE);
                }
                if ( OnClickitemListener != null) {
                    OnClickitemListener.onclickitem();
                }
            }

        });
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("System.currentTimeMillis()7 = " + System.currentTimeMillis());
                backcode = lright.get(position).getCode() + "";
                TextView textView1 = (TextView) lvRight.getChildAt(position).findViewById(
                        R.id.tv_lv_location_name);
                // Appends without trimming, so "A-C" becomes "A-C-D". The dialog closes right
                // after, so a second right tap cannot stack more parts.
                textView.setText(textView.getText() + "-" + textView1.getText());
                dialog.dismiss();
                if ( OnClickitemListener != null) {
                    OnClickitemListener.onclickitem();
                }
            }

        });
        // Fires on every close, whether after a final tap, a back press or a dismiss by the
        // caller, and reports to the static dismiss listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if ( OndismissListener != null) {

                    OndismissListener.ondismiss();
                }
            }
        });


    }
    /**
     * 根据code查询地区
     */
    public static void findCityByCode(final ListView listView, String code, final Context context, final int type) {
        // Posts the parent code to the city endpoint. The context is cast to Activity, so callers
        // must pass an Activity or the cast throws ClassCastException. type picks the column: 0
        // replaces lleft, 1 replaces lcenter, and any other value replaces lright.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        VolleyRequestUtil.RequestPost((Activity) context, Constants.UrlfindCityByCode, "findCityByCode", params, new VolleyListenerInterface(context, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                if (type == 0) {
                    // The left column is never hidden, so unlike the other branches it needs no
                    // visibility change.
                    lleft = JsonParser.parserLocation(result).getData();
                    System.out.println("System.currentTimeMillis()3 = " + System.currentTimeMillis());
                    LocationAdapter adapter = new LocationAdapter(context, lleft);
                    listView.setAdapter(adapter);
                    System.out.println("System.currentTimeMillis()4 = " + System.currentTimeMillis());
                } else if (type == 1) {
                    lcenter = JsonParser.parserLocation(result).getData();
                    LocationAdapter adapter = new LocationAdapter(context, lcenter);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    lright = JsonParser.parserLocation(result).getData();
                    LocationAdapter adapter = new LocationAdapter(context, lright);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            // Errors are ignored; a column hidden by the tap before stays hidden until a reply fills it.
            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }
    /**
     * Returns the last tapped code even if the picker is still open or was closed part-way, for
     * example a left-column code when only the left column was tapped.
     */
    public static String getCode() {
        return backcode;
    }

    //地区选择对话框关闭时调用
    public interface OndismissListener {
        public void ondismiss();
    }

    public interface OnClickitemListener {
        public void onclickitem();
    }
}
