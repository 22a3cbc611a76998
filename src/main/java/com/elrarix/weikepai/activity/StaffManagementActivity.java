/*
 * Staff management screen: sets the title and handle text, then routes taps. The
 * permission-management entry opens AuthorityManagementActivity and closes this screen, the handle
 * opens AddEmployeeActivity on top of it, and back finishes.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.util.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_staff_management)
public class StaffManagementActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.handle)
    private TextView handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("权限管理");
        handle.setText("添加");
    }

    /**
     * Only the permission-management entry finishes this activity, so leaving that screen skips
     * this one, while leaving the add-employee screen returns here.
     */
    @Event({R.id.staff_management_quanxianguanli,R.id.a_back,R.id.handle})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.staff_management_quanxianguanli:
                intent = new Intent(StaffManagementActivity.this, AuthorityManagementActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.a_back:
                finish();
                break;
            case R.id.handle:
                intent = new Intent(this, AddEmployeeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
