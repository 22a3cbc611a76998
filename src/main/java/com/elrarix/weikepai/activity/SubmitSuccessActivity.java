/*
 * Confirmation screen shown after a shop's qualifications are submitted. Back just closes it.
 * Confirm opens the shop home screen with a ShopStatus extra and closes this screen.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.util.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 资质提交成功，等待审核
 */
@ContentView(R.layout.activity_submit_success)
public class SubmitSuccessActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("提交成功");
    }

    @Event({R.id.a_back, R.id.submit_success_sure})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back://返回
                finish();
                break;
            case R.id.submit_success_sure://回到首页，店铺审核中
                Intent intent = new Intent(this, ShopIndexActivity.class);
                // The status travels as the String "1", so the receiver has to read it with
                // getStringExtra. getIntExtra would not find it.
                intent.putExtra("ShopStatus", "1");
                startActivity(intent);
                // Finishing here means pressing back on the home screen does not return to this
                // confirmation.
                finish();
                break;
        }
    }
}
