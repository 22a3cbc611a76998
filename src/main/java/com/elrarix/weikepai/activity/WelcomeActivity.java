/*
 * Chooses the first screen at launch. If the "user" preferences hold a saved mobile and password,
 * it logs in with them first; then, after that request finishes, or at once when nothing is saved,
 * it waits one second on a background thread and jumps through the handler. A version code higher
 * than the one stored in "codeinfo" is recorded and always leads to the login screen. Otherwise an
 * empty mid, left by a missing or failed auto-login, also leads there, and shop statuses 0 to 3
 * open the matching screen. The login callback fills mid, shopStatus and shopid, which jump reads
 * later on the main thread.
 */
package com.elrarix.weikepai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.LoginRet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {
    private int currentversion = 0;
    private int lastversion = 0;
    private SharedPreferences sp;
    private SharedPreferences sp2;
    /**
     * Stays empty unless auto-login returns ret 1; jump treats empty as never logged in.
     */
    private String mid="";
    private int shopStatus;
    private String shopid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("codeinfo", Activity.MODE_PRIVATE);
        sp2 = getSharedPreferences("user", Activity.MODE_PRIVATE);

        autologin();
    }

    /**
     * Sleeps one second on a new thread, then posts what 1, so jump runs on the main thread after
     * the pause.
     */
    private void delayJump()
    {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }).start();

        while (Thread.currentThread().isInterrupted()){
            finish();
        }
    }

    /**
     * 根据版本号和登录状态跳转到对应页面
     */
    private void jump() {
        // 如果保存的版本号小于当前版本则是第一次打开需要登录
        try {
            // If the package lookup fails, currentversion stays 0, so it can never exceed the
            // stored value and routing falls to the mid check.
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            currentversion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For example, stored 3 and current 4 stores 4 and opens login; on the next launch 4
        // against 4 goes on to the mid check. The very first launch reads the default 0 and so
        // always opens login.
        lastversion = sp.getInt("code",0);
        if (currentversion > lastversion) //第一次打开
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("code", currentversion);
            editor.commit();

            Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            if ("".equals(mid)) //未登录过
            {
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {  //登录过
                // Same routing as after registration: 0 opens qualification submission, 1 and 3
                // pass the status text, and 2 passes shopid to ShopIndexActivity.
                String status = String.valueOf(shopStatus);
                if (shopStatus == 0) //需提交资质
                {

                    Intent intent2 = new Intent(WelcomeActivity.this, SubmitQualificationActivity.class);
                    intent2.putExtra("ShopStatus", status);
                    startActivity(intent2);
                    finish();

                } else if (shopStatus == 1) //待验证
                {
                    Intent intent2 = new Intent(WelcomeActivity.this, ShopIndexActivity.class);
                    intent2.putExtra("ShopStatus", status);
                    startActivity(intent2);
                    finish();

                } else if (shopStatus == 2) //已认证
                {
                    Intent intent2 = new Intent(WelcomeActivity.this, ShopIndexActivity.class);
                    intent2.putExtra("shopid", shopid);
                    startActivity(intent2);
                    finish();

                } else if (shopStatus ==3 )//未过关
                {
                    Intent intent2 = new Intent(WelcomeActivity.this, ShopIndexActivity.class);
                    intent2.putExtra("ShopStatus", status);
                    startActivity(intent2);
                    finish();
                } else if (shopStatus==-1 && "".equals(mid)==false){
                }
            }
        }

    }

    /**
     * 已保存账号信息则进行自动登录
     */
    private void autologin() {
        // Reads the credentials that ToRegistActivity saves after a successful login; both must be
        // non-empty for a login to be attempted.
        String username = sp2.getString("mobile","");
        String password = sp2.getString("password","");
        if (!username.equals("") && !password.equals(""))
        {
            RequestParams params = new RequestParams("https://api.shop.example/?api/login/YOUR_API_KEY/1/");
            params.addParameter("mobile", username);
            params.addParameter("password", password);
            params.addParameter("identity", 2);
            x.http().post(params, new Callback.CommonCallback<LoginRet>() {
                @Override
                public void onSuccess(LoginRet result) {
                    // On a ret other than 1, mid stays empty, so jump sends the user to the login
                    // screen.
                    if (result.getRet() == 1) { // 登录成功
                        //取出商家id
                        User user = new User();
                        mid = String.valueOf(result.getMid());
                        user.setMid(mid);
                        //存储商家id到全局
                        Myapplication application = (Myapplication) getApplication();
                        application.setUser(user);
                        shopStatus = result.getShopStatus();
                        shopid = String.valueOf(result.getShopid());
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // After the toast, onFinished still calls delayJump, so the launch continues
                    // to the login screen.
                    showToast("服务器异常，请稍后再试");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // Runs after success and after error alike, so exactly one delayed jump
                    // follows each auto-login attempt.
                    delayJump();
                }
            });
        } else {
            delayJump();
        }


    }


    /**
     * 显示toast消息
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(WelcomeActivity.this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }




    /**
     * 收到延时消息后执行跳转
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Created during activity construction, so it runs on the main thread; only what 1,
            // sent by delayJump, triggers the jump.
            if(1==msg.what){
                jump();
            }
            super.handleMessage(msg);
        }
    };
}
