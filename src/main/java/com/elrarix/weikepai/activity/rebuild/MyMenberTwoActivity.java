/*
 * Shows a shop's member list for a date range passed in through the starting Intent. onCreate
 * reads the shop id and the two yyyy-MM-dd dates and turns them into second-based timestamps.
 * onResume then binds the views and posts a request for page mPage. The xUtils callback either
 * fills the count label and the adapter or reveals the empty-state layout. The timestamps must be
 * set before getData runs, and the onCreate-then-onResume order ensures this.
 */
package com.elrarix.weikepai.activity.rebuild;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.MyMemAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.MyMenberBean;
import com.elrarix.weikepai.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyMenberTwoActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private ListView listView;
    private View mFooterView;

    /**
     * Starts at 1, and neither scroll callback changes it, so each request asks for page 1.
     */
    private int mPage = 1;
    private MyMemAdapter mAdapter;

    private List<MyMenberBean.DataBean> mList;
    /**
     * Overwritten in getDataFromIntent with the "mshopid" extra; it becomes null if the Intent
     * lacks that extra.
     */
    private String mShopId = "";
    private TextView awt_chaxun;

    private String beg_time,ove_time;          //开始/结束时间
    /**
     * Seconds since the epoch as decimal strings, sent as the start and end request parameters.
     */
    private String b_time, o_time;   //时间戳

    private ImageView back_btn;
    private TextView  title;

    private LinearLayout my_member_wu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_menber_two);
        // Must run before onResume calls getData, so that the shop id and both timestamps are in
        // place for the request.
        getDataFromIntent();
    }

    private void initView() {
        awt_chaxun = (TextView) findViewById(R.id.awt_chaxun_result);
        listView = (ListView) findViewById(R.id.awt_list);
        title = (TextView) findViewById(R.id.a_title);
        title.setText("我的会员");
        back_btn = (ImageView) findViewById(R.id.a_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_member_wu = (LinearLayout) findViewById(R.id.award_layout);
        // Hidden on each bind; only the response callbacks make it visible again.
        my_member_wu.setVisibility(View.GONE);

        mFooterView = getLayoutInflater().inflate(R.layout
                .item_loading_more, null);
        mAdapter = new MyMemAdapter(context);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the views, adapter and scroll listener are rebound and the
        // empty-state layout is hidden again before each reload.
        initView();
        getData(mPage);
    }


    private void getDataFromIntent() {
        mShopId = getIntent().getStringExtra("mshopid");
        beg_time = getIntent().getStringExtra("begin_time");
        ove_time = getIntent().getStringExtra("over_time");
        // An unparseable date becomes "0" here, because dateToTimestamp returns 0 on a
        // ParseException.
        b_time = String.valueOf(dateToTimestamp(beg_time));
        o_time = String.valueOf(dateToTimestamp(ove_time));
    }

    /**
     * Parses a yyyy-MM-dd string as midnight in the device's default time zone and returns
     * seconds, dropping milliseconds with integer division: a parse giving 1,600,000,000,000 ms
     * yields 1,600,000,000. A string that doesn't match the pattern returns 0.
     */
    public static long dateToTimestamp(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        long timestamp = 0;
        try {
            date = simpleDateFormat.parse(time);
            timestamp = date.getTime() / 1000;
        } catch (ParseException e) {
        }
        return timestamp;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void getData(int page) {
        // Posts the shop id, the start and end seconds, the page number and a fixed page size of
        // 10; the response is deserialized into MyMenberBean.
        RequestParams params = new RequestParams("http://shop-api.example/?api/getuserlistforapp/YOUR_API_KEY/1/");
        params.addParameter("shopid", mShopId);
        params.addParameter("start", b_time);
        params.addParameter("end", o_time);
        params.addParameter("page", page);
        params.addParameter("pagesize", 10);
        x.http().post(params, new Callback.CommonCallback<MyMenberBean>() {
            @Override
            public void onSuccess(MyMenberBean result) {
                // ret 1 with empty data shows the empty state only when count is also 0, and empty
                // data with a non-zero count changes nothing. Non-empty data shows the count and
                // hands the rows to the adapter. Any other ret shows the count and the empty state
                // together.
                if (result.getRet() == 1){
                    if (result.getData().size()==0){
                        if (result.getCount() == 0){
                            my_member_wu.setVisibility(View.VISIBLE);
                        }
                    }else {
                        awt_chaxun.setText(String.valueOf(result.getCount()));
                        mList = result.getData();
                        mAdapter.setData(mList);
                    }
                }else {
                    awt_chaxun.setText(String.valueOf(result.getCount()));
                    my_member_wu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request or parse failure lands here; it shows the empty state and a toast.
                my_member_wu.setVisibility(View.VISIBLE);
                ToastUtil.showToast("服务器异常，请稍后再试",MyMenberTwoActivity.this);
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
