/*
 * Shows a form for a shop employee's name, phone and job, and submits it to the shop API either as
 * a new member or as an edit of an existing one. onCreate reads the shop id, the signed-in user's
 * mid and any existing employee details from the launching intent. A null userid selects the add
 * request; any other value selects the edit request. Tapping the job row opens a popup, fetches
 * the shop's job list into it and wires its item clicks, in that order, because all three share
 * the inflated popup view. The chosen job's id and title sit in fields that the submit validation
 * reads, and a boolean flag blocks repeat submits while a request is pending.
 */
package com.elrarix.weikepai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.EmployeeAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Job;
import com.elrarix.weikepai.bean.User;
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

@ContentView(value = R.layout.activity_add_employee)
public class AddEmployeeActivity extends BaseActivity {

    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.handle)
    private TextView handle;

    @ViewInject(R.id.add_employee_all)
    private LinearLayout add_employee_all;
    @ViewInject(R.id.add_employee_name)
    private EditText add_employee_name;
    @ViewInject(R.id.add_employee_phone)
    private EditText add_employee_phone;
    /**
     * Job title label, filled from the intent in edit mode and from the popup's confirm button.
     */
    @ViewInject(R.id.add_employee_jobname)
    private TextView add_employee_jobname;//职位名称

    private User user;
    private String mid;
    private String shopid;
    /**
     * Set only by a tap in the job list; the popup's confirm button will not close while this is
     * still empty.
     */
    private String jobName = "";//职位名称
    /**
     * Overwritten in onCreate by the "jobid" extra, so it is null when that extra is absent; both
     * submit paths reject null or empty.
     */
    private String jobId = "";//职位编号
    /**
     * Null whenever no popup is showing; every dismiss path clears it.
     */
    private PopupWindow popupWindow;//创建窗口
    /**
     * Root of the inflated popup layout; getJob and onListener look up list3 inside it, so
     * showPopupWindow must have run first.
     */
    private View view;

    private String name;
    private String mobile;
    private List<Job> jobList;
    private EmployeeAdapter employeeAdapter;
    /**
     * True while a submit is in flight. Validation failures, a ret other than 1 and onError reset
     * it so the user can retry; on success the activity finishes instead.
     */
    private boolean flag = false;

    /**
     * Position of the last job tapped in the popup list, -1 before any tap; being static, it is
     * shared by all instances and reachable from outside this class.
     */
    public static int select_item01 = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);//状态栏白色模式

        a_title.setText("添加员工");//标题文本
        handle.setText("确定");

        // mid identifies the signed-in user and is sent with every request in this class.
        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();

        Intent intent = getIntent();
        shopid = intent.getStringExtra("shopid");

        // Intent.getStringExtra returns null for a missing extra. When the launcher passes only
        // shopid, as AuthorityManagementActivity does, jobId, et_userid and the other details all
        // become null here.
        jobId = intent.getStringExtra("jobid");//职位编号
        et_mobile = intent.getStringExtra("mobile");//手机号
        et_realname = intent.getStringExtra("realname");//员工姓名
        et_userid = intent.getStringExtra("userid");//员工编号
        et_jobname = intent.getStringExtra("jobname");//职位名称

        // Prefills the form from the intent unless userid was passed as the empty string.
        if (!"".equals(et_userid)) {
            add_employee_name.setText(et_realname);
            add_employee_phone.setText(et_mobile);
            add_employee_jobname.setText(et_jobname);
        }

    }
    /**
     * Employee details from the launching intent; et_userid also decides between add and edit on
     * submit.
     */
    private String et_mobile;
    private String et_realname;
    private String et_userid = "";
    private String et_jobname;

    @Event({R.id.handle, R.id.a_back, R.id.add_employee_zhiji})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;

            // Order matters: showPopupWindow inflates the view that getJob and onListener search
            // for list3.
            case R.id.add_employee_zhiji:
                showPopupWindow();
                getJob();
                onListener();
                break;

            case R.id.handle:
                // Ignores taps while an earlier submit is still pending.
                if (flag) return;
                flag = true;
                // A null userid means no employee was passed in, so a new member is created;
                // otherwise that employee is edited.
                if (et_userid == null){
                    addShopMember();
                }else {
                    editShopMember();
                }

                break;

        }
    }

    /**
     * 编辑员工
     */
    private void editShopMember() {
        // Checks the trimmed name, then the phone, then a selected job, toasting the first missing
        // one and re-enabling submit. Only when all three are present does it post the edit, with
        // editUserID set to the passed-in employee id.
        name = add_employee_name.getText().toString().trim();
        mobile = add_employee_phone.getText().toString().trim();

        if ("".equals(name)) {
            ToastUtil.showToast("请填写员工姓名", AddEmployeeActivity.this);
            flag = false;
        } else if ("".equals(mobile)) {
            ToastUtil.showToast("请填写员工电话", AddEmployeeActivity.this);
            flag = false;
        } else if (jobId == null || "".equals(jobId)) {
            ToastUtil.showToast("请填写员工职位", AddEmployeeActivity.this);
            flag = false;
        } else {
            RequestParams params = new RequestParams("https://api.shop.example/?api/editShopMember/API_KEY/1/");
            params.addParameter("mid", mid);//用户ID
            params.addParameter("shopid", shopid);//商铺ID
            params.addParameter("editUserID", et_userid);//需要编辑的用户ID
            params.addParameter("name", name);//姓名
            params.addParameter("mobile", mobile);//手机号
            params.addParameter("jobid", jobId);//角色编号

            x.http().post(params, new Callback.CommonCallback<JobRet>() {
                @Override
                public void onSuccess(JobRet jobRet) {
                    // ret 1 means the server accepted the change, so the form closes; any other
                    // value shows the server's message and unlocks submit.
                    if (jobRet.getRet() == 1){
                        finish();
                    }else {
                        ToastUtil.showToast(jobRet.getMsg(), AddEmployeeActivity.this);
                        flag = false;
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    ToastUtil.showToast("服务器异常，请稍后再试", AddEmployeeActivity.this);
                    flag = false;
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

    /**
     * 获取职位列表
     */
    private void getJob() {
        // Starts a fresh list each time the popup opens, then posts mid and shopid. On ret 1 it
        // binds a new EmployeeAdapter over the returned jobs to list3.
        jobList = new ArrayList<>();

        // Captured by the callback below, so the result lands in the popup that was current when
        // the request started.
        ListView list3 = (ListView) view.findViewById(R.id.list3);//获取职务

        RequestParams params = new RequestParams("http://api.shop.example/?api/getshopjoblist/API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);

        x.http().post(params, new Callback.CommonCallback<JobRet>() {
            @Override
            public void onSuccess(JobRet jobRet) {
                if (jobRet.getRet() == 1) {
                    jobList.clear();
                    jobList.addAll(jobRet.getData());

                    employeeAdapter = new EmployeeAdapter(AddEmployeeActivity.this, R.layout.list_text, jobList);
                    list3.setAdapter(employeeAdapter);
                    employeeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(jobRet.getMsg(), AddEmployeeActivity.this);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.showToast("服务器异常，请稍后再试", AddEmployeeActivity.this);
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
     * 职位选择监听
     */
    private void onListener() {
        ListView list3 = (ListView) view.findViewById(R.id.list3);
        list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the Job from the list's adapter and stores its title and id for the
                // confirm button and the submit request.
                Job job = (Job) parent.getAdapter().getItem(position);
                jobName = job.getTitle();
                jobId = job.getId();

                select_item01 = position;
                // Redraws the rows after the selection changed.
                employeeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示pop宽口
     */
    private void showPopupWindow() {
        view = LayoutInflater.from(this).inflate(R.layout.listitem_options_layout, null);

        // The layout is shared with a multi-level picker; the header group and the first two lists
        // are hidden so only list3 is shown.
        LinearLayout adress_title_gone = (LinearLayout) view.findViewById(R.id.adress_title_gone);//全部隐藏
        adress_title_gone.setVisibility(View.GONE);

        TextView adress_title_title = (TextView) view.findViewById(R.id.adress_title_title);//标题
        adress_title_title.setText("选择职位");

        ListView list1 = (ListView) view.findViewById(R.id.list1);//省级
        list1.setVisibility(View.GONE);
        ListView list2 = (ListView) view.findViewById(R.id.list2);//市
        list2.setVisibility(View.GONE);

        ImageView adress_title_back = (ImageView) view.findViewById(R.id.adress_title_back);//取消
        adress_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        TextView adress_title_handle = (TextView) view.findViewById(R.id.adress_title_handle);//确定
        adress_title_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only once a job has been tapped, in this opening of the popup or an
                // earlier one, since nothing resets jobName.
                if ("".equals(jobName)) {
                    ToastUtil.showToast("请选择职位", AddEmployeeActivity.this);
                } else {
                    add_employee_jobname.setText(jobName);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            }
        });


        // The final true argument makes the window focusable from creation.
        popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation2);      //设置加载动画
        popupWindow.setClippingEnabled(true); //控制子类的布局显示范围
        popupWindow.setFocusable(true); // 点击空白区域PopupWindow消失,设置可触
        ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);//设置了一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(cdw);
        popupWindow.setOutsideTouchable(true);//响应PopupWindow外面的内容是否可点击在弹出区域之外点击消失

        popupWindow.update();
        // Any dismissal, including an outside touch, clears popupWindow, so the cancel and confirm
        // handlers treat the window as gone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // Centered over the form's root layout.
        popupWindow.showAtLocation(add_employee_all, Gravity.CENTER, 0, 0);
    }


    /**
     * 新增员工
     */
    private void addShopMember() {

        // Runs the same checks as editShopMember; the request differs only in its endpoint and in
        // leaving out editUserID.
        name = add_employee_name.getText().toString().trim();
        mobile = add_employee_phone.getText().toString().trim();

        if ("".equals(name)) {
            ToastUtil.showToast("请填写员工姓名", AddEmployeeActivity.this);
            flag = false;
        } else if ("".equals(mobile)) {
            ToastUtil.showToast("请填写员工电话", AddEmployeeActivity.this);
            flag = false;
        } else if (jobId == null || "".equals(jobId)) {
            ToastUtil.showToast("请填写员工职位", AddEmployeeActivity.this);
            flag = false;
        } else {
            RequestParams params = new RequestParams("https://api.shop.example/?api/addShopMember/API_KEY/1/");
            params.addParameter("mid", mid);//用户ID
            params.addParameter("shopid", shopid);//商铺ID
            params.addParameter("name", name);//姓名
            params.addParameter("mobile", mobile);//手机号
            params.addParameter("jobid", jobId);//角色编号

            x.http().post(params, new Callback.CommonCallback<JobRet>() {
                @Override
                public void onSuccess(JobRet jobRet) {
                    if (jobRet.getRet() == 1) {
                        finish();
                    } else {
                        ToastUtil.showToast(jobRet.getMsg(), AddEmployeeActivity.this);
                        flag = false;
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    ToastUtil.showToast("服务器异常，请稍后再试", AddEmployeeActivity.this);
                    flag = false;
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
}
