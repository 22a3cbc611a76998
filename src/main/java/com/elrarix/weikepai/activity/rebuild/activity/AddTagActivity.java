/*
 * Edits one shop field, chosen by the "page" extra: 0 for the phone number, 1 for the tag list and
 * 2 for the average spend. onCreate reads the extras, sets up the views for that mode and wires
 * the clicks. The "handle" text validates the input and posts the new value as a one-key JSON map
 * in "keyvalue" to a shop-update endpoint; a ret of 1 returns the new value under "content" and
 * finishes. Back, by icon or key, returns the value that came in unchanged. Result codes 8, 9 and
 * 10 match modes 0, 1 and 2.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.AddTagAdapter;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddTagActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvHandle,tvTitle;
    private ImageView ivBack;
    private EditText etContent;
    private LinearLayout llTag;
    private Button btnAdd;
    private RecyclerView rvTag;
    private AddTagAdapter mAdapter;
    private String[] label;
    private int mPageId;
    /**
     * Values filled from the launching Intent; mShopId and mId are replaced by whatever
     * getStringExtra returns, so their empty-string defaults only apply before onCreate runs.
     */
    private String mLabel,mPhone,mPrice,mShopId="",mId="";
    /**
     * Working copy of the tags, seeded from mLabel and shared with AddTagAdapter, which is why
     * changes are followed by notifyDataSetChanged.
     */
    private List<String> mList = new ArrayList<>();

    private void findViews() {
        tvHandle = findViewById(R.id.handle);
        tvTitle = findViewById(R.id.a_title);
        ivBack = findViewById(R.id.a_back);
        etContent = findViewById(R.id.et_content);
        llTag = findViewById(R.id.ll_tag);
        btnAdd = findViewById(R.id.btn_add);
        rvTag = findViewById(R.id.rv_tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add:
                if (checkTag()){
                    final String tag = etContent.getText().toString().trim();
                    // The check runs before adding, so at most four tags fit: a size of 3 lets the
                    // fourth in, and a size of 4 shows the limit toast.
                    if (mList.size() > 3){
                        ToastUtil.toast("最多可添加四个标签",this);
                    }else {
                        mList.add(tag);
                    }
                    // The adapter is only created in mode 1 by setRecyclerView.
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.a_back:
                // Cancels the edit by returning the value received from the Intent, under the same
                // result code a successful save would use.
                Intent intent = new Intent();
                if (mPageId == 0){
                    intent.putExtra("content",mPhone);
                    AddTagActivity.this.setResult(8, intent);
                }else if (mPageId == 1){
                    intent.putExtra("content",mLabel);
                    AddTagActivity.this.setResult(9, intent);
                }else if (mPageId == 2){
                    intent.putExtra("content",mPrice);
                    AddTagActivity.this.setResult(10, intent);
                }
                finish();
                break;
            // In mode 1, checkTag must accept the text field before addTag runs, even though
            // addTag sends mList rather than the field's text.
            case R.id.handle:
                if (mPageId == 0){
                    if (checkPhone()){
                        updatePhone();
                    }
                }else if (mPageId == 1){
                    if (checkTag()){
                        addTag();
                    }
                }else if (mPageId == 2){
                    if (checkPrice()){
                        updatePrice();
                    }
                }
                break;
        }
    }

    private void updatePrice() {
        final String content = etContent.getText().toString().trim();
        Map<String,String> map = new HashMap<>();
        // The server receives a JSON object such as {"average":"35"} as the keyvalue parameter,
        // alongside shopid and mid.
        map.put("average",content);
        String keyvalue = new Gson().toJson(map);
        RequestParams params = new RequestParams("http://api.example/?api/updateshopone/YOUR_API_KEY/1/");
        params.addParameter("shopid",mShopId);
        params.addParameter("mid",mId);
        params.addParameter("keyvalue",keyvalue);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                if (result.getRet() == 1){
                    ToastUtil.toast("修改成功！",AddTagActivity.this);
                    Intent intent = new Intent();
                    // The returned value is read from the text field again when the response
                    // arrives, not from the captured content.
                    intent.putExtra("content",etContent.getText().toString().trim());
                    AddTagActivity.this.setResult(10, intent);
                    finish();
                }else {
                    ToastUtil.toast("修改失败，请重试！",AddTagActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void addTag() {
        // Joins the tags with commas and no trailing comma, e.g. ["a","b","c"] becomes "a,b,c"; an
        // empty list sends an empty label.
        int size = mList.size();
        StringBuilder builder = new StringBuilder("");
        if (size > 0){
            for (int i = 0; i < size; i ++){
                if (i + 1 != size){
                    builder.append(mList.get(i)).append(",");
                }else {
                    builder.append(mList.get(i));
                }
            }
        }
        final String tags = builder.toString();
        Map<String,String> map = new HashMap<>();
        map.put("label",tags);
        String keyvalue = new Gson().toJson(map);
        RequestParams params = new RequestParams("http://api.example/?api/updateshopone/YOUR_API_KEY/1/");
        params.addParameter("shopid",mShopId);
        params.addParameter("mid",mId);
        params.addParameter("keyvalue",keyvalue);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                if (result.getRet() == 1){
                    ToastUtil.toast("修改成功！",AddTagActivity.this);
                    Intent intent = new Intent();
                    // The joined string is returned, so the caller gets the same comma format that
                    // getData splits on.
                    intent.putExtra("content",tags);
                    AddTagActivity.this.setResult(9, intent);
                    finish();
                }else {
                    ToastUtil.toast("修改失败，请重试！",AddTagActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void updatePhone() {
        // Captured before the request so the result carries exactly the text that was sent.
        final String content = etContent.getText().toString().trim();
        Map<String,String> map = new HashMap<>();
        map.put("mobile",content);
        String keyvalue = new Gson().toJson(map);
        RequestParams params = new RequestParams("https://api.example/?api/updateshopone/YOUR_API_KEY/1/");
        params.addParameter("shopid",mShopId);
        params.addParameter("mid",mId);
        params.addParameter("keyvalue",keyvalue);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                if (result.getRet() == 1){
                    ToastUtil.toast("修改成功！",AddTagActivity.this);
                    Intent intent = new Intent();
                    intent.putExtra("content",content);
                    AddTagActivity.this.setResult(8, intent);
                    finish();
                }else {
                    ToastUtil.toast("修改失败，请重试！",AddTagActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private boolean checkPrice() {
        boolean flag = true;
        String price = etContent.getText().toString().trim();
        // Only emptiness is checked; any non-blank text is accepted as a price.
        if (price.length() == 0){
            ToastUtil.toast("请输入人均消费金额",this);
            flag = false;
        }
        return flag;
    }

    /**
     * Accepts 1 to 4 characters after trimming: "" and "abcde" show a toast and return false,
     * "abcd" returns true.
     */
    private boolean checkTag() {
        String tag = etContent.getText().toString().trim();
        if (tag.length() == 0){
            ToastUtil.toast("请输入标签",this);
        }else {
            if (tag.length() > 4){
                ToastUtil.toast("最多输入四个字符",this);
            }else {
                return  true;
            }
        }
        return false;
    }

    private boolean checkPhone() {
        String phone  = etContent.getText().toString().trim();
        boolean flag = true;
        // Rejects trimmed input shorter than 8 characters, e.g. "1234567" fails and "12345678"
        // passes; the content is not otherwise checked.
        if (phone.length() < 8){
            ToastUtil.toast("请输入正确的号码",this);
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        // Order matters: views must be found before showView uses them, and the extras must be
        // read first because showView branches on mPageId.
        setContentView(R.layout.activity_add_tag);
        findViews();
        getDataFromIntent();
        showView();
        setEvent();
    }

    /**
     * The tag row is shown only in mode 1, and only that mode loads the list and builds the
     * adapter; modes 0 and 2 prefill the text field instead.
     */
    private void showView() {
        tvHandle.setText("完成");
        if (mPageId == 0){
            tvTitle.setText("商家电话");
            etContent.setText(""+mPhone);
            llTag.setVisibility(View.GONE);
        }else if (mPageId == 1){
            tvTitle.setText("商家标签");
            llTag.setVisibility(View.VISIBLE);
            getData();
            setRecyclerView();
        }else if (mPageId == 2){
            tvTitle.setText("人均消费");
            etContent.setText(""+mPrice);
            llTag.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the incoming comma-separated labels into mList, e.g. "a,b" gives two tags; an empty
     * mLabel leaves the list empty.
     */
    private void getData() {
        if (!"".equals(mLabel)){
            label = mLabel.split(",");
            if (label.length != 0){
                for (int i = 0; i < label.length; i ++){
                    mList.add(label[i]);
                }
            }
        }
    }

    private void setRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTag.setLayoutManager(manager);
        mAdapter = new AddTagAdapter(this,mList);
        rvTag.setAdapter(mAdapter);
    }

    private void getDataFromIntent() {
        Intent intent = this.getIntent();
        // A missing "page" extra defaults to 0, the phone mode.
        mPageId = intent.getIntExtra("page",0);
        mLabel = intent.getStringExtra("label");
        mPhone = intent.getStringExtra("phone");
        mPrice = intent.getStringExtra("price");
        mShopId = intent.getStringExtra("shopid");
        mId = intent.getStringExtra("mid");
    }

    private void setEvent() {
        btnAdd.setOnClickListener(this);
        tvHandle.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Removes the item whose index equals position, then refreshes the list; a position outside 0
     * to size-1 removes nothing.
     */
    public void deleteTag(int position) {
        for (int i = 0; i < mList.size(); i ++){
            if (position == i){
                mList.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back icon's handling, returning the unchanged value with the mode's result
        // code; returning true consumes the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // process the back key event
            Intent intent = new Intent();
            if (mPageId == 0){
                intent.putExtra("content",mPhone);
                AddTagActivity.this.setResult(8, intent);
            }else if (mPageId == 1){
                intent.putExtra("content",mLabel);
                AddTagActivity.this.setResult(9, intent);
            }else if (mPageId == 2){
                intent.putExtra("content",mPrice);
                AddTagActivity.this.setResult(10, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
