/*
 * Creates or edits a shop job title together with a set of menu permissions. Each time the screen
 * resumes it downloads the shop's menu list into a grid of checkboxes. The confirm button reads
 * the name field and the checked rows, joins the checked positions into a comma-separated power
 * string and posts it. A jobId extra switches the screen into edit mode: the title changes and
 * confirm goes to the edit endpoint with the job id. A boolean flag blocks repeat submissions
 * while a request is pending, and a tap outside a focused EditText hides the keyboard.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.adapter.AddAuthorityAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Authority;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.AuthorityRet;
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

@ContentView(R.layout.activity_add_authority)
public class AddAuthorityActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.handle)
    private TextView handle;
    @ViewInject(R.id.add_authority_gridview)
    private GridView add_authority_gridview;
    @ViewInject(R.id.add_authority_name)
    private TextView add_authority_name;
    /**
     * Backing list for the grid; init() replaces it with a new list on every resume.
     */
    private List<Authority> authority;
    private String name;
    private User user;
    /**
     * Member id of the logged-in user, sent with both the add and the edit request.
     */
    private String mid;
    /**
     * Submission guard. It is set when confirm is tapped and cleared again on each validation or
     * request failure. After a successful request it stays set because the activity finishes.
     */
    private boolean flag = false;
    /**
     * Scratch list of checked positions, cleared before each collection so repeated taps do not
     * pile up entries.
     */
    private List<String> menu = new ArrayList<String>();
    /**
     * jobId decides between add and edit mode; menuid is handed to the adapter when the grid is
     * built.
     */
    private String jobid,shopid,title,menuid;
    private AddAuthorityAdapter addAuthorityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("添加权限");
        handle.setText("确定");
        // Assumes a logged-in user; getMid is called straight away with no null check.
        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();



        Intent intent=getIntent();
        shopid=intent.getStringExtra("shopid");
        jobid = intent.getStringExtra("jobId");
        title = intent.getStringExtra("title");
        menuid = intent.getStringExtra("menuid");

        add_authority_name.setText(title);
        // A non-null jobId means an existing job is being edited, so the header text is swapped.
        if (jobid != null){
            a_title.setText("修改权限");
        }

    }

    /**
     * Reloading in onResume rather than onCreate refetches the menu list whenever the user returns
     * to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    private void init() {
        // Creates a fresh list before each request, so the adapter built in onSuccess never shares
        // rows with an earlier load.
        authority = new ArrayList<Authority>();

        RequestParams params = new RequestParams("http://api.example/?api/getshopmenu/API_KEY/1/");
        x.http().post(params, new Callback.CommonCallback<AuthorityRet>() {
            @Override
            public void onSuccess(AuthorityRet result) {
                // A ret of 1 is success. Any other value shows the server's message and leaves the
                // grid as it was.
                if (result.getRet()==1){

                    authority.clear();
                    authority.addAll(result.getData());

                    // A new adapter is created on each successful load. The cast is valid because
                    // authority is always assigned an ArrayList in init().
                    addAuthorityAdapter = new AddAuthorityAdapter(AddAuthorityActivity.this,R.layout.add_authority_list,(ArrayList<Authority>) authority, menuid);

                    add_authority_gridview.setAdapter(addAuthorityAdapter);

                    addAuthorityAdapter.notifyDataSetChanged();
                }else {
                 ToastUtil.showToast(result.getMsg(), AddAuthorityActivity.this);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试", AddAuthorityActivity.this);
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
     * xUtils routes both the back arrow and the header's confirm text to this method.
     */
    @Event({R.id.a_back, R.id.handle})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;

            case R.id.handle:
                // Ignores taps while a submission is running, so a double tap sends only one
                // request.
                if (!flag){
                    flag = true;
                   if (jobid != null){
                      getEdit();
                   }else {
                      getAdd();
                   }
                }

                break;
        }
    }

    /**
     * Validates the inputs and posts a new job. Every early exit clears flag so the user can try
     * again.
     */
    public void getAdd(){
        name = add_authority_name.getText().toString().trim();
        // Trimming first means a name made only of spaces counts as empty.
        if ("".equals(name)){
            ToastUtil.showToast("请填写职级", this);
            flag = false;
        }else {
            // getCount comes from the adapter, so it matches the number of loaded menu rows even
            // if some are scrolled off screen.
            int count = add_authority_gridview.getCount();
            menu.clear();
            for (int i = 0; i < count; i++){
                // Passing null as convertView makes getView build a new row, so each checkbox is
                // read from that row rather than from a recycled on-screen view.
                View child = addAuthorityAdapter.getView(i, null, add_authority_gridview);
                CheckBox cb = (CheckBox)child.findViewById(R.id.authority_list_text);
                if (cb.isChecked()){
                    // Positions are stored 1-based. For example, checked rows 0 and 2 give menu
                    // ["1","3"].
                    menu.add(String.valueOf(i +1));
                }
            }
            // At least one permission must be checked before anything is sent.
            if (menu.size() == 0){
                ToastUtil.showToast("请选择权限范围", this);
                flag = false;
            }else {
                // Joins the entries with commas and no trailing comma, so ["1","3"] becomes "1,3"
                // and a single ["2"] stays "2".
                StringBuilder power = new StringBuilder();
                for (int i = 0; i < menu.size(); i++){
                    if (i == menu.size() -1){
                        power.append(menu.get(i));
                    }else {
                        power.append(menu.get(i) + ",");
                    }
                }

                RequestParams params = new RequestParams("http://api.example/?api/addshopjob/API_KEY/1/");
                params.addParameter("shopid", shopid);
                params.addParameter("mid", mid);
                params.addParameter("title", name);
                // The StringBuilder itself is passed as the value; the request serialises it as
                // the joined text.
                params.addParameter("power", power);

                x.http().post(params, new Callback.CommonCallback<AuthorityRet>() {
                    @Override
                    public void onSuccess(AuthorityRet result) {

                        // Success closes the screen. When the user lands back on the previous
                        // screen, its onResume can refresh the list there.
                        if (result.getRet()==1){
                           finish();
                        }else {
                            ToastUtil.showToast(result.getMsg(), AddAuthorityActivity.this);
                            // Clearing the guard on a server-side failure lets the user fix the
                            // input and confirm again.
                            flag = false;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.showToast("服务器异常，请稍后再试", AddAuthorityActivity.this);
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
    }

    /**
     * Hides the soft keyboard when a press lands outside the focused input, then still dispatches
     * the event normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is decided once per gesture and not again
        // on move or up events.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            // v can be null here; isShouldHideInput returns false for null, so getWindowToken is
            // only reached with a real view.
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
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
     * Returns true only when the focused view is an EditText and the touch point lies outside its
     * on-screen rectangle.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // getLocationInWindow writes the view's left and top window coordinates into this
            // two-slot array.
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, a field at left 100, top 200, size 300x50 keeps a tap at (150,220) and
            // hides the keyboard for one at (50,220).
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null or non-EditText focus never triggers hiding.
        return false;
    }

    /**
     * Same validation and power-string building as getAdd, but posts to the edit endpoint and
     * includes jobid to name the job being changed.
     */
    public void getEdit(){
        name = add_authority_name.getText().toString().trim();
        if ("".equals(name)){
            ToastUtil.showToast("请填写职级", this);
            flag = false;
        }else {
            int count = add_authority_gridview.getCount();
            menu.clear();
            for (int i = 0; i < count; i++){
                View child = addAuthorityAdapter.getView(i, null, add_authority_gridview);
                CheckBox cb = (CheckBox)child.findViewById(R.id.authority_list_text);
                if (cb.isChecked()){
                    menu.add(String.valueOf(i +1));
                }
            }
            if (menu.size() == 0){
                ToastUtil.showToast("请选择权限范围", this);
                flag = false;
            }else {
                StringBuilder power = new StringBuilder();
                for (int i = 0; i < menu.size(); i++){
                    if (i == menu.size() -1){
                        power.append(menu.get(i));
                    }else {
                        power.append(menu.get(i) + ",");
                    }
                }

                // Reached only in edit mode, where onClick has already confirmed that jobid is
                // non-null.
                RequestParams params = new RequestParams("http://api.example/?api/editshopjob/API_KEY/1/");
                params.addParameter("shopid", shopid);
                params.addParameter("mid", mid);
                params.addParameter("title", name);
                params.addParameter("power", power);
                params.addParameter("jobid", jobid);
                x.http().post(params, new Callback.CommonCallback<AuthorityRet>() {
                    @Override
                    public void onSuccess(AuthorityRet result) {

                        if (result.getRet()==1){
                            finish();
                        }else {
                            ToastUtil.showToast(result.getMsg(), AddAuthorityActivity.this);
                            flag = false;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.showToast("服务器异常，请稍后再试", AddAuthorityActivity.this);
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
    }


}
