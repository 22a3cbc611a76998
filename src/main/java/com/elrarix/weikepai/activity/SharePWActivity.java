/*
 * Screen with a light status bar whose only behavior is closing. Both the back control and the
 * share_pw_tuichu control call finish(), returning to whichever screen launched it.
 */
package com.elrarix.weikepai.activity;

import android.os.Bundle;
import android.view.View;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.util.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_share_pw)
public class SharePWActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Event(value = {R.id.a_back,R.id.share_pw_tuichu})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.a_back:
                finish();
                break;
            // Handled exactly like back; nothing is saved before closing.
            case R.id.share_pw_tuichu:
                finish();
                break;
        }

    }

}
