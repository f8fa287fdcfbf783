/*
 * Shows a bottom dialog with two chained location lists and writes the chosen names into a
 * caller's TextView. GetLocation opens the dialog, fills the left list through findCityByCode and
 * wires the click handlers. A left click records that item's code, reloads the center list with
 * its children and puts the name in the TextView. A center click records its code, appends the
 * name after a dash and closes the dialog. The item lists, the last chosen code and both callbacks
 * are static, so every dialog and every instance shares them, and getCode returns whatever was
 * chosen last.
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

public class LocationUtil2 {

	/**
	 * Rows currently shown in each column. findCityByCode replaces these references on each
	 * successful load, and the click handlers index into them by position, so they must match the
	 * adapters' data.
	 */
	public static List<Location.BaseCity> lleft = new ArrayList<Location.BaseCity>();
	public static List<Location.BaseCity> lcenter = new ArrayList<Location.BaseCity>();
	public static List<Location.BaseCity> lright = new ArrayList<Location.BaseCity>();
	/**
	 * Static although set through instance setters, so the most recently set listener is the one
	 * every dialog calls.
	 */
	private static OndismissListener OndismissListener;
	private static OnClickitemListener OnClickitemListener;
	/**
	 * Code of the last clicked item; it stays "100000" until a left or center item is clicked.
	 */
	public static String backcode = "100000";// 返回区域地区码


	public void setOndismissListener(OndismissListener ondismissListener) {
		OndismissListener = ondismissListener;
	}

	// 回调按钮接口
	public interface OndismissListener {
		void ondismiss();
	}


	public void setOnClickitemListener(OnClickitemListener onClickitemListener) {
		OnClickitemListener = onClickitemListener;
	}

	// 回调按钮接口
	public interface OnClickitemListener {
		void onclickitem();
	}

	/**
	 * 显示获取地区
	 *
	 * @param context
	 */
	public static void GetLocation(final TextView textView,
	                               final Context context,Boolean canbackcancel) {
		final LocationDialog dialog = new LocationDialog(context);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		dialog.setCancelable(canbackcancel);
		final MyListView lvLeft = (MyListView) dialog
				.findViewById(R.id.lv_location_left);
		final MyListView lvCenter = (MyListView) dialog
				.findViewById(R.id.lv_location_center);
		final MyListView lvRight = (MyListView) dialog
				.findViewById(R.id.lv_location_right);

		// Fills the left column with the children of "9999"; its rows appear only when the request
		// succeeds.
		findCityByCode(lvLeft, "9999", context, 0);
		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
			                        long id) {
				System.out.println("lvLeft = " + lleft);
				backcode = lleft.get(position).getCode() + "";
				// The lower columns stay hidden while the new center rows load. Success for type 1
				// makes the center visible again, while a failed load leaves it hidden with empty
				// rows.
				lvCenter.setVisibility(View.INVISIBLE);
				findCityByCode(lvCenter, lleft.get(position).getCode() + "",
						context, 1);
				// getChildAt takes an index among the list's current child views, and the name
				// shown there replaces the TextView's whole text.
				TextView textViewCon = (TextView) lvLeft.getChildAt(position)
						.findViewById(R.id.tv_lv_location_name);
				textView.setText(textViewCon.getText());
				lvRight.setVisibility(View.INVISIBLE);
				if (OnClickitemListener != null) {
					OnClickitemListener.onclickitem();
				}
			}
		});
		lvCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
			                        long id) {
				backcode = lcenter.get(position).getCode() + "";
				TextView textViewCon = (TextView) lvCenter.getChildAt(position)
						.findViewById(R.id.tv_lv_location_name);
				// Keeps only the part before the first dash, so a repeated center pick replaces
				// the old suffix: "A-B" followed by picking "C" gives "A-C", and plain "A" also
				// becomes "A-C".
				if (textView.getText().toString().contains("-")) {
					int index = textView.getText().toString().indexOf("-");
					String s = textView.getText().toString().substring(0, index);
					textView.setText(s + "-" + textViewCon.getText());
				} else {
					textView.setText(textView.getText() + "-"
							+ textViewCon.getText());
				}
				// Dismissing fires the OnDismissListener set below, which relays to
				// OndismissListener if one is set.
				dialog.dismiss();
				if (OnClickitemListener != null) {
					OnClickitemListener.onclickitem();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (OndismissListener != null) {
					OndismissListener.ondismiss();
				}
			}
		});
	}


	/**
	 * Loads the children of code into listView. type 0 fills lleft, 1 fills lcenter and any other
	 * value fills lright. context must be an Activity because of the cast. A failed request for
	 * type 1 empties the center column; for other types it is ignored, so the column keeps its
	 * previous rows.
	 */
	public static void findCityByCode(final ListView listView,
	                                  String code, final Context context, final int type) {
		// The parent code is sent as the single POST parameter "code".
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("code", code);
		VolleyRequestUtil.RequestPost((Activity) context,
				Constants.UrlfindCityByCode, "findCityByCode", paramsMap,
				new VolleyListenerInterface(context,
						VolleyListenerInterface.mListener,
						VolleyListenerInterface.mErrorListener) {


					@Override
					public void onMyError(VolleyError error) {
						if (type == 1) {
							lcenter = new ArrayList<Location.BaseCity>();
							listView.setAdapter(new LocationAdapter(context,
									lcenter));
						}
					}

					@Override
					public void onMySuccess(String result) {
						LocationAdapter locationAdapter;
						if (type == 0) {
							lleft = JsonParser.parserLocation(result).getData();
							locationAdapter = new LocationAdapter(context,
									lleft);
							listView.setAdapter(locationAdapter);
						} else if (type == 1) {
							lcenter = JsonParser.parserLocation(result)
									.getData();
							locationAdapter = new LocationAdapter(context,
									lcenter);
							listView.setAdapter(locationAdapter);
							// Undoes the INVISIBLE set by the left-column click handler.
							listView.setVisibility(View.VISIBLE);
						} else {
							lright = JsonParser.parserLocation(result)
									.getData();
							locationAdapter = new LocationAdapter(context,
									lright);
							listView.setAdapter(locationAdapter);
						}
					}
				});
	}

	/**
	 * Callers read the selected area code here; it reflects the last click in any dialog, not only
	 * the most recent one.
	 */
	public static String getCode() {
		return backcode;
	}

}
