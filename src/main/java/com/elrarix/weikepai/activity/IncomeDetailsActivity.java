/*
 * Shows a paged list of income records for the shop whose id arrives as the "shopid" intent extra,
 * fetched with the current user's member id. loadData requests ten records per page and appends
 * them to listIncome, which the adapter displays above a loading footer. When the list stops
 * scrolling with its last row on screen, onScrollStateChanged advances mPage and loads the next
 * page. An empty page hides the footer. The empty-state view income_details_wu appears only when
 * no rows have been loaded yet or when the request fails.
 */
package com.elrarix.weikepai.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.IncomeDetailsAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Income;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.IncomeRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_income_details)
public class IncomeDetailsActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private static final String TAG = "IncomeDetailsActivity";
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.income_details_list)
    private ListView income_details_list;
    @ViewInject(R.id.income_details_wu)
    private LinearLayout income_details_wu;

    /**
     * Handed to the adapter. Rows are appended here as pages arrive, and notifyDataSetChanged
     * follows each append.
     */
    private List<Income> listIncome = new ArrayList<>();
    /**
     * Holds the most recent page returned by the server.
     */
    private List<Income> data = new ArrayList<>();
    private IncomeDetailsAdapter mAdapter;

    private View mFooterView;
    /**
     * The page number last requested. It starts at 1, is pre-incremented for each scroll-triggered
     * load, and is decremented on error so the same page is asked for again.
     */
    public int mPage = 1;

    private User user;
    private String mid;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("收入明细");

        user =((Myapplication)getApplication()).getCurrentUser();
        mid = user.getMid();
        shopid = getIntent().getStringExtra("shopid");

        income_details_wu.setVisibility(View.GONE);
        initView();
        loadData(mPage);
    }

    private void initView(){
        mFooterView = getLayoutInflater().inflate(R.layout.item_loading_more, null);
        mAdapter = new IncomeDetailsAdapter(this, listIncome);
        // The footer counts toward the ListView's getCount, which the bottom check in
        // onScrollStateChanged depends on.
        income_details_list.addFooterView(mFooterView);
        income_details_list.setAdapter(mAdapter);
        income_details_list.setOnScrollListener(this);
    }

    public void loadData(int page){
        RequestParams params = new RequestParams("http://service.example/?api/getshopmoneyrecord/YOUR_API_KEY/1/");
        params.addParameter("mid",mid);
        params.addParameter("shopid",shopid);
        params.addParameter("type",2);
        params.addParameter("style",0);
        params.addParameter("page",page);
        params.addParameter("pagesize",10);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<IncomeRet>() {
            @Override
            public void onSuccess(IncomeRet  result) {
                if (result.getRet() == 1){
                    // An empty page means there is nothing more to load. The empty-state view
                    // shows only if no earlier page added rows.
                    if (result.getData().size() == 0){
                        income_details_wu.setVisibility(listIncome.isEmpty() ? View.VISIBLE : View.GONE);
                        Log.e(TAG, "onSuccess: 已无更多");
                        mFooterView.setVisibility(View.GONE);
                    }else {
                        income_details_wu.setVisibility(View.GONE);
                        // Rows are copied one by one into listIncome, so clearing and replacing
                        // data does not remove rows already shown.
                        data.clear();
                        data = result.getData();
                        for (int i = 0;i<data.size();i++){
                            listIncome.add(data.get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }else {
                    // A response with ret other than 1 shows the empty-state view even when rows
                    // from earlier pages are on screen.
                    income_details_wu.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(result.getMsg(),IncomeDetailsActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                income_details_wu.setVisibility(View.VISIBLE);
                ToastUtil.showToast("已无更多",IncomeDetailsActivity.this);
                // Rolls the page back so the next scroll to the bottom asks for the same page
                // again. For example, if page 3 fails, mPage returns to 2 and the next load
                // requests 3.
                mPage--;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event({R.id.a_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // getCount includes the footer. With 10 rows plus the footer, the count is 11, so
                // a last visible position of 10 triggers the next load.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadData(++mPage);
                }
                break;

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
