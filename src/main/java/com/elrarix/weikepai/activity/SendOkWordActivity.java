/*
 * Screen titled for sending a thank-you message, with a light status bar and the title bar's
 * action label set to send. Both the back control and that send label only call finish(), so this
 * code reads and submits nothing.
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

@ContentView(R.layout.activity_send_ok_word)
public class SendOkWordActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;


    @ViewInject(R.id.handle)
    private TextView handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("发送感谢词");
        handle.setText("发送");


    }

    @Event(value = {R.id.a_back,R.id.handle})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.a_back:
                finish();
                break;
            // The send action closes the screen exactly as back does.
            case R.id.handle:
                finish();
                break;
        }

    }
}
