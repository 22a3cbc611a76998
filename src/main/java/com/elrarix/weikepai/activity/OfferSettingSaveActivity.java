/*
 * Screen that lets the user pick which kind of offer to set up for a shop. onCreate sets the title
 * bar text and reads the shop id from the launching intent. Each of the two option taps opens a
 * different offer-setting screen with that same shopid extra, then finishes this one.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrarix.weikepai.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_offer_setting_save)
public class OfferSettingSaveActivity extends BaseActivity {


    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.handle)
    private TextView handle;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_title.setText("优惠设置");
        handle.setText("保存");
        // getStringExtra returns null when the launcher supplied no shopid, and that null is
        // forwarded unchanged to whichever screen opens next.
        shopid = getIntent().getStringExtra("shopid");
    }

    @Event(value = {R.id.a_back,R.id.offer_setting_save_duihuanquan,R.id.offer_setting_save_App,R.id.handle})
    private void onClick(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.a_back:
                finish();
                break;
            case R.id.offer_setting_save_duihuanquan:
            intent=new Intent(this,OfferSettingActivity.class);
                intent.putExtra("shopid", shopid);
                startActivity(intent);
                // Finishing right after startActivity replaces this screen instead of stacking it,
                // so pressing back from the chosen screen skips it.
                finish();
                break;
            case R.id.offer_setting_save_App:
                intent=new Intent(this, OfferSettingSavesActivity.class);
                intent.putExtra("shopid", shopid);
                startActivity(intent);
                finish();
                break;
        }

    }
}
