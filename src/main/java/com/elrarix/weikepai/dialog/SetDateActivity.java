/*
 * Lets the user pick a start date and an end date in a DatePickerDialog, checks them, and opens a
 * result screen with the shop id and both dates. Tapping either date field sets dateField before
 * the dialog opens, and the dialog's callback reads dateField to decide which string and which
 * TextView to update. Both dates stay empty strings until they are picked. queryScreen chooses the
 * target screen and can be overridden by subclasses.
 */
package com.elrarix.weikepai.dialog;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.AwardTwoActivity;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.MyMenberTwoActivity;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择查询时间段：开始日期和结束日期（yyyy-MM-dd）。
 * "activity" 为 "1" 时查询奖品发放（AwardTwoActivity），为 "2" 时查询会员（MyMenberTwoActivity）。
 */
@ContentView(R.layout.activity_set_date)
public class SetDateActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.set_date_begin)
    private TextView set_date_begin;
    @ViewInject(R.id.set_date_over)
    private TextView set_date_over;

    private String mShopId;
    private String mActivity;
    /**
     * An empty string means the date is not yet picked; getTime and getSure both test for ""
     * rather than null.
     */
    private String begin_time = "";
    private String over_time = "";
    private int dateField = 1;//1 开始时间，2 结束时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("选择时间");
        // Passed on unchanged to the result screen; it is null if the starting intent did not
        // supply it.
        mShopId = getIntent().getStringExtra("mshopid");
        // Only "1" selects AwardTwoActivity in queryScreen; any other value, null included,
        // selects MyMenberTwoActivity.
        mActivity = getIntent().getStringExtra("activity");
    }

    @Event({R.id.a_back, R.id.set_date_begin, R.id.set_date_over, R.id.set_date_sure})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back://返回
                finish();
                break;
            case R.id.set_date_begin://开始时间
                // Set before the dialog opens, because onDateSet reads this field rather than a
                // captured value to know which date to store.
                dateField = 1;
                getTime(begin_time);
                break;
            case R.id.set_date_over://结束时间
                dateField = 2;
                getTime(over_time);
                break;
            case R.id.set_date_sure://查询
                getSure();
                break;
        }
    }

    /**
     * 日期选择框，打开时显示已选的日期（未选时为今天）
     */
    private void getTime(String date) {
        Calendar calendar = Calendar.getInstance();
        if (!"".equals(date)) {
            // A non-empty date here was built by onDateSet, so it splits into year, month and day;
            // its month is 1-based and Calendar's is 0-based, hence the minus one.
            String[] split = date.split("-");
            calendar.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String month1;//月份
                String day1;//日期
                // monthOfYear is 0-based, so 0 to 8 are the first nine months and get a leading
                // zero: 2 becomes "03", while 9 becomes "10" without padding.
                if (monthOfYear < 9) {
                    month1 = "0" + (monthOfYear + 1);
                } else {
                    month1 = String.valueOf(monthOfYear + 1);
                }
                // Days 1 to 9 are padded, e.g. 5 gives "05", so the string always has fixed field
                // widths, which the string comparison in getSure depends on.
                if (dayOfMonth <= 9) {
                    day1 = "0" + dayOfMonth;
                } else {
                    day1 = String.valueOf(dayOfMonth);
                }
                String dateStr = year + "-" + month1 + "-" + day1;
                if (dateField == 1) {
                    begin_time = dateStr;
                    set_date_begin.setText(dateStr);
                } else {
                    over_time = dateStr;
                    set_date_over.setText(dateStr);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 查询结果页：奖品发放或会员
     */
    protected Class<?> queryScreen() {
        return "1".equals(mActivity) ? AwardTwoActivity.class : MyMenberTwoActivity.class;
    }

    private void getSure() {
        if ("".equals(begin_time)) {
            ToastUtil.showToast("请选择开始时间", this);
            return;
        }
        if ("".equals(over_time)) {
            ToastUtil.showToast("请选择结束时间", this);
            return;
        }
        // 两个日期都是补零的 yyyy-MM-dd，按字符串比较即按日期先后比较
        if (begin_time.compareTo(over_time) > 0) {
            ToastUtil.showToast("开始时间不能晚于结束时间", this);
            return;
        }
        Intent intent = new Intent(this, queryScreen());
        intent.putExtra("mshopid", mShopId);
        intent.putExtra("begin_time", begin_time);
        intent.putExtra("over_time", over_time);
        startActivity(intent);
        // Closes the picker, so Back from the result screen does not return here.
        finish();
    }
}
