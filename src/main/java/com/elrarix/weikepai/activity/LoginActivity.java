/*
 * Login screen for a shop account that can sign in with a password or with an SMS code sent to the
 * phone. onClick switches between the two modes through isCodeLogin, which later picks goLogin or
 * goLogin1 for the login button. queryCode posts the phone number to the SMS endpoint, and when
 * that call ends with ret 1 it starts countDown, whose background thread posts TIMER messages to
 * handler so the code button text changes on the main thread. Both login paths, on ret 1, store
 * the user's mid in Myapplication, save mobile and password to the "user" preferences and open a
 * screen chosen by shop status. dispatchTouchEvent hides the soft keyboard when a press lands
 * outside the focused EditText.
 */
package com.elrarix.weikepai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.LoginRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;                       //标题
    @ViewInject(R.id.mobile)
    private EditText mobile;                        //手机号码
    @ViewInject(R.id.psw)
    private EditText psw;                           //登入密码
    @ViewInject(R.id.code)
    private TextView code;                          //获取验证码
    @ViewInject(R.id.login_pwd)
    private TextView login_pwd;                     //密码/验证码
    /**
     * Set from the phone field by queryCode, goLogin and goLogin1, and read again in the login
     * callbacks when it is saved to preferences.
     */
    private String phone;                           //电话号码
    /**
     * In code-login mode this holds the SMS code, and the success callback saves it under the
     * "password" key as well.
     */
    private String password;                        //登陆密码

    // 判断是普通登陆还是验证码登陆 （false普通登陆，true验证码登陆）
    private boolean isCodeLogin = false;            //验证码登陆
    @ViewInject(R.id.login_ordinary_view)
    private View login_ordinary_view;               //普通登陆的view
    @ViewInject(R.id.login_code_view)
    private View login_code_view;                   //验证码登陆的view

    /**
     * Opened in onCreate, so it is only usable after that point; the login callbacks write
     * "mobile" and "password" into it.
     */
    private SharedPreferences sp;                   //本地

    /**
     * what codes understood by handler; only TIMER is built in the code here, from the countdown
     * thread.
     */
    private static final int ERROR = 10;                    //发送验证失败
    private static final int SEND = 11;                     //发送成功
    private static final int TIMER = 12;                    //发送等待
    private static final int VALID = 13;
    /**
     * Compared with arg1 of an ERROR message, not with what; only when arg1 equals it does the
     * ERROR branch reset the code button and isQuering.
     */
    private static final int GET_VALID_CODE = 20;
    private static final int STOP = 14;                     //停止计时

    /**
     * Filled from the login response and passed on only when shop status is 2.
     */
    private String shopid;


    //--------------------------------获取验证码用的--------------------------------------
    //标记是否在倒计时
    private boolean isQuering;

    /**
     * Checked by the countdown loop before each tick; setting it true ends the thread after its
     * current sleep and message.
     */
    private boolean isInterrupted = false;          //线程中断标记
    private boolean isApplying = false;             //获取验证码标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // a_title and the other injected views are dereferenced just below, so they must already
        // be bound when super.onCreate returns.
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);  //设置状态栏字体颜色为黑色
        a_title.setText("登录");
        //默认是普通登陆
        login_ordinary_view.setVisibility(View.VISIBLE);
        sp = getSharedPreferences("user", MODE_PRIVATE);
    }

    /**
     * 控件的监听事件
     *
     * @param view
     */
    @Event(value = {R.id.login_code, R.id.login_ordinary,
            R.id.code,
            R.id.to_regist, R.id.login, R.id.a_back,
            R.id.forget_psw
    })
    private void onClick(View view) {
        // Each id in the @Event list has its own case, so an added id needs a matching case here
        // to do anything.
        switch (view.getId()) {
            //普通登陆
            case R.id.login_ordinary:
                // Only the flag decides which request the login button sends; the visibility and
                // hint changes are display only.
                isCodeLogin = false;
                login_ordinary_view.setVisibility(View.VISIBLE);
                login_code_view.setVisibility(View.GONE);
                login_pwd.setText("密码");
                code.setVisibility(View.GONE);
                psw.setHint("请输入登录密码");
                break;
            //验证码登陆
            case R.id.login_code:
                isCodeLogin = true;
                login_ordinary_view.setVisibility(View.GONE);
                login_code_view.setVisibility(View.VISIBLE);
                login_pwd.setText("验证码");
                code.setVisibility(View.VISIBLE);
                psw.setHint("请输入验证码");
                break;
            //获取验证码
            case R.id.code:
                queryCode();
                break;
            //立即注册
            case R.id.to_regist:
                Intent intent2 = new Intent(this,
                        ToRegistActivity.class);
                startActivity(intent2);
                break;
            //进行登陆
            case R.id.login:
                // Mode chosen by the last tap on login_code or login_ordinary; it starts as
                // password login.
                if (isCodeLogin) {
                    goLogin1();
                } else {
                    goLogin();
                }
                break;

            //返回按钮
            case R.id.a_back:
                finish();
                break;
            //点击忘记密码
            case R.id.forget_psw:
                Intent intent = new Intent(this,
                        ForgetPswActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取验证码数据的请求
     */
    private void queryCode() {
        // Taps while isQuering is true are ignored, which keeps the button from sending a second
        // request during the wait or countdown.
        if (!isQuering) {
            // 标记正在获取验证码
            isQuering = true;
            // 取得输入框中的手机号码
            phone = mobile.getText().toString().trim();
            // 根据手机号码是否为空
            if ("".equals(phone)) {
                ToastUtil.showToast("请输入手机号", this);
                // The flag is reset on each early return so the user can tap again after fixing
                // the number.
                isQuering = false;
                return;
            }
            // 检查输入的手机号码格式是否正确
            if (phone.length() != 11) {
                // 给出错误提示
                ToastUtil.showToast("电话号码格式不正确", this);
                isQuering = false;
                return;
            }
            code.setText("正在发送");
            // 校验通过，提交手机号码到服务器
            // 这些参数的设置工作必须和服务器的编码约定
            RequestParams params = new RequestParams("http://api.shop.example/?api/sendsmscode/YOUR_API_KEY/1/");
            params.addParameter("identity", 2);
            params.addParameter("mobile", phone);
            params.addParameter("smstype", 3);
            params.addParameter("source", 2);

            x.http().post(params, new Callback.CommonCallback<ResultRet>() {
                @Override
                public void onSuccess(ResultRet result) {
                    ToastUtil.showToast(result.getMsg(), LoginActivity.this);
                    // On ret other than 1 isQuering is cleared here, so onFinished will not start
                    // the countdown; the server's msg has already been shown either way.
                    if (result.getRet() != 1) {
                        password = null;
                        isQuering = false;
                        code.setText("立即获取");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtil.showToast("服务器异常，请稍后再试" + ex, LoginActivity.this);
                    // Clearing the flag here also keeps onFinished from starting the countdown
                    // after a failed request.
                    isQuering = false;
                    code.setText("立即获取");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // onFinished runs after onSuccess or onError, so isQuering is still true only
                    // when the server answered ret 1, and only then does the 40-second countdown
                    // begin.
                    if (isQuering) {
                        countDown(40);

                    }
                }
            });
        }
    }

    /**
     * 倒计时
     */
    private void countDown(final int setTime) {
        // Each call starts a new thread; the isQuering guard in queryCode is what stops two
        // countdowns from running at once.
        isQuering = true;
        code.setBackgroundResource(R.drawable.text_style2);
        new Thread(new Runnable() {
            int time = setTime;

            @Override
            public void run() {
                // Reset at thread start so an earlier ERROR message does not stop this countdown
                // at once.
                isInterrupted = false;
                while (time >= 0 && !isInterrupted) {
                    // The value is lowered before sleeping, so countDown(40) posts 39, 38 and so
                    // on down to 0 about once a second, and then one more message with -1 before
                    // the loop ends.
                    time--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e("threadException", "thread interrupted when sleep", e);
                    }
                    Message msg = new Message();
                    msg.what = TIMER;
                    msg.arg1 = time;
                    // Views may only be touched on the main thread, so the thread hands each value
                    // to handler instead of setting the text itself.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 用handler进行操作线程的处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handler is created with the no-argument constructor while the activity is built, so
            // it runs these cases on the main thread's looper.
            switch (msg.what) {
                case ERROR:
                    Bundle data = msg.getData();
                    if (data != null) {
                        String errorString = data.getString("error");
                        // Both branches show the same fixed text, so whatever the "error" string
                        // holds never reaches the user.
                        if (!TextUtils.isEmpty(errorString)) {
                            ToastUtil.showToast("发送验证失败", LoginActivity.this);
                        } else {
                            ToastUtil.showToast("发送验证失败", LoginActivity.this);
                        }
                    } else {
                        ToastUtil.showToast("发送验证失败", LoginActivity.this);
                    }
                    isApplying = false;
                    isInterrupted = true;
                    //重置获取按钮
                    if (msg.arg1 == GET_VALID_CODE) {
                        code.setBackgroundResource(R.drawable.text_style);
                        code.setText("立即获取");
                        code.setBackgroundResource(R.drawable.text_style);
                        isQuering = false;
                    }
                    break;

                case SEND:
                    ToastUtil.showToast("已发送验证码到手机", LoginActivity.this);
                    // Starts a fresh 40-second countdown, the same length queryCode uses.
                    countDown(40);
                    break;
                case TIMER:
                    int time = msg.arg1;
                    // Using <= 0 means the -1 message that ends the countdown thread runs the same
                    // reset a second time with no visible change.
                    if (time <= 0) {
                        code.setText("立即获取");
                        code.setBackgroundResource(R.drawable.text_style);
                        isQuering = false;
                    } else {
                        // Example: arg1 39 shows "39秒" about a second after the countdown starts.
                        code.setText(time + "秒");
                    }
                    break;
                case STOP:
                    code.setBackgroundResource(R.drawable.text_style);
                    code.setText("立即获取");
                    isQuering = false;
                    // STOP clears isInterrupted rather than setting it, so it changes only the
                    // button and flags and does not end a running countdown thread.
                    isInterrupted = false;
                    break;
            }
        }
    };


    /**
     * 普通登陆的网络请求
     */
    private void goLogin() {
        // 登陆
        //获取手机号码
        phone = mobile.getText().toString().trim();
        //判断手机号码是否为空
        if ("".equals(phone)) {
            // Password login only checks that the phone is not empty; the 11-digit check is done
            // only in code login and queryCode.
            ToastUtil.showToast("请填写手机号", this);
            return;
        }
        //获取密码
        password = psw.getText().toString().trim();
        //判断密码是否为空
        if ("".equals(password)) {
            ToastUtil.showToast("请输入密码", this);
            return;
        }
        RequestParams params = new RequestParams("https://api.shop.example/?api/login/YOUR_API_KEY/1/");
        params.addParameter("mobile", phone);    //phone
        params.addParameter("password", password);//password
        params.addParameter("identity", 2);

        x.http().post(params, new Callback.CommonCallback<LoginRet>() {
            @Override
            public void onSuccess(LoginRet result) {
                // Only ret 1 counts as success; any other value shows the server's msg and leaves
                // the screen open.
                if (result.getRet() == 1) {
                    shopid = String.valueOf(result.getShopid());
                    User user = new User();
                    String mid = String.valueOf(result.getMid());
                    user.setMid(mid);
                    // Called with the member id so that later work can be tied to this user;
                    // setAlias is inherited rather than declared here.
                    setAlias(mid);
                    final Myapplication mapplication = (Myapplication) getApplication();
                    mapplication.setUser(user);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("mobile", phone);
                    editor.putString("password", password);
                    // commit writes synchronously before the next screen starts, so the saved
                    // mobile and password are on disk when the activity finishes.
                    editor.commit();
                    int index = result.getShopStatus();
                    String shopstatus = String.valueOf(index);
                    // Status 0 goes to SubmitQualificationActivity; statuses 1 and 3 go to
                    // ShopIndexActivity with ShopStatus, and status 2 goes there with shopid
                    // instead of ShopStatus. Any other value matches no branch, so the user stays
                    // on this screen with no message.
                    if (index == 0) {
                        Intent mJumpIntent = new Intent(LoginActivity.this, SubmitQualificationActivity.class);
                        mJumpIntent.putExtra("ShopStatus", shopstatus);
                        startActivity(mJumpIntent);
                        finish();
                    } else if (index == 1) {
                        Intent mJumpIntent = new Intent(LoginActivity.this, ShopIndexActivity.class);

                        mJumpIntent.putExtra("ShopStatus", shopstatus);
                        startActivity(mJumpIntent);
                        finish();
                    } else if (index == 2) {
                        Intent mJumpIntent = new Intent(LoginActivity.this, ShopIndexActivity.class);

                        mJumpIntent.putExtra("shopid", shopid);
                        startActivity(mJumpIntent);
                        finish();
                    } else if (index == 3) {
                        Intent mJumpIntent = new Intent(LoginActivity.this, ShopIndexActivity.class);

                        mJumpIntent.putExtra("ShopStatus", shopstatus);
                        startActivity(mJumpIntent);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(result.getMsg(), LoginActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络错误,请稍后重试", LoginActivity.this);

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
     * 验证码登陆
     */
    private void goLogin1() {
        //获取手机号码
        phone = mobile.getText().toString().trim();
        //判断手机号码是否为空
        if ("".equals(phone)) {
            ToastUtil.showToast("请填写手机号", this);
            return;
        }
        //判断电话号码是否为11位数
        if (phone.length() != 11) {
            ToastUtil.showToast("电话号码格式不正确", this);
            return;
        }
        //获取验证码
        password = psw.getText().toString().trim();
        // Here the code field's text is the SMS code, sent under the "code" parameter and kept in
        // the password field.
        if ("".equals(password)) {
            ToastUtil.showToast("请输入验证码", this);
            return;
        }

        RequestParams params = new RequestParams("http://api.shop.example/?api/loginSmsCode/YOUR_API_KEY/1/");
        params.addParameter("mobile", phone);    //phone
        params.addParameter("code", password);//password
        params.addParameter("identity", 2);
        params.addParameter("source", 2);

        x.http().post(params, new Callback.CommonCallback<LoginRet>() {
            @Override
            public void onSuccess(LoginRet result) {
                if (result.getRet() == 1) {
                    shopid = String.valueOf(result.getShopid());
                    User user = new User();
                    String mid = String.valueOf(result.getMid());
                    user.setMid(mid);
                    setAlias(mid);
                    final Myapplication mapplication = (Myapplication) getApplication();
                    mapplication.setUser(user);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("mobile", phone);
                    editor.putString("password", password);
                    editor.commit();
                    int index = result.getShopStatus();
                    String shopstatus = String.valueOf(index);
                    if (index == 0) {
                        Intent mJumpIntent = new Intent(LoginActivity.this, SubmitQualificationActivity.class);
                        mJumpIntent.putExtra("ShopStatus", shopstatus);
                        startActivity(mJumpIntent);
                        finish();
                    } else if (index == 1) {
                        Intent mJumpIntent = new Intent(LoginActivity.this, ShopIndexActivity.class);

                        mJumpIntent.putExtra("ShopStatus", shopstatus);
                        startActivity(mJumpIntent);
                        finish();
                    } else if (index == 2) {
                        Intent mJumpIntent = new Intent(LoginActivity.this, ShopIndexActivity.class);

                        mJumpIntent.putExtra("shopid", shopid);
                        startActivity(mJumpIntent);
                        finish();
                    } else if (index == 3) {
                        Intent mJumpIntent = new Intent(LoginActivity.this, ShopIndexActivity.class);

                        mJumpIntent.putExtra("ShopStatus", shopstatus);
                        startActivity(mJumpIntent);
                        finish();
                    }
                } else {
                    // Unlike goLogin, a ret other than 1 shows a fixed network-error text instead
                    // of the server's msg.
                    ToastUtil.showToast("网络错误,请稍后重试", LoginActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络错误,请稍后重试", LoginActivity.this);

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
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture can hide the keyboard; it is then dispatched
        // normally so the touched view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // getCurrentFocus can be null, but isShouldHideInput returns false for null,
                    // so v is never null here.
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
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-screen box. Example: a field at (100, 200) sized 300 by 80 covers x 100 to 400 and y 200
     * to 280; a touch at (250, 240) returns false and one at (250, 300) returns true.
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
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


}
