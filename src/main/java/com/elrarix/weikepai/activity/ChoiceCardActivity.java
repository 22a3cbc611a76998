/*
 * Lets the user pick one of the shop's bank cards and returns the choice to the caller. onCreate
 * reads shopid and the current index from the intent, then loads the card list for the user's mid
 * and shop and shows it through WithdrawBankAdapter, which also receives that index. Tapping a row
 * returns result code 1 with "index" set to the row position. Back also returns code 1, with the
 * launching intent's extras unchanged.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.WithdrawBankAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ListCard;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.ListCardRet;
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

@ContentView(R.layout.activity_choice_card)
public class ChoiceCardActivity extends BaseActivity {
    private User user;
    private String mid;
    private String shopid;
    @ViewInject(R.id.a_title)
    private TextView a_title;//顶部导航栏


    @ViewInject(R.id.withdraw_bank_list)
    private ListView withdraw_bank_list;

    private List<ListCard> listCard;

    private WithdrawBankAdapter withdrawBankAdapter;
    /**
     * Index string supplied by the caller and handed to the adapter; it is not changed here.
     */
    private String index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this); //电量条颜色
        a_title.setText("选择银行卡");

        Intent intent = getIntent();
        shopid = intent.getStringExtra("shopid");
        index = intent.getStringExtra("index");
        // Requires a logged-in user; getMid on a null user would throw.
        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();
        getCard();
        // The listener is set before the list arrives; rows can only be tapped once a successful
        // reply has set the adapter.
        initListener();
    }

    @Event(value = {R.id.a_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                Intent intent = getIntent();
                // Reuses the launching intent, so the caller gets back the same "index" extra it
                // sent.
                setResult(1,intent);
                finish();
                break;

        }
    }

    private void initListener() {
        withdraw_bank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getIntent();
                // Position is sent as a string, e.g. tapping the third row returns "2"; rows
                // follow the server's order.
                intent.putExtra("index",String.valueOf(position));
                setResult(1,intent);
                finish();
            }
        });
    }

    private void getCard() {
        listCard = new ArrayList<>();

        RequestParams params = new RequestParams("http://api.example/?api/listShopBankCard/YOUR_API_TOKEN/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        x.http().post(params, new Callback.CommonCallback<ListCardRet>() {
            @Override
            public void onSuccess(ListCardRet result) {
                // Any ret other than 1 leaves the list empty with no message.
                if (result.getRet() == 1) {

                    listCard.clear();

                    listCard.addAll(result.getData());
                    // A new adapter is built on every successful reply, with the caller's index.
                    withdrawBankAdapter = new WithdrawBankAdapter(ChoiceCardActivity.this, R.layout.withdraw_bank_list, listCard, index);
                    withdraw_bank_list.setAdapter(withdrawBankAdapter);
                    withdrawBankAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // The toast appends the exception's text to the message.
                ToastUtil.showToast("网络未知错误，请检查网络连接" + ex, ChoiceCardActivity.this);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
