/*
 * Value object for one calendar cell. Year, month and day are fixed at construction and can only
 * be read afterwards. An adapter reference can be attached later through setAdapter.
 */
package com.torralia.siji.Model;

import android.content.Context;

import com.torralia.siji.Adapter.CalendarAdapter;

/**
 * 日历中的一天（不是接口数据）。day 为 0 表示月初的空白格。
 */
public class Day {

    private Context context;
    private int day;
    private int year;
    private int month;
    private CalendarAdapter adapter;

    public Day(Context context, int day, int year, int month) {
        this.context = context;
        this.day = day;
        this.year = year;
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setAdapter(CalendarAdapter adapter) {
        this.adapter = adapter;
    }
}
