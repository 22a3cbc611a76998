/*
 * Routes the shop owner from the offer-settings menu to the screens for entering a redemption
 * code, creating a coupon, the App offer settings and member offers. Each target gets the shop id
 * from the launching Intent. The two offer-setting screens also close this menu when they open.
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

@ContentView(R.layout.activity_offer_setting)
public class OfferSettingActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    private String shopid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_title.setText("优惠设置");
        shopid = getIntent().getStringExtra("shopid");
    }

    /**
     * R.id.handle is bound here but has no case below, so tapping it does nothing.
     */
    @Event({R.id.offer_setting_App,R.id.offer_setting_huiyuanyouhui,R.id.a_back,R.id.handle,R.id.offer_setting_inputcode,R.id.offer_setting_creatcode})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.a_back:
                finish();
                break;
            case R.id.offer_setting_inputcode:
                Intent intent6=new Intent(OfferSettingActivity.this,InputRedemptionCodeActivity.class);
                intent6.putExtra("shopid", shopid);
                startActivity(intent6);
                break;
            case R.id.offer_setting_App:
                Intent intent=new Intent(OfferSettingActivity.this,OfferSettingSavesActivity.class);
                intent.putExtra("shopid", shopid);
                startActivity(intent);
                // Finishing here means pressing back on OfferSettingSavesActivity does not return
                // to this menu; the member-offer branch below does the same.
                finish();
                break;
            case R.id.offer_setting_creatcode:
                Intent intent2 = new Intent(OfferSettingActivity.this,CreateCouponActivity.class);
                intent2.putExtra("shopid", shopid);
                startActivity(intent2);
                break;

            case R.id.offer_setting_huiyuanyouhui:
                Intent intent3=new Intent(OfferSettingActivity.this,OfferSettingSaveActivity.class);
                intent3.putExtra("shopid", shopid);
                startActivity(intent3);
                finish();
                break;

        }
    }

}
