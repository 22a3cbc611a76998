/*
 * Intro screen for online activation. It reads the shopid extra it was started with and, on the
 * open button, starts OnLineRegisterActivity with the same shopid. Back closes it. Views are
 * looked up by hand rather than through xUtils annotations.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.util.StatusBarUtil;

/**
 * 在线开通：说明页，立即开通进入 OnLineRegisterActivity
 */
public class OnLineActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private Button btnOpen;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        // The layout is set here because the class has no @ContentView, and it must come before
        // findViews or every findViewById returns null.
        setContentView(R.layout.activity_on_line);
        // This may be null if the starter passed no shopid. It is forwarded as is.
        shopid = getIntent().getStringExtra("shopid");
        findViews();
        tvTitle.setText("在线开通");
        tvBack.setOnClickListener(this);
        btnOpen.setOnClickListener(this);
    }

    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.a_title);
        tvBack = (TextView) findViewById(R.id.a_back);
        btnOpen = (Button) findViewById(R.id.btn_online_open);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.btn_online_open:
                Intent intent = new Intent(this, OnLineRegisterActivity.class);
                intent.putExtra("shopid", shopid);
                // This screen is not finished, so back from the register screen returns here.
                startActivity(intent);
                break;
        }
    }
}
