/*
 * Lets the user pick weekdays and one or more time periods, then returns them to the caller as
 * comma-terminated strings. Intent extras choose the titles (page 0 means available time, any
 * other value means business hours), and when nic is 5 they preselect days from a week string. The
 * first period is seeded from the begintime and endtime extras. The public methods
 * setWeekSelected, setTime and deleteTime change the shared timeBeans and periods lists. setTime
 * opens TimePickerFragment, whose callback writes the chosen time into the period that setTime
 * recorded. Confirm runs checkTime and then returns the strings through setResult.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.PeriodAdapter;
import com.elrarix.weikepai.activity.rebuild.adapter.WeekAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.TimeBean;
import com.elrarix.weikepai.fragment.OnTimePickerEndSetListener;
import com.elrarix.weikepai.fragment.TimePickerFragment;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvHandle;
    private TextView tvWeekTitle;
    private RecyclerView rvWeek;
    private TextView tvTimeTitle;
    private TextView tvAdd;
    private RecyclerView rvTime;
    /**
     * Always seven entries, for days 1 to 7 at indexes 0 to 6, built by getData and shared with
     * WeekAdapter.
     */
    List<TimeBean> timeBeans = new ArrayList<>();
    private WeekAdapter mWeekAdapter;
    private PeriodAdapter mPeriodAdapter;
    private Context context = this;
    /**
     * Shared with PeriodAdapter; the picker callback and deleteTime change it in place and then
     * notify the adapter.
     */
    List<TimeBean.Period> periods = new ArrayList<>();
    private TimePickerFragment timePickerFrg;

    private int mPageId;
    /**
     * Only the value 5 turns on preselecting days from the week extra in showView.
     */
    private int mnic;
    private String week;
    private String begintime;
    private String endtime;

    private String mTime;
    private int mPosition; // 标记时间段的position
    private int mFlag; // 标记开始时间和结束时间


    /**
     * Sent as the result code, so the caller must test for 1 rather than RESULT_OK.
     */
    private static final int ADD_TIME = 1;
    private String weekStr; // 每周可用
    private String beginTimeStr;
    private String endTimeStr;

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.a_back);
        tvTitle = (TextView) findViewById(R.id.a_title);
        tvHandle = (TextView) findViewById(R.id.handle);
        tvWeekTitle = (TextView) findViewById(R.id.tv_week_title);
        rvWeek = (RecyclerView) findViewById(R.id.rv_week);
        tvTimeTitle = (TextView) findViewById(R.id.tv_time_title);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        rvTime = (RecyclerView) findViewById(R.id.rv_time);
    }

    /**
     * Order matters: getDataFromIntent must run before showView and setRecyclerView, which read
     * the extras. getData must run before showView, which indexes timeBeans 0 to 6. selectTime
     * must run before any setTime call can show the picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_time);
        findViews();
        getDataFromIntent();
        getData();
        showView();
        setEvent();
        setRecyclerView();
        selectTime();
    }

    private void selectTime() {
        timePickerFrg = new TimePickerFragment();
        // Runs after the user confirms a time and reads mPosition and mFlag, which setTime stored
        // before opening the dialog.
        timePickerFrg.setOnTimePickerEndSetListener(new OnTimePickerEndSetListener() {
            @Override
            public void onTimePickerEndSet(int hourOfDay, int minute) {

                String hour;

                // Pads both parts to two digits, so hour 9 and minute 5 give "09:05", which keeps
                // the strings in the same HH:mm form as the defaults in checkTime.
                if (hourOfDay < 10) {
                    hour = "0" + hourOfDay;
                } else {
                    hour = String.valueOf(hourOfDay);
                }

                String minute2;

                if (minute < 10) {
                    minute2 = "0" + minute;
                } else {
                    minute2 = String.valueOf(minute);
                }

                mTime = hour + ":" + minute2;

                Log.e("--->>>>>", "setTime: " + mTime);

                // Flag 1 sets the start time; any other flag sets the end time.
                if (mFlag == 1) {
                    periods.get(mPosition).setStartTime(mTime);
                } else {
                    periods.get(mPosition).setEndTime(mTime);
                }

                mPeriodAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setRecyclerView() {
        // 每周可用

        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        // Five columns put the seven day cells on two rows, five and then two.
        rvWeek.setLayoutManager(layoutManager);
        mWeekAdapter = new WeekAdapter(context, timeBeans);
        rvWeek.setAdapter(mWeekAdapter);

        // 可用时段

        TimeBean.Period period = new TimeBean.Period();
        // The first period is always added, even when the extras are null; checkTime then refuses
        // to finish until both times are picked.
        period.setStartTime(begintime);
        period.setEndTime(endtime);
        periods.add(period);
        rvTime.setLayoutManager(new LinearLayoutManager(context));
        mPeriodAdapter = new PeriodAdapter(context, periods);
        rvTime.setAdapter(mPeriodAdapter);

    }

    private void getData() {
        // Day numbers run from 1 to 7, so the number of the day at index i is i + 1.
        for (int i = 1; i < 8; i++) {
            TimeBean timeBean = new TimeBean();
            timeBean.setWeek(i);
            timeBeans.add(timeBean);
        }
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        mPageId = intent.getIntExtra("page", 0);
        mnic = intent.getIntExtra("nic", 0);
        week = intent.getStringExtra("week");
        begintime = intent.getStringExtra("begintime");
        endtime = intent.getStringExtra("endtime");


    }

    private void showView() {
        //0表示添加可用时间，其余表示营业时间
        if (mPageId == 0) {
            tvTitle.setText("添加可用时间");
            tvWeekTitle.setText("每周可用");
            tvTimeTitle.setText("可用时段");
        } else {
            tvTitle.setText("营业时间");
            tvWeekTitle.setText("营业日");
            tvTimeTitle.setText("营业时段");
        }

        tvHandle.setText("确定");

        if (mnic == 5) {

            // Uses substring matching, so a week string such as "1,3," marks indexes 0 and 2.
            if (week.contains("1")) {
                timeBeans.get(0).setSelected(1);
            }

            if (week.contains("2")) {
                timeBeans.get(1).setSelected(1);
            }
            if (week.contains("3")) {
                timeBeans.get(2).setSelected(1);
            }
            if (week.contains("4")) {
                timeBeans.get(3).setSelected(1);
            }
            if (week.contains("5")) {
                timeBeans.get(4).setSelected(1);
            }
            if (week.contains("6")) {
                timeBeans.get(5).setSelected(1);
            }
            if (week.contains("7")) {
                timeBeans.get(6).setSelected(1);
            }

            if (begintime != null && !"".equals(begintime) && begintime.equals("null")) {
            }
            if (endtime != null && !"".equals(endtime) && endtime.equals("null")) {
            }


        }

    }


    private void setEvent() {
        ivBack.setOnClickListener(this);
        tvHandle.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.handle:

                // Nothing is returned while checkTime fails; a missing day shows a toast, but an
                // incomplete period returns silently.
                if (checkTime()) {
                    addTime();
                }


                break;


        }
    }

    // 选择时间
    public void setTime(int position, int flag) {
        // Stored first because the picker dialog answers later through the callback from
        // selectTime, which reads both fields.
        this.mPosition = position;

        mFlag = flag;

        timePickerFrg.show(getFragmentManager(), "timePickerFrg");

    }

    /**
     * Builds comma-terminated strings, e.g. days 1 and 3 give "1,3,", and periods 09:00–12:00 and
     * 14:00–18:00 give "09:00,14:00," and "12:00,18:00,". Returns false with a toast when no day
     * is selected. Returns false without a toast when any period has a missing or empty start or
     * end. With no periods the whole day "00:00" to "23:59" is used.
     */
    private boolean checkTime() {

        StringBuilder stringBuilder = new StringBuilder();

        int size = timeBeans.size();

        for (int i = 0; i < size; i++) {
            if (1 == timeBeans.get(i).getSelected()) {
                stringBuilder.append(timeBeans.get(i).getWeek() + ",");
            }
        }

        weekStr = stringBuilder.toString();

        if ("".equals(weekStr) || weekStr == null) {
            ToastUtil.toast("请选择每周可用时间",context);
            return false;
        }

        try {
            size = periods.size();

            if (size != 0) {
                StringBuilder beginTime = new StringBuilder("");
                StringBuilder endTime = new StringBuilder("");

                for (int i = 0; i < size; i++) {
                    if (periods.get(i).getStartTime() == null || "".equals(periods.get(i).getStartTime())
                            || periods.get(i).getEndTime() == null || "".equals(periods.get(i).getEndTime())) {
                        return false;
                    }

                    beginTime.append(periods.get(i).getStartTime() + ",");
                    endTime.append(periods.get(i).getEndTime() + ",");
                }

                beginTimeStr = beginTime.toString();
                endTimeStr = endTime.toString();

            } else {
                beginTimeStr = "00:00";
                endTimeStr = "23:59";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    private void addTime() {

        Intent intent = new Intent();
        intent.putExtra("weekStr", weekStr);
        intent.putExtra("beginTimeStr", beginTimeStr);
        intent.putExtra("endTimeStr", endTimeStr);
        // weekStr, beginTimeStr and endTimeStr were just filled by checkTime; calling this without
        // it would return stale or null strings.
        setResult(ADD_TIME, intent);
        Log.d("111111116",weekStr+"--"+beginTimeStr+"--"+endTimeStr);
        finish();
    }

    /**
     * Position is the timeBeans index, so position 0 toggles day 1. Selected is stored as 1 and
     * cleared as 0, the value checkTime tests.
     */
    public void setWeekSelected(int position, boolean isChecked) {

        if (isChecked) {
            timeBeans.get(position).setSelected(1);
        } else {
            timeBeans.get(position).setSelected(0);
        }
    }

    public void deleteTime(int position) {
        int size = periods.size();

        // Removes only the period at the given position; a position outside the list removes
        // nothing, and the adapter is still notified.
        for (int i = 0; i < size; i++) {
            if (i == position) {
                periods.remove(i);
            }
        }

        mPeriodAdapter.notifyDataSetChanged();
    }
}
