/*
 * Binds a list of BaseCar records to list rows that show model, plate, a counter and an icon
 * chosen by authentication state, plus a checkbox that starts or stops use of a car. A tap on the
 * checkbox shows a shared progress dialog and posts the car id and the stored user id to one of
 * two endpoints. On code "200" the callbacks rewrite carStatus across the whole list and call
 * notifyDataSetChanged, and getView then derives each row's flags and checkbox state from
 * carStatus and isAuthentication. On other codes or network errors the rows are redrawn from
 * unchanged state, which undoes the checkbox's own toggle.
 */
package com.torralia.siji.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.Model.BaseCar;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyinfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<BaseCar> list;
    /**
     * Preferences file "zysj.login", read for "userID" on every request.
     */
    SharedPreferences mySharedPreferences;
    /**
     * One dialog shared by all rows; a click shows it and every success or error callback
     * dismisses it.
     */
    ProgressDialog progressDialog;


    class ViewHolder {
        private TextView tvMessage;
        private CheckBox cbCompanyinfo;
        private TextView tvNum;
        private TextView tvCb;
        private TextView tvCount;
        private ImageView imgRenZheng;
    }

    /**
     * The context must be an Activity, because both requests cast it to one.
     */
    public CompanyinfoAdapter(Context context, List<BaseCar> userMassage) {
        this.mContext = context;
        this.list = userMassage;
        mySharedPreferences = this.mContext.getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        progressDialog=new ProgressDialog(mContext);
        progressDialog.setMessage("...请稍等...");
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * The list is held by reference, so status changes made in the callbacks appear on the next
     * redraw.
     */
    public int getCount() {
        return list.size();
    }

    public Object getItem(int arg0) {
        return arg0;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * A recycled view brings its ViewHolder through the tag; otherwise a row is inflated from
     * lv_companyinfo. Every widget state is set again below, so a reused row does not keep the
     * previous car's values.
     */
    public View getView(final int position, View convertview, ViewGroup arg2) {
        ViewHolder holder=null;
        View view=null;
        if(convertview==null){
            holder=new ViewHolder();
            view = View.inflate(mContext, R.layout.lv_companyinfo, null);

            holder.tvMessage = (TextView) view.findViewById(R.id.tv_companyinfo_message);
            holder.tvNum = (TextView) view.findViewById(R.id.tv_companyinfo_num);
            holder.tvCb = (TextView) view.findViewById(R.id.tv_companyinfo_cb);
            holder.tvCount = (TextView) view.findViewById(R.id.tv_companyinfo_count);
            holder.cbCompanyinfo = (CheckBox) view.findViewById(R.id.cb_companyinfo);
            holder.imgRenZheng = (ImageView) view.findViewById(R.id.img_companyinfo_renzheng);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) convertview.getTag();
            view=convertview;
        }
        try {

            holder.tvMessage.setText(list.get(position).getCarModels());
            holder.tvNum.setText(list.get(position).getLicencePlate());
            // A count of 0 hides the counter; any other count, e.g. 3, is shown inside the fixed
            // text.
            if (list.get(position).getCount() == 0) {
                holder.tvCount.setVisibility(View.GONE);
            } else {
                holder.tvCount.setVisibility(View.VISIBLE);
                holder.tvCount.setText("已被认证" + list.get(position).getCount() + "次");
            }

            // Ischeck is true for every isAuthentication other than 1 (e.g. 0 or 2), which hides
            // the checkbox and its label, so only cars with value 1 offer the checkbox.
            if (list.get(position).getIsAuthentication() != 1) {
                list.get(position).setIscheck(true);
            } else {
                list.get(position).setIscheck(false);
            }

            if (list.get(position).isIscheck()) {
                holder.cbCompanyinfo.setVisibility(View.GONE);
                holder.tvCb.setVisibility(View.GONE);
            } else {
                holder.cbCompanyinfo.setVisibility(View.VISIBLE);
                holder.tvCb.setVisibility(View.VISIBLE);
            }

            // The click flag mirrors carStatus == 1 and decides which request a tap sends.
            if (list.get(position).getCarStatus() == 1) {
                list.get(position).setClick(true);
            } else {
                list.get(position).setClick(false);
            }
            if (list.get(position).getCarStatus() == 1) {
                holder.cbCompanyinfo.setChecked(true);
            } else {
                holder.cbCompanyinfo.setChecked(false);
            }


            // For values other than 0, 1 and 2 the image is left as it was.
            if (list.get(position).getIsAuthentication() == 0) {
                holder.imgRenZheng.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_renzhenging));
            } else if (list.get(position).getIsAuthentication() == 1) {
                holder.imgRenZheng.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_renzhengok));
            } else if (list.get(position).getIsAuthentication() == 2) {
                holder.imgRenZheng.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_renzhengfalse));
            }

            //复选框单击事件
            holder.cbCompanyinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!list.get(position).isClick()) {
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.layout_progress);
                        SetStart(position,list.get(position).getCarId());
                    } else {
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.layout_progress);
                        SetStop(list.get(position).getCarId());
                    }
                }
            });

        } catch (Exception e) {
            // A failure while binding is only printed, and the view is still returned.
            e.printStackTrace();
        }

        return view;
    }

    //终止使用车辆
    private void SetStop(String carId) {
        // Stop sends the id under the key "userId", while start uses "driverId".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("carId", carId);
        map.put("userId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.Urlstop, "SetStop", map, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject jb = new JSONObject(result);
                    String str = jb.getString("code");
                    // On success every car in the list gets carStatus 0, not only carId, so the
                    // redraw unchecks all boxes.
                    if (str.equals("200")) {
                        for (BaseCar mBaseCar : list) {
                            mBaseCar.setCarStatus(0);
                        }
                        notifyDataSetChanged();
                    } else {
                        // Any other code redraws from the unchanged state, reverting the tapped
                        // checkbox, and shows the server's message.
                        notifyDataSetChanged();
                        Toast.makeText(mContext, jb.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that is not JSON or lacks "code" ends here with no redraw, so the
                    // checkbox keeps its toggled look.
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the dialog closes and the redraw resets the checkbox from the
                // stored status.
                progressDialog.dismiss();
                notifyDataSetChanged();
            }
        });
    }
    /**
     * Position is passed so the success callback can mark the tapped row itself.
     */
    private void SetStart(final int position,String carId){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("carId", carId);
        map.put("driverId", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost((Activity) mContext, Constants.Urlenablement, "SetStart", map, new VolleyListenerInterface(mContext, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject jb = new JSONObject(result);
                    String str = jb.getString("code");
                    if (str.equals("200")) {
                        // All cars are cleared first, then only the tapped one is set to 1, so
                        // after success exactly one car is in use; e.g. with row 0 in use,
                        // starting row 2 leaves row 0 at 0 and row 2 at 1.
                        for(BaseCar baseCar:list){
                            baseCar.setCarStatus(0);
                        }
                        list.get(position).setCarStatus(1);
                        notifyDataSetChanged();
                    } else {
                        // Failure leaves every status as it was and shows the server's message.
                        notifyDataSetChanged();
                        Toast.makeText(mContext, jb.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the dialog closes and the redraw unchecks the box again.
                progressDialog.dismiss();
                notifyDataSetChanged();
            }
        });

    }

}
