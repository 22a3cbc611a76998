/*
 * Lists a shop's customers who have made purchases, ten per page. onCreate attaches a loading
 * footer and an adapter over the growing clients list, then loads page 1. When scrolling stops
 * with the last row in view, onScrollStateChanged raises mPage and loads that page. A non-empty
 * page is appended to clients. An empty page hides the footer, and the empty view consumption_wu
 * shows when mPage is 1, a refused reply or a network error.
 */
package com.elrarix.weikepai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.ClientAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Client;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.ClientRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已消费客户
 */
@ContentView(R.layout.activity_consumption_client)
public class ConsumptionClientActivity extends BaseActivity implements AbsListView.OnScrollListener {
    @ViewInject(R.id.a_title)
    private TextView a_title;//顶部导航栏
    private User user;
    private String mid;
    private String shopid;
    /**
     * All loaded rows across pages; this is the list the adapter reads.
     */
    private List<Client> clients;
    /**
     * Rows of the latest page only.
     */
    private List<Client> data;


    private View mFooterView;
    /**
     * Last requested page number; starts at 1 and is raised before each further load.
     */
    private int mPage;
    private ClientAdapter clientAdapter;

    @ViewInject(R.id.consumption_client_list)
    private ListView consumption_client_list;
    @ViewInject(R.id.consumption_wu)
    private LinearLayout consumption_wu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this); //电量条颜色
        a_title.setText("已消费客户");

        clients = new ArrayList<>();
        mPage = 1;
        data = new ArrayList<>();

        shopid = getIntent().getStringExtra("shopid");
        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();
        consumption_wu.setVisibility(View.GONE);
        initView();
        loadData(mPage);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // Inflated without a parent; the ListView lays it out as a footer.
        mFooterView = getLayoutInflater().inflate(R.layout.item_loading_more, null);//页脚View
        // 4个参数：上下文，item对应的布局，数据，用户ID
        clientAdapter = new ClientAdapter(this, R.layout.client_list, clients, mid);
        // Added before setAdapter, which older Android versions require for footers. The footer
        // counts in getCount, so the last position is the footer.
        consumption_client_list.addFooterView(mFooterView);// 实现加载更多，第一步添加一个页脚
        consumption_client_list.setAdapter(clientAdapter);
        consumption_client_list.setOnScrollListener(this);
    }

    private void loadData(final int page) {
        RequestParams params = new RequestParams("http://api.example/?api/getconsumeuserlist/YOUR_API_TOKEN/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        // 1-based page number with a fixed page size of 10.
        params.addParameter("page", page);
        params.addParameter("pagesize", 10);

        x.http().post(params, new Callback.CommonCallback<ClientRet>() {

            @Override
            public void onSuccess(ClientRet result) {
                if (result.getRet() == 1) {
                    if (result.getData().size() == 0) {
                        // Uses the mPage field: an empty first page shows the empty view, while an
                        // empty later page keeps the rows already shown.
                        if (mPage == 1) {
                            consumption_wu.setVisibility(View.VISIBLE);
                        } else {
                            consumption_wu.setVisibility(View.GONE);
                        }
                        // Once hidden, the footer is not shown again anywhere in this class.
                        mFooterView.setVisibility(View.GONE);
                    } else {
                        consumption_wu.setVisibility(View.GONE);

                        // Earlier pages are already copied into clients, so replacing data does
                        // not remove them from the list.
                        data.clear();
                        data = result.getData();

                        for (int i = 0; i < data.size(); i++) {
                            clients.add(data.get(i));
                        }
                        clientAdapter.notifyDataSetChanged();
                    }
                } else {

                    // A reply with ret other than 1 shows the empty view, even when earlier pages
                    // are on screen.
                    consumption_wu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                consumption_wu.setVisibility(View.VISIBLE);
                ToastUtil.showToast("服务器异常，请稍后再试", ConsumptionClientActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Event(value = {R.id.a_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停止时判断是否加载下一页
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲
                // 判断滑到底部
                boolean isBottom;
                // Example: 10 rows plus the footer give a count of 11; if the last visible
                // position is 10, the footer is in view and page 2 is requested.
                isBottom = view.getLastVisiblePosition() == (view.getCount() - 1);
                if (isBottom) {
                    // Pre-increment, so the page requested is the one after the last.
                    loadData(++mPage);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
