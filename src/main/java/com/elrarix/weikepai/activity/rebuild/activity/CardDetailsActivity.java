/*
 * Shows the details of one bound bank card from values passed in the launching intent and lets the
 * user unbind it. onCreate binds the views, reads the extras and fills the labels. The delete
 * button posts the card's record id together with the shop and member ids to the server. A reply
 * with ret 1 shows the server message and closes the screen; any other reply shows the message and
 * stays, and a network error shows a fixed failure message.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CardDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Record id of the card binding, sent as shopbankid when deleting.
     */
    private String id;
    private String shopId;
    private String mid;
    private String bankId;
    private String bank;
    private String code;
    private String name;
    private String phone;
    private String holder;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBank, tvCode, tvName, tvPhone, tvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);
        findViews();
        setHeader();
        // The extras must be read before showView, which only displays the stored strings.
        getDataFromIntent();
        showView();
        setEvent();
    }

    private void showView() {
        tvBank.setText(bank);
        // Shows the account extra after a fixed prefix, exactly as it was passed in.
        tvCode.setText("尾号" + code);
        tvName.setText(name);
        tvPhone.setText(phone);
    }

    private void setHeader() {
        tvTitle.setText("银行卡详情");
    }

    private void setEvent() {
        tvDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void getDataFromIntent() {
        mid = ((Myapplication) getApplication()).getCurrentUser().getMid();
        Intent intent = getIntent();
        shopId = intent.getStringExtra("shopid");
        bankId = intent.getStringExtra("bank_id");
        bank = intent.getStringExtra("bank");
        code = intent.getStringExtra("account");
        // The displayed name comes from the holder extra.
        name = intent.getStringExtra("holder");
        phone = intent.getStringExtra("phone");
        id = intent.getStringExtra("id");
    }

    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.a_title);
        ivBack = (ImageView) findViewById(R.id.a_back);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:deleteCard();
                break;
            case R.id.a_back:finish();
                break;
            default:break;
        }
    }

    /**
     * Unbinds the card with a single POST; the screen closes only when the server returns ret 1,
     * otherwise the user stays here and can try again.
     */
    private void deleteCard() {
        RequestParams params = new RequestParams("http://api.example/?api/delshopbank/YOUR_API_KEY/1/");
        params.addParameter("shopbankid", id);
        params.addParameter("shopid", shopId);
        params.addParameter("mid", mid);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                if (result.getRet() == 1) {
                    ToastUtil.showToast(result.getMsg(), CardDetailsActivity.this);
                    finish();
                } else {
                    ToastUtil.showToast(result.getMsg(), CardDetailsActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("解绑失败", CardDetailsActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {}
        });
    }
}
