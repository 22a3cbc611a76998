/*
 * Shows order totals and a paged order list for a date range passed in through the Intent, using
 * the same layout and endpoint as the today-only screen. onCreate hides the query icon and reads
 * the user's mid, the begin and over dates, and the shop id. It converts the dates to second
 * timestamps, labels the range, wires the list and loads page 1. Responses fill the three totals
 * labels and the adapter. An idle scroll that ends on the last row loads the next page, and the
 * flag field limits zero totals to responses before the first settled scroll.
 */
package com.elrarix.weikepai.activity.rebuild;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.OrderDataTwoAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.OrderDataBean;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 数据管理列表页
 */

@ContentView(R.layout.activity_order_data)
public class OrderDataTwoActivity extends BaseActivity implements AbsListView.OnScrollListener{

    /**
     * Injected only so onCreate can hide it.
     */
    @ViewInject(R.id.a_querydata)
    private ImageView a_querydata;
    @ViewInject(R.id.a_title)
    private TextView a_title;

    private View mFooterView;
    private Context context;

    @ViewInject(R.id.nowdata_name_tv)
    private TextView nowdata_name_tv;
    @ViewInject(R.id.nowdata_peopnum_tv)
    private TextView nowdata_peopnum_tv;
    @ViewInject(R.id.nowdata_ordernum_tv)
    private TextView nowdata_ordernum_tv;
    @ViewInject(R.id.nowdata_moneynum_tv)
    private TextView nowdata_moneynum_tv;
    @ViewInject(R.id.nowdata_list)
    private ListView nowdata_list;
    @ViewInject(R.id.nodata_layout)
    private LinearLayout nodata_layout;

    private List<OrderDataBean.DataBean>mList = new ArrayList<>();
    private OrderDataTwoAdapter mAdapter;
    private int mPage = 1;
    /**
     * 0 until the first idle scroll state, then 1; it decides whether an empty response writes
     * zero totals.
     */
    private int flag = 0;

    private String beg_time,ove_time;          //开始/结束时间
    private String b_time, o_time;   //时间戳
    private String shopid;
    private String mid;
    private String otime,btime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        // Runs right after super.onCreate, so the injected views must already be bound here.
        a_title.setText("数据");
        context = this;
        a_querydata.setVisibility(View.GONE);
        // Requires a logged-in user, since getCurrentUser() is dereferenced directly.
        mid = ((Myapplication)getApplication()).getCurrentUser().getMid();
        beg_time = getIntent().getStringExtra("begin_time");
        ove_time = getIntent().getStringExtra("over_time");
        // Each yyyy-MM-dd extra becomes local midnight in seconds; a missing or malformed date
        // does not yield a valid start or end here.
        b_time = String.valueOf(dateToTimestamp(beg_time));
        o_time = String.valueOf(dateToTimestamp(ove_time));
        // Shows the raw date strings from the Intent, not the converted timestamps.
        nowdata_name_tv.setText("查询  " + beg_time + " 至 " + ove_time);
        // Uses the "mshopid" key, the one OrderDataActivity puts on its outgoing Intent.
        shopid = getIntent().getStringExtra("mshopid");
        nodata_layout.setVisibility(View.GONE);
        initView();
        // initView must precede loadData so the adapter and footer exist when the response
        // arrives.
        loadData(mPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mFooterView = getLayoutInflater().inflate(R.layout.item_loading_more, null);
        mAdapter = new OrderDataTwoAdapter(context);
        // The footer counts in getCount(), so the bottom test in onScrollStateChanged fires when
        // the footer row is the last visible.
        nowdata_list.addFooterView(mFooterView);
        nowdata_list.setAdapter(mAdapter);
        nowdata_list.setOnScrollListener(this);
    }

    /**
     * Parses yyyy-MM-dd as local midnight and returns whole seconds, or 0 when parsing fails.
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

    private void loadData(int page){
        RequestParams params = new RequestParams(
                "http://shop-api.example/?api/listShopOrderInfoNew/YOUR_API_KEY/1/");
        params.addParameter("shopid",shopid);
        params.addParameter("mid",mid);
        params.addParameter("start",b_time);
        params.addParameter("end",o_time);
        params.addParameter("page",page);
        params.addParameter("pagesize",10);
        x.http().post(params, new Callback.CommonCallback<OrderDataBean>() {
            @Override
            public void onSuccess(OrderDataBean result) {
                if (result.getRet() == 1){
                    if (result.getData().size() == 0){
                        // An all-count of 0 reveals the empty state, and the footer is hidden in
                        // either empty case.
                        if (result.getAllCount() == 0){
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                        mFooterView.setVisibility(View.GONE);
                        // Zeros are written only before the first settled scroll; a later empty
                        // page keeps the totals already shown.
                        if (flag == 0){
                            nowdata_peopnum_tv.setText("0人");
                            nowdata_ordernum_tv.setText("0笔");
                            nowdata_moneynum_tv.setText("0元");
                        }
                    }else{
                        // At most 10 people, the page size, means everything fits on one page, so
                        // the footer is hidden.
                        if (result.getAllPeople() <= 10){
                            mFooterView.setVisibility(View.GONE);
                        }
                        nowdata_peopnum_tv.setText(String.valueOf(result.getAllPeople())+"人");
                        nowdata_ordernum_tv.setText(String.valueOf(result.getAllCount())+"笔");
                        nowdata_moneynum_tv.setText(String.valueOf(result.getAllMoney())+"元");
                        // Holds this page's rows only; the adapter's setData decides what the list
                        // shows.
                        mList = result.getData();
                        mAdapter.setData(mList);
                    }
                }else {
                    nodata_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                nodata_layout.setVisibility(View.VISIBLE);
                ToastUtil.showToast("服务器异常，请稍后再试",OrderDataTwoActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Both ids are bound, but only the back arrow has a case; the query icon is hidden in
     * onCreate.
     */
    @Event(value = {R.id.a_back, R.id.a_querydata})
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                flag = 1;
                // load the next page once scrolling stops at the last item
                boolean isBottom = view.getLastVisiblePosition() == view.getCount()-1;
                // With 10 rows plus the footer, the count is 11, so isBottom holds when the last
                // visible position is 10; the page is incremented before the request.
                if (isBottom) {
                    loadData(++mPage);
                }
                break;
            default:
                break;
        }
    }
}
