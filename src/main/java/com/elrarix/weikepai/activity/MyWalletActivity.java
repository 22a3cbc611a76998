/*
 * Shows the shop wallet: the total balance, the recharge amount and the rebate amount, fetched
 * again on every resume. While the request runs, the content block is hidden and a progress view
 * is shown. Three buttons open the withdraw, income-detail and withdraw-record screens, each given
 * the shop id. The withdraw screen also gets the balance from the last successful load.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ret.MyWalletRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的钱包
 */
@ContentView(R.layout.activity_my_wallet)
public class MyWalletActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.my_wallet_all)
    private LinearLayout my_wallet_all;
    @ViewInject(R.id.my_wallet_allmoney)
    private TextView my_wallet_allmoney;
    @ViewInject(R.id.my_wallet_money)
    private TextView my_wallet_money;
    @ViewInject(R.id.my_wallet_money2)
    private TextView my_wallet_money2;
    //  加载页面
    private View progressBar;
    private String shopid;
    private String mid;
    /**
     * The last balance received, forwarded to WithdrawActivity as "usable_money"; it is null if no
     * load has succeeded yet.
     */
    private String mMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("我的钱包");
        shopid = getIntent().getStringExtra("shopid");
        mid = ((Myapplication) getApplication()).getCurrentUser().getMid();
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    private void init() {

        // Hidden at the start of each load so old figures are not shown while new ones are
        // fetched.
        my_wallet_all.setVisibility(View.GONE);
        progressBar = findViewById(R.id.loading_process_dialog_progressBar);
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("http://api.service.example/?api/getshopwalletinfo/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        x.http().post(params, new Callback.CommonCallback<MyWalletRet>() {
            @Override
            public void onSuccess(MyWalletRet result) {
                if (result.getRet() == 1) {
                    mMoney = result.getBalance();
                    // The balance is shown with a "￥" prefix and the other two amounts with a "元"
                    // suffix, each as the raw string from the reply.
                    my_wallet_allmoney.setText("￥" + result.getBalance());
                    my_wallet_money.setText(result.getRecharge() + "元");
                    my_wallet_money2.setText(result.getRebate() + "元");

                    progressBar.setVisibility(View.GONE);
                    // The content is revealed only on a reply of 1; a failure reply or a network
                    // error leaves it hidden with just a message.
                    my_wallet_all.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(result.getMsg(), MyWalletActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络异常，请稍后再试", MyWalletActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so the progress view is hidden in
                // every case.
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    @Event({R.id.a_back, R.id.my_wallet_tixian, R.id.my_wallet_shouru, R.id.my_wallet_jilu})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back://返回
                finish();
                break;
            case R.id.my_wallet_tixian://提现
                Intent intent = new Intent(MyWalletActivity.this, WithdrawActivity.class);
                intent.putExtra("shopid", shopid);
                // Tapping withdraw before the first load finishes sends a null usable_money.
                intent.putExtra("usable_money", mMoney);
                startActivity(intent);
                break;
            case R.id.my_wallet_shouru://收入明细
                Intent intent1 = new Intent(MyWalletActivity.this, IncomeDetailsActivity.class);
                intent1.putExtra("shopid", shopid);
                startActivity(intent1);
                break;
            case R.id.my_wallet_jilu://提现记录
                Intent intent2 = new Intent(MyWalletActivity.this, WithdrawRecordActivity.class);
                intent2.putExtra("shopid", shopid);
                startActivity(intent2);
                break;
        }
    }
}
