/*
 * Shows today's order totals for a shop, a paged list of order rows, and a button that opens a
 * date-picker screen. onCreate relies on xUtils having bound the annotated views. It reads the
 * shop id and the current user's mid, computes today's timestamps, wires the list and loads page
 * 1. Each response updates the people, order and money labels and the adapter. When scrolling
 * stops on the last row, the next page is requested. The flag field records whether a scroll has
 * settled, so zero totals are written only before that.
 */
package com.elrarix.weikepai.activity.rebuild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.OrderDataAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.OrderDataBean;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.dialog.SetDatebottomActivity;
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
public class OrderDataActivity extends BaseActivity implements AbsListView.OnScrollListener{

    @ViewInject(R.id.a_title)
    private TextView a_title;

    private View mFooterView;

    /**
     * Set to this activity in onCreate, before initView builds the adapter with it.
     */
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
    private OrderDataAdapter mAdapter;
    private int mPage = 1;
    private String shopid;
    /**
     * 0 until the first idle scroll state, then 1 for the rest of the activity's life.
     */
    private int flag = 0;

    private String beg_time,ove_time;          //开始/结束时间
    private String b_time, o_time;   //时间戳
    private String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        // a_title is used right after super.onCreate, so the annotated views must already be
        // injected at this point.
        a_title.setText("数据");
        context = this;
        shopid = getIntent().getStringExtra("shopid");
        // Requires a logged-in user, since getCurrentUser() is dereferenced directly.
        mid = ((Myapplication)getApplication()).getCurrentUser().getMid();
        nodata_layout.setVisibility(View.GONE);
        // initView must precede loadData so the adapter and footer exist when the callback runs,
        // and initData must precede it so the timestamps are set.
        initView();
        initData();
        loadData(mPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mFooterView = getLayoutInflater().inflate(R.layout.item_loading_more, null);
        mAdapter = new OrderDataAdapter(context);
        // The footer is added before setAdapter and counts in getCount(), which the bottom test in
        // onScrollStateChanged depends on.
        nowdata_list.addFooterView(mFooterView);
        nowdata_list.setAdapter(mAdapter);
        nowdata_list.setOnScrollListener(this);
    }

    /**
     * Both ends are today's date, so the start and end timestamps are equal, both midnight today
     * in local time.
     */
    private void initData() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        beg_time = simpleDateFormat.format(date);
        ove_time = simpleDateFormat.format(date);
        b_time = String.valueOf(dateToTimestamp(beg_time));
        o_time = String.valueOf(dateToTimestamp(ove_time));

    }

    /**
     * Parses yyyy-MM-dd as local midnight and returns whole seconds; on a ParseException it
     * returns 0.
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
        // Same endpoint and fields as the date-range screen, with a page size of 10 and the page
        // number from the caller.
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
                        // An all-count of 0 means no orders at all, so the empty-state layout
                        // appears; the footer is hidden either way.
                        if (result.getAllCount() == 0){
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                        mFooterView.setVisibility(View.GONE);
                        // Zeros are written only while flag is 0, that is for an empty answer
                        // before any scroll settles; a later empty page leaves the earlier totals
                        // on screen.
                        if (flag == 0){
                            nowdata_peopnum_tv.setText("0人");
                            nowdata_ordernum_tv.setText("0笔");
                            nowdata_moneynum_tv.setText("0元");
                        }
                    }else{
                        // At most 10 people, the page size, hides the footer: allPeople 7 hides
                        // it, while 25 keeps it showing.
                        if (result.getAllPeople() <= 10){
                            mFooterView.setVisibility(View.GONE);
                        }
                        nowdata_peopnum_tv.setText(String.valueOf(result.getAllPeople())+"人");
                        nowdata_ordernum_tv.setText(String.valueOf(result.getAllCount())+"笔");
                        nowdata_moneynum_tv.setText(String.valueOf(result.getAllMoney())+"元");
                        // The field now points at this page's rows; how they combine with rows
                        // already shown depends on the adapter's setData.
                        mList = result.getData();
                        mAdapter.setData(mList);
                    }
                }else {
                    // Any ret other than 1 reveals the empty state and leaves the labels and the
                    // list untouched.
                    nodata_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                nodata_layout.setVisibility(View.VISIBLE);
                ToastUtil.showToast("服务器异常，请稍后再试",OrderDataActivity.this);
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
     * xUtils binds this handler to both the back arrow and the query icon.
     */
    @Event(value = {R.id.a_back, R.id.a_querydata})
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.a_querydata:
                Intent intent = new Intent(OrderDataActivity.this, SetDatebottomActivity.class);
                // The "mshopid" key matches the extra that OrderDataTwoActivity and
                // MyMenberTwoActivity read.
                intent.putExtra("mshopid", shopid);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Only a settled scroll triggers the check, so a fling does not request pages while it
            // is in motion.
            case SCROLL_STATE_IDLE:
                flag = 1;
                // load the next page once scrolling stops at the last item
                boolean isBottom = view.getLastVisiblePosition() == view.getCount()-1;
                // getCount() includes the footer, so the bottom is the footer row: 10 rows plus
                // the footer give a count of 11, and the bottom is reached when the last visible
                // position is 10.
                if (isBottom) {
                    // The page is incremented before the request, so the first bottom hit asks for
                    // page 2.
                    loadData(++mPage);
                }
                break;
            default:
                break;
        }
    }
}
