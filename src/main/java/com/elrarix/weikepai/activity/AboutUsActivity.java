/*
 * Shows a fixed about screen with a light status bar, a back button that closes it, and a phone
 * number that opens the dialer when tapped.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.util.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {


    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.igv_about)
    private ImageView igv_about;
    @ViewInject(R.id.about_as_phone)
    private TextView about_as_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the xUtils-injected views and the window already exist.
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("关于我们");
    }

    /**
     * xUtils binds this one method to both views by id. The phone case reads the number from the
     * on-screen text, so whatever the layout shows is what gets dialed.
     */
    @Event({R.id.a_back,R.id.about_as_phone})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.about_as_phone:  //拨打电话
                String phone = about_as_phone.getText().toString();
                // ACTION_DIAL only opens the dialer with the tel: URI filled in. The user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
