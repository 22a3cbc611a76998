/*
 * Switches between a push-message panel and an SMS panel, and opens the SMS purchase and member
 * selection screens.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.util.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message_push)
public class MessagePushActivity extends BaseActivity {
    /**短信模块*/
    @ViewInject(R.id.sms_push_main_title)
    private LinearLayout sms_push_main_title;
    /**消息推送模块*/
    @ViewInject(R.id.message_push_main_page)
    private LinearLayout message_push_main_page;
    /**发送按钮，暂无点击处理*/
    @ViewInject(R.id.handle)
    private TextView handle;
    /**title*/
    @ViewInject(R.id.a_title)
    private TextView a_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("消息推送");
        handle.setText("发送");
        // The push-message panel is shown first. The two panels are never visible at the same
        // time.
        message_push_main_page.setVisibility(View.VISIBLE);
        sms_push_main_title.setVisibility(View.GONE);

    }

    /**
     * xUtils binds all six view ids to this method. The "发送" button's case does nothing.
     */
    @Event({R.id.a_back,R.id.handle,R.id.message_push_tuisong,R.id.message_push_duanxin,R.id.message_push_gobuy,R.id.message_push_xiaoxi})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.a_back:
                finish();
                break;
            case R.id.handle:
                break;
            /**切换显示*/
            case R.id.message_push_duanxin:
                // The SMS and push tabs swap the two panels' visibility.
                message_push_main_page.setVisibility(View.GONE);
                sms_push_main_title.setVisibility(View.VISIBLE);
                break;
            /**切换显示*/
            case R.id.message_push_xiaoxi:
                message_push_main_page.setVisibility(View.VISIBLE);
                sms_push_main_title.setVisibility(View.GONE);
                break;
            /**去购买短信页面*/
            case R.id.message_push_gobuy:
                Intent intent = new Intent(MessagePushActivity.this,BuySMSActivity.class);
                startActivity(intent);
                break;
            /**进入会员选择界面*/
            case R.id.message_push_tuisong:
                // The member selection screen is started with no extras and not for a result.
                Intent intent2 = new Intent(MessagePushActivity.this,MemberSelectionMainActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
