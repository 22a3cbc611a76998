/*
 * Changes the logged-in user's password. The confirm button runs edituserpsw, which checks that
 * the old password, the new password and the confirmation are filled in and that the new two
 * match. Only then does it post the user's numeric mid with the old and new passwords. On a
 * success reply it opens LoginActivity and closes itself.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改登录密码
 */
@ContentView(R.layout.activity_modify_login_pwd)
public class ModifyLoginPwdActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.modify_login_pwd_mobile)
    private EditText modify_login_pwd_mobile;
    @ViewInject(R.id.modify_login_pwd_psw)
    private EditText modify_login_pwd_psw;
    @ViewInject(R.id.modify_login_pwd_repsw)
    private EditText modify_login_pwd_repsw;
    /**
     * Holds the trimmed values from the latest confirm tap; each is read only when every earlier
     * check has passed.
     */
    private String oldPwd, newPwd, repwd;
    private User user;
    /**
     * Kept as an int because the request sends mid as a number.
     */
    private int mid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("修改登录密码");
        user = ((Myapplication) getApplication()).getCurrentUser();
        // Integer.parseInt throws NumberFormatException if the user's mid is not a plain decimal
        // integer, which would fail onCreate.
        mid = Integer.parseInt(user.getMid());
    }

    @Event({R.id.a_back, R.id.modify_login_pwd_sure})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.modify_login_pwd_sure:  //确定
                edituserpsw();
                break;
        }
    }
    private void edituserpsw() {
         // Despite its name, modify_login_pwd_mobile is the field for the current password here.
         oldPwd = modify_login_pwd_mobile.getText().toString().trim();
        if ("".equals(oldPwd)){
            ToastUtil.showToast("请填写原密码",ModifyLoginPwdActivity.this);
        }else {
             newPwd = modify_login_pwd_psw.getText().toString().trim();
            if ("".equals(newPwd)){
                ToastUtil.showToast("请填写新密码",ModifyLoginPwdActivity.this);
            }else {
                repwd = modify_login_pwd_repsw.getText().toString().trim();
                if ("".equals(repwd)){
                    ToastUtil.showToast("请填写确认密码",ModifyLoginPwdActivity.this);
                }else {
                    // Both values are trimmed before the comparison, so "abc " and "abc" count as
                    // matching and "abc" is the password sent.
                    if (!newPwd.equals(repwd)){
                        ToastUtil.showToast("两次密码不一致",ModifyLoginPwdActivity.this);
                    }else {
                        RequestParams params = new RequestParams("https://api.service.example/?api/edituserpsw/YOUR_API_KEY/1/");
                        params.addParameter("mid", mid);
                        params.addParameter("oldpsw", oldPwd);
                        params.addParameter("newpsw", newPwd);
                        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
                            @Override
                            public void onSuccess(ResultRet result) {
                                // On success the screen moves to LoginActivity and finishes
                                // itself; on a failure reply it stays open with the inputs kept,
                                // so the user can retry.
                                if (result.getRet() == 1) {
                                    ToastUtil.showToast(result.getMsg(), ModifyLoginPwdActivity.this);
                                    Intent intent=new Intent(ModifyLoginPwdActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtil.showToast(result.getMsg(),  ModifyLoginPwdActivity.this);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // A network error only shows a message and leaves the form as it
                                // was.
                                ToastUtil.showToast("网络错误,请稍后重试", ModifyLoginPwdActivity.this);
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
            }
        }
    }
}
