/*
 * Collects feedback text and a phone number and posts them to a feedback endpoint over xUtils
 * HTTP, together with the current user's member id. The flag field keeps a second tap on the
 * submit button from sending a duplicate request. Submit sets flag; an empty field, a server
 * rejection or a network error clears it so the user can try again. A response with ret == 1
 * closes the screen.
 */
package com.elrarix.weikepai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.handle)
    private TextView handle;

    @ViewInject(R.id.feedback_text)
    private EditText feedback_text;
    @ViewInject(R.id.feedback_phone)
    private EditText feedback_phone;

    private String text;
    private String phone;

    private User user;
    private int mid;

    /**
     * True while a submission is in flight. onClick only calls sure() when it is false.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("意见反馈");
        handle.setText("提交");

        user = ((Myapplication) getApplication()).getCurrentUser();
        // parseInt throws NumberFormatException if the stored member id is not a plain decimal
        // integer, and that exception aborts onCreate.
        mid = Integer.parseInt(user.getMid());
    }

    @Event({R.id.a_back, R.id.handle})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.handle:
                // The flag is checked and set before sure() runs, so taps during validation or
                // during the request are ignored.
                if (!flag) {
                    flag = true;
                    sure();
                }
                break;
        }
    }

    private void sure(){
        text = feedback_text.getText().toString().trim();
        if ("".equals(text)){
            ToastUtil.showToast("请填写意见内容",FeedbackActivity.this);
            // Clearing the flag on a validation failure lets the next tap submit again. The phone
            // check below does the same.
            flag = false;
            return;
        }
        phone = feedback_phone.getText().toString().trim();
        if ("".equals(phone)){
            ToastUtil.showToast("请填写手机号码",FeedbackActivity.this);
            flag = false;
            return;
        }

        RequestParams params = new RequestParams("http://service.example/?api/userfeedback/YOUR_API_KEY/1/");
        params.addParameter("mid",mid);
        params.addParameter("mobile",phone);
        params.addParameter("content",text);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                // ret == 1 means success. The server's message is shown and the activity finishes,
                // so flag is never reset on this path.
                if (result.getRet() == 1){
                    ToastUtil.showToast(result.getMsg(),FeedbackActivity.this);
                    finish();
                }else {
                    ToastUtil.showToast(result.getMsg(),FeedbackActivity.this);
                    flag = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parse failure only re-enables submission and shows no message.
                flag = false;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
