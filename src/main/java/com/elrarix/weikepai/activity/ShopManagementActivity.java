/*
 * Shows a product-management screen for one shop whose only actions are opening
 * AddCommodityActivity for the shopid from the launching intent and closing itself.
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

@ContentView(R.layout.activity_shop_management)
public class ShopManagementActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;
    static ShopManagementActivity shopManagementActivity;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("商品管理");
        // Read once here and forwarded unchanged by the add button; it is null if the launching
        // intent carried no shopid extra.
        shopid=getIntent().getStringExtra("shopid");
    }

    @Event({R.id.shop_manaagement_add, R.id.a_back})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.shop_manaagement_add:
                Intent intent = new Intent(ShopManagementActivity.this,AddCommodityActivity.class);
                intent.putExtra("shopid",shopid);
                startActivity(intent);
                break;
            case R.id.a_back:
                finish();
                break;
        }
    }
}
