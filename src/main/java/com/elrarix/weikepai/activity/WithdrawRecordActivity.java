/*
 * Shows a shop's withdrawal records as a list that loads ten records per page. onCreate reads mid
 * and shopid, wires the adapter and a loading footer, and requests page 1. When scrolling stops
 * with the last row visible, onScrollStateChanged requests the next page. Each non-empty page is
 * appended to the adapter's list. An empty page hides the footer. Errors show the empty-state
 * view, and a network error steps the page counter back.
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_withdraw_record)
public class WithdrawRecordActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private static final String TAG = "WithdrawRecordActivity";//log标识
    @ViewInject(R.id.withdraw_record_list)
    private ListView withdraw_record_list;  //列表视图
    @ViewInject(R.id.a_title)
    private TextView a_title; //标题
    /**
     * This is the adapter's backing list. Pages are only appended to it, never removed, and
     * notifyDataSetChanged redraws it.
     */
    private List<Income> listIncome = new ArrayList<>();
    private IncomeDetailsAdapter mAdapter; //listView 适配器
    private User user;
    private String mid,shopid; //用户的mid

    /**
     * This is the last page requested. It is pre-incremented before each scroll load and
     * decremented on a network error, so the next scroll asks for the same page again.
     */
    private int mPage = 1;
    private View mFooterView; //listview的FooterView

    /**
     * This holds the most recent page. Each response replaces it with the response's own list,
     * after the previous page list has been cleared.
     */
    private List<Income> data = new ArrayList<>();//从服务器获取到的数据

    @ViewInject(R.id.withdraw_wu)
    private LinearLayout withdraw_wu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("提现记录");
        user = ((Myapplication)getApplication()).getCurrentUser();
        mid = user.getMid();
        shopid = getIntent().getStringExtra("shopid");

        // The empty-state view stays hidden until the first response decides whether any records
        // exist.
        withdraw_wu.setVisibility(View.GONE);

        initView();
        loadData(mPage);
    }

    private void initView() {
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        mFooterView = getLayoutInflater().inflate(R.layout.item_loading_more,null);
        mAdapter = new IncomeDetailsAdapter(WithdrawRecordActivity.this,listIncome);
        withdraw_record_list.addFooterView(mFooterView);
        withdraw_record_list.setAdapter(mAdapter);
        withdraw_record_list.setOnScrollListener(this);
    }


    private void loadData(final int page) {
        RequestParams params = new RequestParams("https://api.example/?api/getshopmoneyrecord/YOUR_API_KEY/1/");
        params.addParameter("mid",mid);
        params.addParameter("shopid",shopid);
        params.addParameter("type",1);//类型，1为提现
        params.addParameter("style",0);//提现记录传0
        params.addParameter("page",page);
        params.addParameter("pagesize",10);

        x.http().post(params, new Callback.CommonCallback<IncomeRet>() {
            @Override
            public void onSuccess(IncomeRet result) {
                if (result.getRet()==1){
                    // An empty page means there is nothing more to load. The loading footer is
                    // hidden, and the empty-state view is shown when no record was loaded before.
                    if (result.getData().size()==0){
                        withdraw_wu.setVisibility(listIncome.isEmpty() ? View.VISIBLE : View.GONE);
                        Log.e(TAG, "onSuccess: 已无更多" );
                        mFooterView.setVisibility(View.GONE);
                    }else{

                        withdraw_wu.setVisibility(View.GONE);
                        // Clearing the old page list does not affect listIncome, which already
                        // holds its own references to those records.
                        data.clear();
                        data = result.getData();
                        for (int i=0;i<data.size();i++){
                            listIncome.add(data.get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                }else {
                    // A non-1 result shows the empty-state view and the server message, even if
                    // earlier pages are listed. mPage is not rolled back here.
                    withdraw_wu.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(result.getMsg(),WithdrawRecordActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                withdraw_wu.setVisibility(View.VISIBLE);
                ToastUtil.showToast("服务器异常，请稍后再试",WithdrawRecordActivity.this);
                // This rolls back the pre-increment from the scroll handler, so the failed page is
                // requested again on the next scroll to the end.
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
    private void onClick(View view){
        switch (view.getId()){
            case R.id.a_back:
                finish();
                break;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:

                // getCount includes the footer row, so this fires when the footer (or its slot) is
                // the last visible item. Each idle stop at the bottom sends a new request.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    loadData(++mPage);
                }

                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
