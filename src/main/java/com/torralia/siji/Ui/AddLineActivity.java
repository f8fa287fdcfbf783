/*
 * Lets the user pick an origin and a destination, builds a route JSON from them plus the stored
 * user id, and posts it to the server as a frequently driven route. Each location row clears its
 * label and opens the LocationUtil2 picker. The chosen code arrives either through a dismiss
 * listener or through onActivityResult (request 100 for origin, 200 for destination), which also
 * fills the label as "province-city-name". The confirm button builds the route from the Origin and
 * Destination fields and the label text, and calls setline only when both labels contain a dash; a
 * reply containing "200" closes the screen.
 */
package com.torralia.siji.Ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torralia.siji.Model.RunRoute;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.LocationUtil2;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AddLineActivity extends BaseActivity {
	private LinearLayout llayoutOrigin, llayoutDestination;
	private TextView tvOk, tvOrigin, tvDestination;
	/**
	 * Origin and Destination hold the picked place codes, not display text; runroute holds the
	 * Gson JSON of the last route built by the confirm button and is read by setline.
	 */
	private String Origin, Destination, runroute;
	/**
	 * The "userID" stored here is used twice: as the route's driver id and as the request's userId
	 * form field.
	 */
	SharedPreferences mySharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addline);
		findView();
		setListener();
	}

	private void findView() {
		mySharedPreferences = getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
		llayoutOrigin = (LinearLayout) findViewById(R.id.llayout_addline_origin);
		llayoutDestination = (LinearLayout) findViewById(R.id.llayout_addline_destination);
		tvOk = (TextView) findViewById(R.id.tv_addline_ok);
		tvOrigin = (TextView) findViewById(R.id.tv_addline_origin);
		tvDestination = (TextView) findViewById(R.id.tv_addline_destination);
		// Sets the header title to "常跑路线" (frequently driven routes); the numeric arguments are
		// passed to TitleUtil as they stand.
		new TitleUtil().changeTitle(findViewById(R.id.include_addline), this, "常跑路线", null, 2, 2, 0);
	}

	private void setListener() {
		llayoutOrigin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first means the label shows only the newly picked place, and a label
				// left empty fails the dash check on confirm.
				tvOrigin.setText("");
				LocationUtil2.GetLocation(tvOrigin, AddLineActivity.this,true);
				LocationUtil2 util2 = new LocationUtil2();
				util2.setOndismissListener(new LocationUtil2.OndismissListener() {
					@Override
					public void ondismiss() {
						// Copies the code of the place just picked into Origin; onActivityResult
						// with request code 100 also writes this field.
						Origin = LocationUtil2.getCode();
					}
				});
			}
		});
		llayoutDestination.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvDestination.setText("");
				LocationUtil2.GetLocation(tvDestination, AddLineActivity.this,true);
				LocationUtil2 util2 = new LocationUtil2();
				util2.setOndismissListener(new LocationUtil2.OndismissListener() {
					@Override
					public void ondismiss() {
						Destination = LocationUtil2.getCode();
					}
				});
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RunRoute.BaseRunRoute runRoute = new RunRoute.BaseRunRoute();
				runRoute.setOrigin(Origin);
				// The display name keeps the text up to its last dash when there are two or more
				// dashes: "A-B-C" gives firstindex 1 and lastindex 3, so the name is "A-B". With
				// exactly one dash, "A-B" is kept whole. With no dash the name is left unset.
				if (tvOrigin.getText().toString().contains("-")) {
					int firstindex = tvOrigin.getText().toString().indexOf("-");
					int lastindex = tvOrigin.getText().toString().lastIndexOf("-");
					if (firstindex == lastindex) {
						runRoute.setOriginName(tvOrigin.getText().toString());
					} else {
						runRoute.setOriginName(tvOrigin.getText().toString().substring(0, lastindex));
					}
				}
				// The destination name is trimmed by the same dash rule as the origin name above.
				runRoute.setDestination(Destination);
				if (tvDestination.getText().toString().contains("-")) {
					int firstindex = tvDestination.getText().toString().indexOf("-");
					int lastindex = tvDestination.getText().toString().lastIndexOf("-");
					if (firstindex == lastindex) {
						runRoute.setDestinationName(tvDestination.getText().toString());
					} else {
						runRoute.setDestinationName(tvDestination.getText().toString().substring(0, lastindex));
					}
				}
				// If no user id was stored this is null, and Gson leaves null fields out of the
				// JSON by default.
				runRoute.setDriverGrowthId(mySharedPreferences.getString("userID", null));
				Gson gson = new Gson();
				runroute = gson.toJson(runRoute);
				// A label with no dash holds no picker result, so the route is not sent and the
				// user is asked to choose down to at least city level.
				if (tvOrigin.getText().toString().contains("-") && tvDestination.getText().toString().contains("-")) {
					setline();
				} else {
					Toast.makeText(AddLineActivity.this, "请至少填到市级！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void setline() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", mySharedPreferences.getString("userID", null));
		// The route travels as one JSON string in the form field "jsonStr", next to the plain
		// userId field.
		map.put("jsonStr", runroute);
		VolleyRequestUtil.RequestPost(AddLineActivity.this, Constants.Urlsave, "setline", map, new VolleyListenerInterface(AddLineActivity.this,
				VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				System.out.println("setline = " + result);
				// The reply is matched by substring, with "200" tested first, so any reply text
				// containing "200" finishes the screen. A reply containing "201" shows a toast
				// saying the route is a duplicate.
				if (result.contains("200")) {
					finish();
				} else if (result.contains("201")) {
					Toast.makeText(AddLineActivity.this, "请不要添加重复的常跑路线", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
			}
		});
	}

	private void Addline() {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = null;
			String urlString = Constants.Urlsave;
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.addHeader("Content-Type", "application/json");
			JSONObject jb = new JSONObject(runroute);
			StringEntity entity = new StringEntity(jb.toString());
			httpPost.setEntity(entity);

			response = httpClient.execute(httpPost);
			System.out.println("response = " + response);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String name = data.getStringExtra("name");
			String city = data.getStringExtra("city");
			String province = data.getStringExtra("province");
			if (requestCode == 100) {
				tvOrigin.setText(province + "-" + city + "-" + name);
				Origin = data.getStringExtra("namecode");
			} else if (requestCode == 200) {
				tvDestination.setText(province + "-" + city + "-" + name);
				Destination = data.getStringExtra("namecode");
			}
		}
	}
}
