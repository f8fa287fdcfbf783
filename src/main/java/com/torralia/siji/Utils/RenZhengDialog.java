/*
 * Offers two verification entry points to Activity code. setRenZheng shows a full-screen bottom
 * sheet whose left and right images appear only when stored flags equal "300". These images open
 * the driver-info or car-message screen, and tapping the layout or the cancel image closes the
 * sheet. isFaceCheck asks the server whether face checking passed. It opens the driver-info screen
 * on a "200" reply and otherwise shows the server's message.
 */
package com.torralia.siji.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Ui.CarMessageActivity;
import com.torralia.siji.Ui.DriverInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RenZhengDialog {
    /**
     * 创建认证dialog
     */
    public static void setRenZheng(final Activity context) {
        // Reads flags from the "zysj.login" preferences. Both "renzhenguser" and "renzhengcar"
        // must already be stored, because the null default would be dereferenced by equals.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        //创建底部弹出的dialog
        final Dialog mCameraDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_renzheng, null);
        mCameraDialog.setContentView(root);
        LinearLayout llayout = (LinearLayout) mCameraDialog.findViewById(R.id.llayout_dialog_renzheng);
        ImageView imgLeft = (ImageView) mCameraDialog.findViewById(R.id.img_dialog_left);
        ImageView imgRight = (ImageView) mCameraDialog.findViewById(R.id.img_dialog_right);
        ImageView imgBack = (ImageView) mCameraDialog.findViewById(R.id.img_dialog_cancle);
        if (sharedPreferences.getString("renzhenguser",null).equals("300")){
            imgLeft.setVisibility(View.VISIBLE);
        }else {
            imgLeft.setVisibility(View.GONE);
        }
        if (sharedPreferences.getString("renzhengcar",null).equals("300")){
            imgRight.setVisibility(View.VISIBLE);
        }else {
            imgRight.setVisibility(View.GONE);
        }
        // Tapping the layout itself closes the dialog without opening any screen.
        llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraDialog.dismiss();
            }
        });
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DriverInfoActivity.class);
                // type 0 is the same extra that isFaceCheck sends on success.
                intent.putExtra("type",0);
                context.startActivity(intent);
                mCameraDialog.dismiss();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraDialog.dismiss();
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CarMessageActivity.class);
                context.startActivity(intent);
                mCameraDialog.dismiss();
            }
        });
        // The window is anchored at the bottom and sized to the display's full width and height
        // before show is called.
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//可以改为底部或者顶部显示
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = context.getWindowManager().getDefaultDisplay(); //获取屏幕宽、高
        lp.width = d.getWidth(); //宽度为屏幕宽度
        lp.height = d.getHeight();
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();//显示dialog
    }

    public static void isFaceCheck(final Activity mcontext){
        VolleyRequestUtil.RequestGet(Constants.aliFace, "isFaceCheck", new VolleyListenerInterface(mcontext, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Only a "200" code opens the driver-info screen with type 0, and any other
                    // code shows the reply's "info" text. A reply that is not JSON is only logged,
                    // so the user sees nothing.
                    if (jsonObject.optString("code").equals("200")){
                        Intent intent = new Intent(mcontext, DriverInfoActivity.class);
                        intent.putExtra("type", 0);
                        mcontext.startActivity(intent);
                    }else {
                        Toast.makeText(mcontext,jsonObject.optString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Request failures show a fixed retry message.
                Toast.makeText(mcontext,"连接失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
