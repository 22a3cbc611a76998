/*
 * Runs password reset by phone in two steps. queryCode asks the server to send an SMS code. sure
 * then checks the phone, the code and that both passwords match, posts the reset, and opens
 * LoginActivity if it succeeds. When a send request ends with isQuering still true, onFinished
 * calls countDown. countDown starts a background thread that posts a TIMER message each second to
 * handler, which updates the send button label on the main thread. isQuering blocks repeat send
 * requests until the countdown reaches zero. isInterrupted, which onDestroy also sets, ends the
 * countdown thread.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_forget_psw)
public class ForgetPswActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.send_code)
    private TextView send_code;
    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.et_psw)
    private EditText et_psw;
    @ViewInject(R.id.et_repsw)
    private EditText et_repsw;

    /**
     * 验证码
     */
    private String code;
    /**
     * 手机号
     */
    private String mobile;
    private String psw;
    private String repsw;

    /**
     * Set from the moment the send button is tapped until the request fails or the countdown
     * reaches zero. While it is set, queryCode returns at once.
     */
    private boolean isQuering;

    /**
     * The countdown loop reads this flag on every pass, and setting it to true ends the thread at
     * its next check. countDown sets it back to false when a new thread starts.
     */
    private boolean isInterrupted =false;
    private boolean isApplying = false;

    /**
     * Compared with msg.arg1 in the ERROR case to decide whether to restore the send button.
     */
    private static final int GET_VALID_CODE = 20;

    /**
     * The what codes that handler switches on.
     */
    private static final int ERROR = 10;
    private static final int SEND = 11;
    private static final int TIMER = 12;
    private static final int VALID = 13;
    private static final  int STOP = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("忘记密码");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread so it does not keep posting label updates for a destroyed
        // screen.
        isInterrupted = true;
        super.onDestroy();
    }

    @Event({R.id.a_back, R.id.send_code, R.id.sure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.send_code:
                queryCode();
                break;
            case R.id.sure:
                sure();
                break;
        }
    }

    private void sure(){
        mobile = et_mobile.getText().toString().trim();
        if ("".equals(mobile)){
            ToastUtil.showToast("请填写手机号",ForgetPswActivity.this);
            return;
        }
        // Accepts 11 digits that start with 13x, 15x, 17x, 18x or 147. For example, 13812345678
        // matches and 14612345678 does not.
        Pattern p = Pattern.compile("^((13[0-9])|(17[0-9])|(15[0-9])|(147)|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobile);
        if (!m.matches()) {
            ToastUtil.showToast("电话号码格式不正确",ForgetPswActivity.this);
            return;
        }

        code = et_code.getText().toString().trim();
        if ("".equals(code)){
            ToastUtil.showToast("请填写验证码",ForgetPswActivity.this);
            return;
        }

        psw = et_psw.getText().toString().trim();
        if ("".equals(psw)){
            ToastUtil.showToast("请填写密码",ForgetPswActivity.this);
            return;
        }
        repsw = et_repsw.getText().toString().trim();
        if ("".equals(repsw)){
            ToastUtil.showToast("请填写确认密码",ForgetPswActivity.this);
            return;
        }else if (!repsw.equals(psw)){
            ToastUtil.showToast("密码不一致",ForgetPswActivity.this);
            return;
        }

        RequestParams params = new RequestParams("https://service.example/?api/resetpassword/YOUR_API_KEY/1/");
        params.addParameter("mobile",mobile);
        params.addParameter("password",psw);
        params.addParameter("code",code);
        params.addParameter("identity",2);
        params.addParameter("source",2);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                if (result.getRet() == 1){
                    ToastUtil.showToast(result.getMsg(),ForgetPswActivity.this);
                    Intent i = new Intent(ForgetPswActivity.this,LoginActivity.class);
                    startActivity(i);
                    finish();
                }else {
                    ToastUtil.showToast(result.getMsg(),ForgetPswActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器繁忙，请稍后重试",ForgetPswActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 获取验证码
     */
    private void queryCode(){
        // Test-and-set of the guard, so a second tap while a request or countdown is running does
        // nothing.
        if (isQuering) {
            return;
        } else {
            isQuering = true;
        }
        mobile = et_mobile.getText().toString().trim();
        if ("".equals(mobile)) {
            ToastUtil.showToast("请输入手机号", ForgetPswActivity.this);
            // Each early return clears the guard, so the user can correct the number and tap
            // again.
            isQuering = false;
            return;
        }
        Pattern p = Pattern.compile("^((13[0-9])|(17[0-9])|(15[0-9])|(147)|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobile);
        if (!m.matches()) {
            ToastUtil.showToast("电话号码格式不正确", ForgetPswActivity.this);
            isQuering = false;
            return;
        }
        // The label changes before the request goes out, so the user sees that the tap was
        // accepted.
        send_code.setText("正在发送");

        RequestParams params = new RequestParams("http://service.example/?api/sendsmscode/YOUR_API_KEY/1/");
        params.addParameter("identity",2);
        params.addParameter("mobile",mobile);
        params.addParameter("smstype",2);
        params.addParameter("source","2");
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                // The server message is shown whether or not the send worked.
                ToastUtil.showToast(result.getMsg(),ForgetPswActivity.this);
                // On failure the guard is cleared, so onFinished skips the countdown. On ret == 1
                // the guard stays true and the 40-second countdown starts.
                if (result.getRet() != 1){
                    code = null;
                    isQuering = false;
                    send_code.setText("立即获取");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试"+ex,ForgetPswActivity.this);
                isQuering = false;
                send_code.setText("立即获取");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after onSuccess or onError. isQuering is only still true
                // here after a successful send.
                if (isQuering){
                    countDown(40);
                }
            }
        });
    }

    private void countDown(final int setTime){
        isQuering = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int time = setTime;
                // Clears any earlier stop request, such as one from the ERROR case, so this new
                // countdown can run.
                isInterrupted = false;
                // The count drops before each sleep. With setTime 40 the loop sends 39, 38, …, 0,
                // -1, which is 41 messages over about 41 seconds.
                while (time >= 0) {
                    if (isInterrupted) {
                        break;
                    }
                    time--;
                    try {
                        // An interrupt is only logged. The loop carries on and still posts this
                        // tick.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e("threadException", "thread interrupted when sleep", e);
                    }
                    Message msg = new Message();
                    msg.what = TIMER;
                    msg.arg1 = time;
                    // handler was built on the main thread when the activity was created, so
                    // handleMessage runs there, and it is the only place the views are touched.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND:
                    ToastUtil.showToast("已发送验证码到手机", ForgetPswActivity.this);
                    countDown(40);
                    break;
                case TIMER:
                    int time = msg.arg1;
                    // Both the final 0 tick and the trailing -1 tick reset the button and allow a
                    // new request.
                    if (time <= 0) {
                        send_code.setText("立即获取");
                        isQuering = false;
                        break;
                    }
                    // For example, arg1 of 39 shows "39秒".
                    send_code.setText(time + "秒");
                    break;
                case ERROR:
                    Bundle b = msg.getData();

                    // All three branches show the same toast. The error string is read, but only
                    // to choose between them.
                    if (b != null) {
                        String errorCode = b.getString("error");
                        if (!TextUtils.isEmpty(errorCode)) {
                            ToastUtil.showToast("发送验证失败", ForgetPswActivity.this);
                        } else {
                            ToastUtil.showToast("发送验证失败", ForgetPswActivity.this);

                        }
                    } else {
                        ToastUtil.showToast("发送验证失败", ForgetPswActivity.this);
                    }
                    isApplying = false;
                    // Stops any running countdown thread.
                    isInterrupted = true;
                    // The send button is restored only when arg1 equals GET_VALID_CODE. Other
                    // errors leave the label and the guard as they are.
                    if (msg.arg1 == GET_VALID_CODE) {
                        send_code.setBackgroundResource(R.drawable.text_style);
                        send_code.setText("立即获取");
                        isQuering = false;
                    }
                    break;
                case STOP:
                    // Restores the button and clears both the guard and the stop flag, so a later
                    // countdown can run.
                    send_code.setBackgroundResource(R.drawable.text_style);
                    send_code.setText("立即获取");
                    isQuering = false;
                    isInterrupted = false;
                    break;
            }
        }
    };
}
