/*
 * Lets the user type a shop's latitude and longitude, checks that both are present, numeric and in
 * range, and returns them to the calling screen as a result. Clicks reach onClick through the
 * xUtils @Event binding. Only the confirm button produces a result; back just closes.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 店铺位置：填写纬度和经度，以 latitude / longitude（字符串）返回给上一页
 */
@ContentView(R.layout.activity_map)
public class MapActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.map_latitude)
    private EditText map_latitude;
    @ViewInject(R.id.map_longitude)
    private EditText map_longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("店铺位置");
    }

    /**
     * xUtils wires both ids to this private method during injection in BaseActivity, so no
     * listeners are set by hand.
     */
    @Event({R.id.a_back, R.id.map_sure})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back://返回
                finish();
                break;
            case R.id.map_sure://确定
                getSure();
                break;
        }
    }

    private void getSure() {
        String latitude = map_latitude.getText().toString().trim();
        String longitude = map_longitude.getText().toString().trim();
        // Emptiness is checked before parsing so each missing field gets its own prompt, not the
        // generic format message.
        if ("".equals(latitude)) {
            ToastUtil.showToast("请填写纬度", this);
            return;
        }
        if ("".equals(longitude)) {
            ToastUtil.showToast("请填写经度", this);
            return;
        }
        double lat;
        double lon;
        try {
            // Both values are parsed in one try, so a bad latitude skips the longitude parse and
            // shows a single toast.
            lat = Double.parseDouble(latitude);
            lon = Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            ToastUtil.showToast("经纬度格式不正确", this);
            return;
        }
        // Bounds are inclusive: 90 and -180 pass, while 90.5 or 181 fail. For example, "91" parses
        // to 91.0 and is rejected here.
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            ToastUtil.showToast("经纬度超出范围", this);
            return;
        }
        Intent data = new Intent();
        // The trimmed input strings are returned, not the parsed doubles, so "30.50" comes back as
        // "30.50" and the receiver must parse it again.
        data.putExtra("latitude", latitude);
        data.putExtra("longitude", longitude);
        // The result must be set before finish(); otherwise the caller receives RESULT_CANCELED
        // with no data.
        setResult(RESULT_OK, data);
        finish();
    }
}
