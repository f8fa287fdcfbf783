/*
 * Lists team drivers and gives each row one action button whose label and effect depend on the
 * mode passed as type. In modes 1, 2 and 3 the button posts straight to unclassifieddriver, which
 * picks the endpoint from the mode. Any other mode opens a popup menu whose items either ask for
 * an amount in the shared EditDialog or call money at once. A shared ProgressDialog is shown while
 * a request runs, and either callback dismisses it. On success the "action.refreshdriver"
 * broadcast is sent, plus "action.refreshmoney" after money. The team id comes from the carTeamId
 * entry in the zyc.login preferences.
 */
package com.torralia.siji.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Model.CarTeamDriver;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.MyEditText;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.EditDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队司机
 */
public class CarTeamDriverAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. Click handlers call list.get(position) only when they fire, so the list
     * must still have that index then.
     */
    private ArrayList<CarTeamDriver.BaseCarTeamDriver> list;
    SharedPreferences mySharedPreferences;
    ProgressDialog progressDialog;
    /**
     * Mode that picks the button label and action: 1, 2, 3 or anything else.
     */
    private int type;

    public CarTeamDriverAdapter(Context context, ArrayList<CarTeamDriver.BaseCarTeamDriver> list, int type) {
        this.mContext = context;
        this.list = list;
        this.type = type;
        // Both request methods read carTeamId from these preferences; a missing key is sent as a
        // null parameter value.
        mySharedPreferences = context.getSharedPreferences("zyc.login", Context.MODE_PRIVATE);

        // One EditDialog and one ProgressDialog are created here and shared by every row.
        dialog = new EditDialog(mContext);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("...请您稍等...");
        progressDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the driver.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_carteamdriver, null);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_carteamdriver_phone);
            viewHolder.tvCarNo = (TextView) convertView.findViewById(R.id.tv_item_carteamdriver_carno);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_carteamdriver_name);
            viewHolder.tvCheck = (TextView) convertView.findViewById(R.id.tv_item_carteamdriver_check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            viewHolder.tvPhone.setText((list.get(position).getAccountPhone()));
            viewHolder.tvName.setText(list.get(position).getDriverName());
            // Mode 3 and the default mode also show the amount with a 元 suffix in tvCarNo, so an
            // amount of 50 shows "50元". Modes 1 and 2 never touch tvCarNo, leaving it as the
            // layout defines it.
            if (type == 1) {
                viewHolder.tvCheck.setText("审核通过");

            } else if (type == 2) {
                viewHolder.tvCheck.setText("移除司机");
            } else if ((type == 3)) {
                viewHolder.tvCheck.setText("移除司机");
                viewHolder.tvCarNo.setVisibility(View.VISIBLE);
                viewHolder.tvCarNo.setText(list.get(position).getAmount() + "元");
            } else {
                viewHolder.tvCheck.setText("额度管理");
                viewHolder.tvCarNo.setVisibility(View.VISIBLE);
                viewHolder.tvCarNo.setText(list.get(position).getAmount() + "元");
            }

            // The listener is replaced on every bind, so a recycled button acts on the row it now
            // shows.
            viewHolder.tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 1 passes action 2 and modes 2 and 3 pass 0. The value matters only
                    // through the nested mode-1 check in unclassifieddriver.
                    if (type == 1) {
                        progressDialog.show();
                        // setContentView comes after show because ProgressDialog builds its own
                        // content when first shown, which would replace a layout set earlier.
                        progressDialog.setContentView(R.layout.layout_progress);
                        unclassifieddriver(position, 2);

                    } else if (type == 2 || type == 3) {
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.layout_progress);
                        unclassifieddriver(position, 0);
                    } else {
                        // Passing the button anchors the popup to it.
                        showPopupMenuType2(viewHolder.tvCheck, position);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvPhone;
        private TextView tvName;
        private TextView tvCarNo;
        private TextView tvCheck;
    }

    /**
     * Most recent popup; its item listener dismisses it through this field.
     */
    PopupMenu popup;

    //额度管理菜单
    private void showPopupMenuType2(final TextView view, final int position) {
        // A fresh PopupMenu is inflated from pop_menu_manager on each tap.
        popup = new PopupMenu(mContext, view);
        popup.getMenuInflater().inflate(R.menu.pop_menu_manager, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                popup.dismiss();
                // Items are told apart by title text. The "分配气费" item prompts for an amount and
                // posts it as action 1; any other item posts action 2 with an empty amount.
                if (item.getTitle().equals("分配气费")) {
                    dialog.show();
                    final MyEditText editText = (MyEditText) dialog.findViewById(R.id.et_dialogedit_edit);
                    dialog.setTipInfo("请输入分配金额", 15, "取消", "确认");
                    // Both button listeners are reassigned on every prompt, so the shared dialog
                    // always acts for the latest position.
                    dialog.setOnDialogClickRight(new EditDialog.OnDialogClickRight() {
                        @Override
                        public void onClick(View view) {
                            // Only an empty field is rejected; any other text is sent unchanged as
                            // Amount. The dialog closes only once a request has started.
                            if (editText.getText().toString().equals("")) {
                                Toast.makeText(mContext, "请填写正确的金额", Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.show();
                                progressDialog.setContentView(R.layout.layout_progress);
                                money(position, 1, editText.getText().toString());
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setOnDialogClickLeft(new EditDialog.OnDialogClickLeft() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.layout_progress);
                    money(position, 2, "");

                }
                return true;
            }
        });

    }

    /**
     * Created once in the constructor and reused for every amount prompt.
     */
    private EditDialog dialog;


    /**
     * 分配或移除司机
     */
    private void unclassifieddriver(final int position, final int type) {

        // The parameter type shadows the field: this.type is the adapter mode and type is the
        // value passed from the click. Mode 1 uses ownbutiondriver only when type is 1, else
        // distributiondriver. Since the mode-1 button passes 2, it reaches distributiondriver.
        // Mode 2 uses backowndriver and mode 3 uses backtodriver.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", list.get(position).getUserLoginId());
        params.put("carteamId", mySharedPreferences.getString("carTeamId", null));
        params.put("driverName", list.get(position).getDriverName());
        String url = "";
        if (this.type == 1) {
            if (type == 1) {
                url = Constants.ownbutiondriver;
            } else {
                url = Constants.distributiondriver;
            }

        } else if (this.type == 2) {
            url = Constants.backowndriver;
        } else if (this.type == 3) {
            url = Constants.backtodriver;
        }
        // mContext is cast to Activity, so an adapter built with any other Context throws
        // ClassCastException here.
        VolleyRequestUtil.RequestPostCarTeam((Activity) mContext, url, "unclassifieddriver", params, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListenerCarteam, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("unclassifieddriver = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A message is toasted only when code is not "200"; a successful result stays
                    // silent.
                    if (!jsonObject.getString("code").equals("200")) {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The refresh broadcast goes out after every success callback, even with a non-200
                // code or unparsable JSON.
                Intent intent = new Intent();
                intent.setAction("action.refreshdriver");
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error only closes the dialog; no broadcast is sent, so the list is not
                // refreshed.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());

            }
        });
    }

    /**
     * 分配或回收气费
     */
    private void money(final int position, final int type, String money) {

        // Action 1 posts to driverpaid with the entered Amount. Any other action posts to
        // receivabledriver without an Amount key.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", list.get(position).getUserLoginId());
        params.put("carteamId", mySharedPreferences.getString("carTeamId", null));
        params.put("driverName", list.get(position).getDriverName());
        String url;
        if (type == 1) {
            url = Constants.driverpaid;
            params.put("Amount", money);
        } else {
            url = Constants.receivabledriver;
        }
        // The same Activity cast applies here as in unclassifieddriver.
        VolleyRequestUtil.RequestPostCarTeam((Activity) mContext, url, "money", params, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListenerCarteam, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                System.out.println("money = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both branches toast the server message, so the user sees it whatever the
                    // code.
                    if (jsonObject.getString("code").equals("200")) {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both refresh broadcasts are sent after every success callback, including
                // failures reported in the body and JSON that fails to parse.
                Intent intent = new Intent();
                intent.setAction("action.refreshdriver");
                mContext.sendBroadcast(intent);
                Intent moneyIntent = new Intent();
                moneyIntent.setAction("action.refreshmoney");
                mContext.sendBroadcast(moneyIntent);
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error closes the dialog and sends no broadcast.
                progressDialog.dismiss();
                System.out.println("结果" + error.toString());

            }
        });
    }
}
