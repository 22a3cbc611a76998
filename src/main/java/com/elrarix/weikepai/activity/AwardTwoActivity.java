/*
 * Shows the prize report for a chosen date range. The shop id and two yyyy-MM-dd strings arrive as
 * the "mshopid", "begin_time" and "over_time" extras; the dates are turned into second timestamps
 * and posted with the shop id to the getShopReport endpoint as startTime and endTime. On success
 * the total is written and the record list is filled. A reply whose ret is not 1 shows the no-data
 * layout and a warning dialog, and a failed request shows it with a toast. initView must run
 * before getDataFromServer so the callback finds its views.
 */
package com.elrarix.weikepai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.adapter.AwardAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.AwardBean;
import com.elrarix.weikepai.activity.rebuild.bean.AwardTwoBean;
import com.elrarix.weikepai.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AwardTwoActivity extends BaseActivity {
    private TextView awt_chaxun;
    private ListView listView;
    private String mShopId = "";
    private List<AwardTwoBean.RecordBean> mList;
    private AwardAdapter mAdapter;
    private ImageView back_btn;
    /**
     * Raw date strings from the intent; b_time and o_time hold their converted second timestamps
     * as text.
     */
    private String beg_time, ove_time;
    private LinearLayout my_member_wu;

    private TextView title;
    private String b_time, o_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_two);

        initView();
        getDataFromIntent();
        getDataFromServer();

        mAdapter = new AwardAdapter(context);
        listView.setAdapter(mAdapter);
    }

    private void initView() {
        awt_chaxun = (TextView) findViewById(R.id.awt_chaxun_result);
        listView = (ListView) findViewById(R.id.awt_list);
        title = (TextView) findViewById(R.id.a_title);
        title.setText("奖品发放");
        back_btn = (ImageView) findViewById(R.id.a_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_member_wu = (LinearLayout) findViewById(R.id.award_layout);

    }

    private void getDataFromIntent() {
        mShopId = getIntent().getStringExtra("mshopid");
        beg_time = getIntent().getStringExtra("begin_time");
        ove_time = getIntent().getStringExtra("over_time");
        // A date string that fails to parse becomes "0", and that value is what gets sent to the
        // server.
        b_time = String.valueOf(dateToTimestamp(beg_time));
        o_time = String.valueOf(dateToTimestamp(ove_time));
    }

    /*
  日期格式字符串转换成秒级时间戳
  time 字符串日期，格式为yyyy-MM-dd，解析失败时返回0*/
    public static long dateToTimestamp(String time) {
        // A new formatter is built on each call; it parses in the device's default time zone, so
        // the result is local midnight of the given day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long timestamp = 0;
        try {
            Date date = simpleDateFormat.parse(time);
            // getTime is in milliseconds, and integer division truncates to whole seconds, e.g.
            // 86,400,500 ms becomes 86,400.
            timestamp = date.getTime() / 1000;
        } catch (ParseException e) {
        }

        return timestamp;
    }

    /*
网络请求
 */
    private void getDataFromServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }).start();
    }

    private void getData() {
        RequestParams params = new RequestParams("http://api.example/?api/getShopReport/YOUR_API_KEY/1/");
        params.addParameter("shop_id", mShopId);
        params.addParameter("startTime", b_time);
        // Both bounds are sent as strings of seconds, as produced in getDataFromIntent.
        params.addParameter("endTime", o_time);
        x.http().post(params, new Callback.CommonCallback<AwardBean>() {
            @Override
            public void onSuccess(AwardBean result) {
                if (result.getRet() == 1) {
                    // Only the total count is shown here; the reply's today count is not used on
                    // this screen.
                    awt_chaxun.setText(String.valueOf(result.getData().getNum()));
                    mList = result.getData().getRecord();
                    mAdapter.setData(mList);
                } else {
                    my_member_wu.setVisibility(View.VISIBLE);
                    // Unlike AwardActivity, a non-success ret also raises a warning dialog on top
                    // of showing the no-data view.
                    new SweetAlertDialog(AwardTwoActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("服务器暂无数据")
                            .show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                my_member_wu.setVisibility(View.VISIBLE);
                ToastUtil.showToast("服务器异常，请稍后再试", AwardTwoActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


}
