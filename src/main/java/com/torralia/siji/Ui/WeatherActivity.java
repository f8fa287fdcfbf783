/*
 * Posts to the weather-city URL when created and prints the reply or error to standard output. No
 * layout is set, and the result is not used further.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

public class WeatherActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        GetWeatherCity();
    }

    private void GetWeatherCity() {
        // null is passed in place of the parameter map, so this activity supplies no fields.
        VolleyRequestUtil.RequestPost(WeatherActivity.this, com.torralia.siji.Utils.Constants.WeatherCity, "GetWeatherCity", null, new VolleyListenerInterface(WeatherActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("GetWeatherCity = " + result);
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
            }
        });
    }
}
