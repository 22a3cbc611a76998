/*
 * Settings screen that shows the app's cache size and version name, and routes rows to password
 * change, about and feedback screens. init fills both texts, and it runs again after the cache is
 * cleared so the size refreshes. Logging out through a confirmation dialog nulls the application's
 * user, clears the "user" SharedPreferences file and opens LoginActivity in a fresh task.
 * showPopupWindow offers the same logout from a centered popup, with set_view shown while the
 * popup is open.
 */
package com.elrarix.weikepai.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.util.CleanMessageUtil;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set)
public class SetActivity extends BaseActivity {


    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.set_view)
    private View set_view;
    @ViewInject(R.id.set)
    private RelativeLayout set;

    @ViewInject(R.id.set_huancun)
    private TextView set_huancun;
    @ViewInject(R.id.v_number)
    private TextView v_number;

    /**
     * Created lazily by showPopupWindow and set back to null when dismissed, so each showing
     * builds a new popup.
     */
    private PopupWindow popupWindow;
    private SharedPreferences sp;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("设置");
        init();
    }
    private void init(){
        // Any exception from the cache size calculation or the package lookup is printed and
        // swallowed; a text not yet set keeps its layout default.
        try {
            String cache= CleanMessageUtil.getTotalCacheSize(getApplicationContext());
            set_huancun.setText(cache);
            //获取packageManager的实例
            PackageManager packageManager = getPackageManager();
            // Reading versionName needs no extra flags, hence 0. It is displayed with a leading V,
            // so versionName 2.0 shows as V2.0.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
            String version = packInfo.versionName;
            v_number.setText("V"+version);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.a_back,R.id.set_row1,R.id.set_row3,R.id.set_row4,R.id.set_row5,R.id.set_tuichuzhanghuh})
    private void onClick(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.a_back:
                finish();
                break;
            case R.id.set_row1:
                intent = new Intent(this, ModifyLoginPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.set_row3:
                // init runs after clearing so set_huancun shows the new total. The toast does not
                // depend on any result from clearAllCache.
                CleanMessageUtil.clearAllCache(getApplicationContext());
                init();
                ToastUtil.showToast("清除成功",SetActivity.this);
                break;
            case R.id.set_row4:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.set_row5:
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tuichuzhanghuh:

                // The cancel button has a null listener, so tapping it only dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("提示")

                        .setMessage("是否退出当前账号")
                        .setNeutralButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The session is dropped in two places, the application object and
                                // the "user" preferences file. commit() writes synchronously,
                                // before LoginActivity starts.
                                sp = getSharedPreferences("user",MODE_PRIVATE);
                                ((Myapplication)getApplication()).setUser(null);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                editor.commit();

                                final Intent intent = new Intent(SetActivity.this,LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every activity in the current
                                // task, so back from the login screen cannot reach signed-in
                                // screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                                finish();
                            }
                        })
                        .show();
                break;
        }


    }
    private void showPopupWindow() {
        // set_view acts as an overlay behind the popup and is hidden again in the dismiss
        // listener.
        set_view.setVisibility(View.VISIBLE);
        view = LayoutInflater.from(this).inflate(R.layout.back,null);
        TextView goback = (TextView)view.findViewById(R.id.back_goback);

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp = getSharedPreferences("user",MODE_PRIVATE);
                ((Myapplication)getApplication()).setUser(null);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();

                final Intent intent = new Intent(SetActivity.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
            }
        });

        // The popup is built only when none exists. Because onDismiss nulls the field, the next
        // call wraps the freshly inflated view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow.setClippingEnabled(true);
            popupWindow.setFocusable(true);
            // A transparent background is set so that, together with
            // setOutsideTouchable, a tap outside the popup dismisses it.
            // 背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);// 可点击外部关闭.
            popupWindow.update();

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    set_view.setVisibility(View.GONE);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
        }
        // Shown over the set layout's window, centered with zero offset.
        popupWindow.showAtLocation(set, Gravity.CENTER, 0, 0);
    }




}
