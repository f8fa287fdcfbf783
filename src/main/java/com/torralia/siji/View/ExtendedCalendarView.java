/*
 * Shows the current month as a grid with signed-in days marked, built by CalendarAdapter from
 * today's Calendar and a list of Day entries. The constructor draws the grid at once with an empty
 * list. Later, the static add finds this view on the current screen and redraws it with the real
 * list.
 */
package com.torralia.siji.View;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralia.siji.Adapter.CalendarAdapter;
import com.torralia.siji.Model.Day;
import com.torralia.siji.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 签到日历：显示本月的月历（CalendarAdapter），已签到的日子高亮。
 * 放在 activity_sign 里，id 为 calendar_sign，签到数据到了以后由 add(...) 刷新。
 */
public class ExtendedCalendarView extends LinearLayout {

    private TextView tvMonth;
    private GridView gvCalendar;

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_extendedcalendar, this, true);
        tvMonth = (TextView) findViewById(R.id.tv_calendar_month);
        gvCalendar = (GridView) findViewById(R.id.gv_calendar);
        // An empty list lets the month grid appear before any sign data arrives.
        setSignList(new ArrayList<Day>());
    }

    /**
     * 用签到的日子（月份从 1 开始）重新显示本月。
     */
    private void setSignList(ArrayList<Day> signList) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so January (0) is shown as 1月.
        tvMonth.setText(cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月");
        // Each call builds a new adapter, so the whole grid is redrawn for the month current at
        // the time of the call.
        gvCalendar.setAdapter(new CalendarAdapter(getContext(), cal, signList));
    }

    /**
     * 签到列表返回后调用：在当前界面的日历上标出已签到的日子，并把连续签到天数写到 tv_sign_num。
     */
    public static void add(Context context, ArrayList<Day> signList, int count) {
        // context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        ExtendedCalendarView calendarView = (ExtendedCalendarView) activity.findViewById(R.id.calendar_sign);
        // A view missing from the screen is skipped, so calling this from another screen changes
        // nothing.
        if (calendarView != null) {
            calendarView.setSignList(signList);
        }
        TextView tvNum = (TextView) activity.findViewById(R.id.tv_sign_num);
        if (tvNum != null) {
            tvNum.setText("已连续签到" + count + "天");
        }
    }
}
