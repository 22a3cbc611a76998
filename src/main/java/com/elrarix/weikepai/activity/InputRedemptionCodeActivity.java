/*
 * Shows the redemption-code entry screen with a light status bar and its title set. The confirm
 * button and the back button both simply close the activity, so nothing entered on this screen is
 * read or sent anywhere.
 */
package com.elrarix.weikepai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.util.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input_redemption_code)
public class InputRedemptionCodeActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("输入兑换码");
    }

    /**
     * Both handled ids lead to finish(), so pressing confirm and pressing back behave the same.
     */
    @Event({R.id.input_redemption_code_sure,R.id.a_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.input_redemption_code_sure:
                finish();
                break;
            case R.id.a_back:
                finish();
                break;
        }
    }
}
