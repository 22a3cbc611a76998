/*
 * Shows one of two tabs for a shop, either its job list or its member list, each fetched from the
 * shop API with mid and shopid. The flag field records which tab is visible, and onResume reloads
 * only that tab, so returning from an add screen refreshes it. Both lists share one empty-state
 * layout, which is toggled by whichever request answered. The add button opens AddEmployeeActivity
 * or AddAuthorityActivity depending on the tab and passes only shopid, which puts the employee
 * form in add mode.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.JobAdapter;
import com.elrarix.weikepai.adapter.JobMenuAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Job;
import com.elrarix.weikepai.bean.JobMenu;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.JobMenuRet;
import com.elrarix.weikepai.bean.ret.JobRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 权限管理
 */
@ContentView(value = R.layout.activity_authority_management)
public class AuthorityManagementActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;

    @ViewInject(R.id.authority_management_list)
    private ListView authority_management_list;//权限列表
    @ViewInject(R.id.handle)
    private TextView handle;
    @ViewInject(R.id.staff_management_all)
    private LinearLayout staff_management_all;//员工管理布局
    @ViewInject(R.id.staff_management_list)
    private ListView staff_management_list;//员工列表
    @ViewInject(R.id.management_wu)
    private LinearLayout management_wu;//无数据
    @ViewInject(R.id.authority_management_all)
    private LinearLayout authority_management_all;//权限管理

    private User user;
    private String mid;
    private String shopid;
    private List<Job> jobList;
    private List<JobMenu> jobMenu;
    private JobAdapter jobAdapter;
    private JobMenuAdapter jobMenuAdapter;

    /**
     * False shows the jobs tab, which is the starting state, and true shows the members tab; only
     * the tab buttons change it.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);//状态栏白色模式

        a_title.setText("权限管理");//标题文本
        handle.setText("添加");//添加

        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();

        Intent intent = getIntent();
        shopid = intent.getStringExtra("shopid");

        // Starts on the jobs tab; the empty-state view stays hidden until a response arrives.
        authority_management_all.setVisibility(View.VISIBLE);//权限管理布局
        staff_management_all.setVisibility(View.GONE);//员工管理
        management_wu.setVisibility(View.GONE);//无数据
    }

    /**
     * onResume also runs right after onCreate, so the first load happens here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (flag) {//两个列表共用一个无数据布局，只加载显示中的列表
            listShopMember();
        } else {
            init();
        }
    }

    /**
     * 获取商铺职位列表
     */
    private void init() {
        // On ret 1 with no data, it shows the empty view and detaches the adapter; otherwise it
        // copies the jobs into a fresh list and binds a new JobAdapter that also receives shopid.
        // Any other ret shows the empty view and the server message, while onError only toasts and
        // leaves the views as they were.
        jobList = new ArrayList<>();

        RequestParams params = new RequestParams("http://api.shop.example/?api/getshopjoblist/API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        x.http().post(params, new Callback.CommonCallback<JobRet>() {
            @Override
            public void onSuccess(JobRet jobRet) {
                if (jobRet.getRet() == 1) {
                    if (jobRet.getData().size() == 0) {
                        management_wu.setVisibility(View.VISIBLE);
                        // Detaching the adapter stops rows from an earlier load from showing
                        // behind the empty view.
                        authority_management_list.setAdapter(null);
                    } else {
                        management_wu.setVisibility(View.GONE);

                        jobList.clear();
                        jobList.addAll(jobRet.getData());

                        jobAdapter = new JobAdapter(AuthorityManagementActivity.this, R.layout.job_list, jobList, shopid);
                        authority_management_list.setAdapter(jobAdapter);
                        jobAdapter.notifyDataSetChanged();
                    }

                } else {
                    management_wu.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(jobRet.getMsg(), AuthorityManagementActivity.this);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.showToast("服务器异常，请稍后再试", AuthorityManagementActivity.this);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Event({R.id.handle, R.id.a_back, R.id.authority_management_yuangongguanli, R.id.staff_management_quanxianguanli})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.authority_management_yuangongguanli://员工管理
                // Switching tabs swaps the visible layout and reloads the newly shown list at
                // once.
                flag = true;
                authority_management_all.setVisibility(View.GONE);
                staff_management_all.setVisibility(View.VISIBLE);
                listShopMember();
                break;
            case R.id.staff_management_quanxianguanli://权限管理
                flag = false;
                authority_management_all.setVisibility(View.VISIBLE);
                staff_management_all.setVisibility(View.GONE);
                init();
                break;


            case R.id.a_back:
                finish();
                break;
            case R.id.handle:// 添加
                if (flag) {//员工管理
                    // Only shopid is passed, so AddEmployeeActivity finds no userid extra and
                    // submits a new member.
                    Intent intent1 = new Intent(AuthorityManagementActivity.this, AddEmployeeActivity.class);
                    intent1.putExtra("shopid", shopid);
                    startActivity(intent1);
                } else {//权限管理
                    Intent intent2 = new Intent(AuthorityManagementActivity.this, AddAuthorityActivity.class);
                    intent2.putExtra("shopid", shopid);
                    startActivity(intent2);
                }
                break;

        }

    }

    /**
     * 员工管理列表
     */
    private void listShopMember() {
        // Works like init but for members: empty data shows the shared empty view, and otherwise a
        // JobMenuAdapter is built from the members together with shopid and mid.
        jobMenu = new ArrayList<>();

        RequestParams params = new RequestParams("http://api.shop.example/?api/listShopMember/API_KEY/1/");
        params.addParameter("shopid", shopid);
        params.addParameter("mid", mid);
        x.http().post(params, new Callback.CommonCallback<JobMenuRet>() {
            @Override
            public void onSuccess(JobMenuRet jobMenuRet) {
                if (jobMenuRet.getRet() == 1) {
                    if (jobMenuRet.getData().size() == 0) {
                        management_wu.setVisibility(View.VISIBLE);
                        staff_management_list.setAdapter(null);
                    } else {
                        management_wu.setVisibility(View.GONE);

                        jobMenu.clear();
                        jobMenu.addAll(jobMenuRet.getData());

                        jobMenuAdapter = new JobMenuAdapter(AuthorityManagementActivity.this, R.layout.job_menu_list, jobMenu, shopid, mid);
                        staff_management_list.setAdapter(jobMenuAdapter);
                        jobMenuAdapter.notifyDataSetChanged();
                    }
                } else {
                    management_wu.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(jobMenuRet.getMsg(), AuthorityManagementActivity.this);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.showToast("服务器异常，请稍后再试", AuthorityManagementActivity.this);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
