/*
 * Shows the shop's member list and today's member count. Each onResume builds a fresh adapter and
 * asks the server for the members of the shop passed in as shopid. The reply either fills the list
 * or shows the empty-members layout. The query button opens SetDateActivity with the shop id for
 * date-based lookups. The scroll-listener methods are present but empty.
 */
package com.elrarix.weikepai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.adapter.MyMemAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.MyMenberBean;
import com.elrarix.weikepai.dialog.SetDateActivity;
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
 * 我的会员
 */
@ContentView(R.layout.activity_my_member)

public class MyMemberActivity extends BaseActivity implements AbsListView.OnScrollListener {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.myvip_number_now)
    private TextView num_now;
    @ViewInject(R.id.myvip_list)
    private ListView myvip_list;
    @ViewInject(R.id.myvip_layout)
    private LinearLayout myvip_layout;//无会员页面
    private View mFooterView;
    private MyMemAdapter mAdapter;//我的会员适配器
    private List<MyMenberBean.DataBean> mList = new ArrayList<>();
    /**
     * Passed to loadData on each resume; nothing here changes it, so it stays 1.
     */
    private int mPage = 1;//起始页
    private Context context;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("我的会员");
        context = this;
        shopid = getIntent().getStringExtra("shopid");
        myvip_layout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen replaces the adapter with a new empty
        // one until loadData's reply fills it again.
        initView();
        loadData(mPage);
    }

    private void initView() {
        mFooterView = getLayoutInflater().inflate(R.layout.item_loading_more, null);
        mAdapter = new MyMemAdapter(context);
        myvip_list.setAdapter(mAdapter);
        myvip_list.setOnScrollListener(this);
    }

    private void loadData(int page) {
        RequestParams params = new RequestParams("http://api.service.example/?api/getuserlistforapp/YOUR_API_KEY/1/");
        params.addParameter("shopid", shopid);
        // The page number is fixed at 1 and the page size is 100000, so the whole list comes back
        // in one request and the page argument only reaches the log line.
        params.addParameter("page", 1);
        params.addParameter("pagesize", 100000);
        Log.d("11111115", shopid + "--" + page);
        x.http().post(params, new Callback.CommonCallback<MyMenberBean>() {
            @Override
            public void onSuccess(MyMenberBean result) {
                if (result.getRet() == 1) {
                    // An empty page shows the empty layout only when the total count is also 0;
                    // empty data with a non-zero count leaves the screen as it is.
                    if (result.getData().size() == 0) {
                        if (result.getCount() == 0) {
                            myvip_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The count shown comes from the reply's today value, not from the size of
                        // the returned list.
                        num_now.setText(result.getToday() + "");
                        mList = result.getData();
                        mAdapter.setData(mList);
                    }
                } else {
                    // Any reply other than 1 is treated like having no members, and the empty
                    // layout is shown without a message.
                    myvip_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                myvip_layout.setVisibility(View.VISIBLE);
                ToastUtil.showToast("服务器异常，请稍后再试", MyMemberActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Event({R.id.a_back, R.id.myvip_chaxun_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back://返回
                finish();
                break;
            case R.id.myvip_chaxun_btn:
                Intent intent = new Intent(this, SetDateActivity.class);
                // Passes the shop under the key "mshopid" with activity "2", unlike the "shopid"
                // key used by other screens.
                intent.putExtra("mshopid", shopid);
                intent.putExtra("activity", "2");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }
}
