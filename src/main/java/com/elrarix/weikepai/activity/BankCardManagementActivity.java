/*
 * Lists the bank cards linked to a shop. The xUtils annotations declare the layout, bind the title
 * and list views, and route clicks. onCreate stores the current user's mid and the "shopid" extra.
 * onResume reloads the list each time the screen comes to the foreground, so a card added through
 * AddCardActivity appears on return. The add button forwards the shop id to AddCardActivity.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.BankCardAdapter;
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

@ContentView(R.layout.activity_bank_card_management)
public class BankCardManagementActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;// 标题

    private BankCardAdapter bankCardAdapter;
    @ViewInject(R.id.bank_card_listview)
    private ListView bank_card_listview;// 银行卡

    private User user;
    private String mid, shopid;//用户的mid，商场的shopid
    private List<ListCard> listCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);

        a_title.setText("银行卡管理");
        user = ((Myapplication) this.getApplication()).getCurrentUser();
        mid = user.getMid();
        shopid = getIntent().getStringExtra("shopid");
    }

    /**
     * Reloading here rather than in onCreate refreshes the cards after every return from another
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    private void init() {
        // Each load starts from a new list, so cards from an earlier load are never mixed with the
        // new reply.
        listCard = new ArrayList<ListCard>();

        RequestParams params = new RequestParams("http://api.example/?api/listShopBankCard/YOUR_API_KEY/1/");

        params.addParameter("mid", mid);// 数据上传
        params.addParameter("shopid", shopid);

        x.http().post(params, new Callback.CommonCallback<ListCardRet>() {
            @Override
            public void onSuccess(ListCardRet result) {
                if (result.getRet() == 1) {
                    listCard.clear();
                    listCard.addAll(result.getData());

                    // A new adapter is built on every successful load, and it is also given shopid
                    // and mid along with the card list.
                    bankCardAdapter = new BankCardAdapter(BankCardManagementActivity.this, R.layout.bank_card_list, listCard,shopid,mid);
                    bank_card_listview.setAdapter(bankCardAdapter);
                    bankCardAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast text includes the exception's own string after the fixed message.
                ToastUtil.showToast("网络未知错误，请检查网络连接" + ex, BankCardManagementActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 返回键,添加
    @Event({R.id.bank_card_management_add, R.id.a_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.bank_card_management_add:
                Intent intent = new Intent(BankCardManagementActivity.this, AddCardActivity.class);
                // The add screen receives the same shop id so that a new card is tied to this
                // shop.
                intent.putExtra("shopid",shopid);
                startActivity(intent);
                break;
        }
    }
}
