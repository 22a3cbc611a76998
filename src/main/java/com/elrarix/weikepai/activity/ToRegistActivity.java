/*
 * Registers a shop account by phone number. The user requests an SMS code, enters the code and a
 * password, and accepts the agreement; the form is then posted to the register endpoint. On
 * success a dialog offers a return to the login screen or an immediate login with the same
 * credentials. The code request and a background countdown thread share the isQuering and
 * isInterrupted flags and reach the UI only through TIMER messages to the handler, so the send
 * button stays blocked until the count reaches zero. A successful login publishes the returned mid
 * through the application, saves mobile and password in the "user" preferences, and opens a screen
 * chosen by the shop status.
 */
package com.elrarix.weikepai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.LoginRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_to_regist)
public class ToRegistActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;

    @ViewInject(R.id.send_code)
    private TextView send_code;//发送验证码
    /**
     * Message.what values the handler switches on; GET_VALID_CODE is compared against arg1 of an
     * ERROR message rather than used as a what value.
     */
    private static final int ERROR = 0x0a;
    private static final int SEND = 0x0b;
    private static final int TIMER = 0x0c;
    private static final int VALID = 0x0d;
    private static final int GET_VALID_CODE = 0x14;
    private static final int STOP = 0x0e;

    /**
     * True from the start of a code request until the request fails or the countdown ends;
     * queryCode ignores taps while it is set.
     */
    private boolean isQuering;

    /**
     * Ends the countdown loop at its next check when set; onDestroy and the ERROR case set it, and
     * each new countdown thread clears it when it starts.
     */
    private boolean isInterrupted = false;
    private boolean isApplying = false;

    /**
     * Written by both goRegist and queryCode; goLogin sends whatever value was captured last,
     * together with password.
     */
    private String phone;//手机号

    @ViewInject(R.id.checkcode)
    private EditText checkcode;
    private String code;

    @ViewInject(R.id.psd)
    private EditText psd;
    private String password;

    private String shopid;//店铺id
    @ViewInject(R.id.loading_toregist_dialog_progressBar)
    private View loadingView;//动画条

    private SharedPreferences sp;
    @ViewInject(R.id.mobile)
    private EditText mobile;

    @ViewInject(R.id.main_lin)
    private LinearLayout linearLayout;

    /**
     * 用户协议弹窗声明
     */
    private PopupWindow popupWindow;
    /**
     * Content of the agreement popup, inflated again on every showPopupWindow call.
     */
    private View view;

    /**
     * Dims the form while the agreement popup is open; the popup's dismiss listener hides it
     * again.
     */
    @ViewInject(R.id.certify_cover)
    private View cover;

    @ViewInject(R.id.checkBox)
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        // WelcomeActivity reads the same "user" file for auto-login, and goLogin writes mobile and
        // password into it here.
        sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
        a_title.setText("注册");
    }

    @Override
    protected void onDestroy() {
        isInterrupted = true;
        super.onDestroy();
    }

    @Event({R.id.send_code, R.id.tocompact, R.id.has_login, R.id.do_regist, R.id.a_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_code:// 发送验证码
                queryCode();
                break;
            case R.id.tocompact: // 查看用户使用协议
                showPopupWindow();
                break;
            case R.id.has_login: // 去登录
                Intent intent2 = new Intent(ToRegistActivity.this, LoginActivity.class);
                startActivity(intent2);
                // Finishing removes this screen, so pressing back on the login screen does not
                // return to registration.
                finish();
                break;
            case R.id.do_regist: // 注册
                goRegist();
                break;
            case R.id.a_back:
                finish();
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem with a toast: empty phone,
     * phone pattern, empty code, empty password, unchecked agreement. The request is posted only
     * when every check passes, and the code itself is not checked locally.
     */
    private void goRegist() {
        phone = mobile.getText().toString().trim();
        if ("".equals(phone)) {
            ToastUtil.showToast("请填写手机号", this);
        } else {
            // Accepts exactly 11 digits starting with 13x, 15x, 17x, 18x or 147. For example,
            // 13812345678 matches, 14612345678 fails because 147 is the only prefix allowed under
            // 14, and 1381234567 fails because it has ten digits.
            Pattern p = Pattern
                    .compile("^((13[0-9])|(17[0-9])|(15[0-9])|(147)|(18[0-9]))\\d{8}$");
            Matcher m = p.matcher(phone);
            if (!m.matches()) {
                ToastUtil.showToast("电话号码格式不正确", this);
            } else {
                code = checkcode.getText().toString().trim();
                if ("".equals(code)) {
                    ToastUtil.showToast("请填写验证码", this);
                } else {
                    password = psd.getText().toString().trim();
                    if ("".equals(password)) {
                        ToastUtil.showToast("请填写密码", this);
                    } else {
                        if (!checkBox.isChecked()){
                            ToastUtil.showToast("请同意协议", this);
                        }else {
                            //跳出进度条
                            loadingView.setVisibility(View.VISIBLE);
                            // The progress bar shown just above is hidden in onFinished, which
                            // runs after success and after error alike.
                            RequestParams params = new RequestParams("https://api.shop.example/?api/register/YOUR_API_KEY/1/");
                            params.addParameter("mobile", phone);
                            params.addParameter("password", password);
                            params.addParameter("code", code);
                            params.addParameter("identity", 2);
                            params.addParameter("source", 2);
                            x.http().post(params, new Callback.CommonCallback<ResultRet>() {
                                @Override
                                public void onSuccess(ResultRet result) {
                                    // A ret of 1 means success in every call of this class; any
                                    // other value shows the server's msg as a toast and leaves the
                                    // form as it was.
                                    if (result.getRet() == 1) {
                                        // The neutral button goes back to the login screen. The
                                        // positive button logs in at once with the phone and
                                        // password fields this method just filled.
                                        new AlertDialog.Builder(ToRegistActivity.this)
                                                .setTitle("提示")
                                                .setMessage(result.getMsg())
                                                .setNeutralButton("返回登录", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent2 = new Intent(ToRegistActivity.this, LoginActivity.class);
                                                        startActivity(intent2);
                                                        finish();
                                                    }
                                                })
                                                .setPositiveButton("直接登录", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        goLogin();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        ToastUtil.showToast(result.getMsg(), ToRegistActivity.this);
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    ToastUtil.showToast("注册失败", ToRegistActivity.this);
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {
                                    loadingView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the phone and password captured by goRegist to the login endpoint. On ret 1 it
     * publishes a User holding only the returned mid through the application object, saves the
     * credentials for later auto-login, and routes by shop status.
     */
    private void goLogin() {
        loadingView.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://api.shop.example/?api/login/YOUR_API_KEY/1/");
        params.addParameter("mobile", phone);
        params.addParameter("password", password);
        params.addParameter("identity", 2);
        x.http().post(params, new Callback.CommonCallback<LoginRet>() {
            @Override
            public void onSuccess(LoginRet result) {
                if (result.getRet() == 1) { // 登录成功
                    // Converted to text here but sent as an extra only when the status is 2.
                    shopid = String.valueOf(result.getShopid());
                    //取出商家id
                    User user = new User();
                    String mid = String.valueOf(result.getMid());
                    user.setMid(mid);
                    //存储商家id到全局
                    Myapplication application = (Myapplication) getApplication();
                    application.setUser(user);
                    //存储手机号和密码
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("mobile", phone);
                    editor.putString("password", password);
                    // commit writes the file before returning, so the saved credentials are on
                    // disk before the next screen is started below.
                    editor.commit();
                    int shopStatus = result.getShopStatus();
                    String status = String.valueOf(shopStatus);
                    // Status 0 opens SubmitQualificationActivity. Statuses 1 and 3 open
                    // ShopIndexActivity with the status text as ShopStatus, and 2 opens it with
                    // the shopid extra instead. Any other value starts nothing and leaves this
                    // screen open.
                    if (shopStatus == 0) //需提交资质
                    {

                        Intent intent2 = new Intent(ToRegistActivity.this, SubmitQualificationActivity.class);
                        intent2.putExtra("ShopStatus", status);
                        startActivity(intent2);
                        finish();

                    } else if (shopStatus == 1) //待验证
                    {
                        Intent intent2 = new Intent(ToRegistActivity.this, ShopIndexActivity.class);
                        intent2.putExtra("ShopStatus", status);
                        startActivity(intent2);
                        finish();

                    } else if (shopStatus == 2) //已认证
                    {
                        Intent intent2 = new Intent(ToRegistActivity.this, ShopIndexActivity.class);
                        intent2.putExtra("shopid", shopid);
                        startActivity(intent2);
                        finish();

                    } else if (shopStatus ==3 )//未过关
                    {
                        Intent intent2 = new Intent(ToRegistActivity.this, ShopIndexActivity.class);
                        intent2.putExtra("ShopStatus", status);
                        startActivity(intent2);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(result.getMsg(), ToRegistActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures only show a toast; the credentials are not saved and the screen
                // stays as it is.
                ToastUtil.showToast("网络错误,请稍后重试", ToRegistActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 发送验证
     */
    private void queryCode() {
        // Sets isQuering before validating so repeated taps are ignored while a request or
        // countdown is active; each early exit on bad input clears it again.
        if (!isQuering) {
            isQuering = true;
            phone = mobile.getText().toString().trim();
            if ("".equals(phone)) {
                ToastUtil.showToast("请输入手机号", this);
                isQuering = false;
            } else {
                Pattern p = Pattern
                        .compile("^((13[0-9])|(17[0-9])|(15[0-9])|(147)|(18[0-9]))\\d{8}$");
                Matcher m = p.matcher(phone);
                if (!m.matches()) {
                    ToastUtil.showToast("电话号码格式不正确", this);
                    isQuering = false;
                } else {
                    // Stays as the button text until the response either restores it or the
                    // countdown starts replacing it every second.
                    send_code.setText("正在发送");
                    RequestParams params = new RequestParams("http://api.shop.example/?api/sendsmscode/YOUR_API_KEY/1/");
                    params.addParameter("identity", 2);
                    params.addParameter("mobile", phone);
                    params.addParameter("smstype", 1);
                    params.addParameter("source", 2);
                    x.http().post(params, new Callback.CommonCallback<ResultRet>() {
                        @Override
                        public void onSuccess(ResultRet result) {

                            // The server's msg is shown whatever the result. On a ret other than 1
                            // the flag and button text are reset, so onFinished finds isQuering
                            // false and starts no countdown.
                            ToastUtil.showToast(result.getMsg(), ToRegistActivity.this);
                            if (result.getRet() != 1) {
                                code = null;
                                isQuering = false;
                                send_code.setText("立即获取");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // The exception's string form is appended to the message, so the toast
                            // shows its class and text.
                            ToastUtil.showToast("服务器异常，请稍后再试" + ex, ToRegistActivity.this);
                            isQuering = false;
                            send_code.setText("立即获取");
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            // isQuering is still true after a ret of 1, and also after a cancel,
                            // which resets nothing, so a 40-second countdown starts; both failure
                            // paths cleared it earlier.
                            if (isQuering) {
                                countDown(40);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 使用Handler在主线程更新验证码按钮和倒计时界面
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Created during activity construction without a Looper argument, so it runs on the
            // main thread; the countdown thread posts TIMER messages here, and every button change
            // happens on that thread.
            switch (msg.what) {
                case SEND:
                    ToastUtil.showToast("已发送验证码到手机", ToRegistActivity.this);
                    countDown(40);
                    break;
                // Every ERROR shows the same toast, whether or not the bundle carries an error
                // string. It also sets isInterrupted to stop a running countdown, and it restores
                // the send button and allows a new request only when arg1 equals GET_VALID_CODE.
                case ERROR:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String error = bundle.getString("error");
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtil.showToast("发送验证失败", ToRegistActivity.this);
                        } else {
                            ToastUtil.showToast("发送验证失败", ToRegistActivity.this);
                        }
                    } else {
                        ToastUtil.showToast("发送验证失败", ToRegistActivity.this);
                    }
                    isApplying = false;
                    isInterrupted = true;
                    if (msg.arg1 == GET_VALID_CODE) {
                        send_code.setBackgroundResource(R.drawable.text_style);
                        send_code.setText("立即获取");
                        isQuering = false;
                    }
                    break;
                case TIMER:
                    // arg1 carries the seconds left. At zero or below, the button text and
                    // background are restored and isQuering is cleared; otherwise the button shows
                    // the count followed by 秒.
                    int time = msg.arg1;
                    if (time <= 0) {
                        send_code.setText("立即获取");
                        send_code.setBackgroundResource(R.drawable.text_style);
                        isQuering = false;
                        break;
                    }
                    send_code.setText(time + "秒");
                    break;
                // Restores the button and clears both flags, so a later countdown is not stopped
                // by an earlier interruption.
                case STOP:
                    send_code.setBackgroundResource(R.drawable.text_style);
                    send_code.setText("立即获取");
                    isQuering = false;
                    isInterrupted = false;
                    break;
            }
        }
    };

    /**
     * 开启倒计时线程更新界面,实现倒计时功能
     *
     * @param setTime 秒时单位
     */
    private void countDown(final int setTime) {
        // Marks a request as active, swaps the button background, and starts a thread that sends a
        // TIMER message every second. For setTime 40 it sends 39 down to 0 and then -1, so the
        // button shows 39秒 through 1秒 and is restored by the message carrying 0, about 40 seconds
        // after the start.
        isQuering = true;
        send_code.setBackgroundResource(R.drawable.text_style2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag as the thread starts means an interruption set earlier does
                // not stop the new countdown; setting it later ends the loop after the current
                // second.
                isInterrupted = false;
                int time = setTime;
                while (time >= 0 && !isInterrupted) {
                    --time;
                    // An interrupted sleep is only logged; the loop still sends the message for
                    // that step and keeps counting.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e("threadException", "thread interrupted when sleep", e);
                    }
                    Message msg = new Message();
                    msg.what = TIMER;
                    msg.arg1 = time;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 请求用户协议
     */
    public void getAgreement() {
        RequestParams params = new RequestParams("http://api.shop.example/?api/getAgreement/YOUR_AGREEMENT_KEY/11/");
        params.addParameter("type", "1");
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                if (result.getRet() == 1) {
                } else {
                    ToastUtil.showToast(result.getMsg(), ToRegistActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络错误，请稍后重试", ToRegistActivity.this);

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
     * 为了使软件盘隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, hides the keyboard when the focused view is an EditText and the
        // touch falls outside it, then dispatches normally. Other actions go to the window first
        // and fall back to onTouchEvent when no view consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the event coordinates with the view's rectangle in window coordinates, using strict
     * bounds, so a touch exactly on an edge counts as outside. For example, a field at left 20,
     * top 100, width 300 and height 50 keeps the keyboard for x 150, y 120 and hides it for y 160,
     * which is below bottom 150.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null focus or a focused view that is not an EditText never hides the keyboard.
        return false;
    }


    /**
     * 实现弹出框的展示
     */
    private void showPopupWindow() {
        // Shows the cover, inflates a fresh agreement layout, and wires its buttons. Agree ticks
        // the checkbox; both agree and close dismiss the popup and drop the reference; dismissal
        // by any route hides the cover through the listener.
        cover.setVisibility(View.VISIBLE);
        view = LayoutInflater.from(this).inflate(R.layout.compact, null);
        //用户协议文件
        TextView textView = (TextView) view.findViewById(R.id.deal);
        ImageView image_agree = (ImageView) view.findViewById(R.id.agree);
        image_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(true);
                // Dismissing triggers the listener that hides the cover, and nulling the field
                // makes the next call build a new popup.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

        ImageView image_close = (ImageView) view.findViewById(R.id.close);
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

        // After a close by agree or close the field is null, so a new popup wraps the freshly
        // inflated view. After a close by an outside touch the field still holds the earlier
        // popup, which is shown again with its earlier content.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            // 控制能否裁剪超出屏幕之外的部分
            popupWindow.setClippingEnabled(true);
            // PopupWindow可获得焦点
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置PopupWindow外部可点击
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    cover.setVisibility(View.GONE);
                }
            });
        }
        // Centred over the form layout, which serves only as the anchor for the window token.
        popupWindow.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);
    }

}
