/*
 * Builds the cells of a one-month calendar grid from a Calendar and marks the days listed in
 * signList. The constructor moves the calendar to the first of its month and calls refreshDays.
 * refreshDays fills days and dayList in step: leading blank cells up to the weekday of the first,
 * then one entry per date. getCount reads days and getView reads dayList, highlighting a cell
 * whose date matches a signList entry.
 */
package com.torralia.siji.Adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralia.siji.Model.Day;
import com.torralia.siji.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarAdapter extends BaseAdapter {

    ArrayList<Day> dayList = new ArrayList<>();
    ArrayList<Day> signList = new ArrayList<>();
    Context context;
    Calendar cal;
    static final int FIRST_DAY_OF_WEEK = 0;
    public String[] days;

    /**
     * The passed Calendar is the caller's own instance, so setting its date to 1 changes it for
     * the caller too.
     */
    public CalendarAdapter(Context context, Calendar cal, ArrayList<Day> signList) {
        this.cal = cal;
        this.context = context;
        this.signList = signList;
        cal.set(Calendar.DATE, 1);
        refreshDays();
    }

    @Override
    public int getCount() {
        // Uses days.length, which refreshDays keeps equal to dayList.size().
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return dayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so ids do not distinguish cells.
        return 0;
    }

    public int getMonth() {
        return cal.get(Calendar.MONTH);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on each call, ignoring convertView.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.day_view, null);
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.today_frame);//高亮
        Calendar mycal = Calendar.getInstance(TimeZone.getDefault(),
                Locale.getDefault());
        Day today = dayList.get(position);
        for (int i = 0; i < signList.size(); i++) {
            // Day months come from Calendar.MONTH, where 0 is January, while signList months are
            // compared as one-based, hence the +1.
            if ((today.getYear() == signList.get(i).getYear())
                    && ((today.getMonth() + 1) == signList.get(i).getMonth())
                    && (today.getDay() == signList.get(i).getDay())) {

                frameLayout.setVisibility(View.VISIBLE);
            }
        }

        TextView dayNumber = (TextView) v.findViewById(R.id.textView1);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl);

        dayNumber.setVisibility(View.VISIBLE);
        rl.setVisibility(View.VISIBLE);

        Day day = dayList.get(position);
        // Day 0 marks a leading blank cell, whose content is hidden with GONE.
        if (day.getDay() == 0) {
            rl.setVisibility(View.GONE);
        } else {
            dayNumber.setVisibility(View.VISIBLE);
            dayNumber.setText(""+day.getDay());
        }
        return v;
    }

    /**
     * Needs cal on the first of the month, as the constructor ensures, because dow is read as the
     * weekday of the current date.
     */
    public void refreshDays() {
        dayList.clear();
        int dmax = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dow = cal.get(Calendar.DAY_OF_WEEK);
        int myear = cal.get(Calendar.YEAR);
        int mmonth = cal.get(Calendar.MONTH);
        TimeZone timeZone = TimeZone.getDefault();

        // Sunday is weekday 1, so a month starting on Sunday needs no leading blanks. Otherwise
        // dow-1 blanks precede day 1.
        if (dow == Calendar.SUNDAY) {
            days = new String[dmax];
        } else {
            days = new String[dmax + dow - 1];
        }
        int field_offset = dow;
        if (dow > 1) {
            // Take a 30-day month starting on Tuesday (dow 3): days gets length 32. This loop adds
            // three blanks, the removal below leaves two, and the next loop writes dates 1 to 30
            // into offsets 2 to 31.
            for (int offset = 0; offset < dow + FIRST_DAY_OF_WEEK; offset++) {
                days[offset] = "";
                Day day = new Day(context, 0, 0, 0);
                dayList.add(day);
            }
        }else{
            field_offset = 1;
        }
        // Drops the one extra blank added above so that dayList lines up with days.
        if(field_offset>0&&dayList.size()>0&&field_offset!=1){
            dayList.remove(field_offset-1);
        }
        // Starts at offset dow-1, overwriting the last blank string written into days.
        for (int offset = field_offset-1, day = 1; offset < days.length; day++, offset++) {
            Day dayclone = new Day(context, day, myear, mmonth);
            Calendar c = Calendar.getInstance();
            c.set(myear, mmonth, day);
            long  timeMillis = c.getTimeInMillis();
            int julianDay = Time.getJulianDay(timeMillis,
                    TimeUnit.MILLISECONDS.toSeconds(timeZone.getOffset(timeMillis)));
            dayclone.setAdapter(this);
            days[offset] = "" + day;
            dayList.add(dayclone);
        }
    }

    public void signDays() {

    }
}
