/*
 * Shows a shop's members in a checkbox list and hands the ticked members' user IDs back to the
 * launching screen. onCreate reads the shop id and a numeric source code from the launching intent
 * and clears the shared selection. It then calls listShopAllVIPInfo, which posts the shop id and
 * fills the list from the reply. Each row's checkbox adds or removes that member's user ID in the
 * static memberId list. The bottom button runs getSure, which puts that list into the launching
 * intent as the result and finishes. A touch outside a focused EditText hides the soft keyboard.
 */
package com.elrarix.weikepai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.AllMember;
import com.elrarix.weikepai.bean.AllMemberRet;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_member_selection_main)
public class MemberSelectionMainActivity extends BaseActivity {
    /**
     * Placeholder shown while loading, when the reply holds no members, when ret is not 1, and on
     * a network error.
     */
    @ViewInject(R.id.member_selection_wu)
    private LinearLayout member_selection_wu;
    /**会员列表*/
    @ViewInject(R.id.member_selection_list)
    private ListView member_selection_list;
    /**筛选视图，todo暂无使用*/
    private View view;
    /**
     * Created only once a reply with at least one member arrives, so it stays null until then.
     */
    private MemberSelectAdapter memberSelectAdapter;
    /**title*/
    @ViewInject(R.id.a_title)
    private TextView a_title;
    /**筛选按钮，todo暂无使用*/
    @ViewInject(R.id.handle)
    private TextView handle;
    /**弹框，todo暂无使用*/
    private PopupWindow popupWindow;
    @ViewInject(R.id.member_selection_view)
    private View member_selection_view;
    /**会员数据*/
    private List<AllMember> member;
    @ViewInject(R.id.member_selection_title_view)
    private View member_selection_title_view;
    /**人员信息*/
    private User user;
    private String mid;
    /**店铺id*/
    private String shopid;
    /**
     * Guards getSure against a second tap. It is set before the result is sent and reset only when
     * nothing is selected.
     */
    private boolean flag = false;
    /**跳转来源*/
    private int code = 0;
    /**选中的会员id */
    private static List<String> memberId = new ArrayList<String>();
    @ViewInject(R.id.member_selection_all)
    private RelativeLayout member_selection_all;

    /**
     * The order matters here: the injected views must exist before the title is set, and the
     * selection must be cleared before loading so no stale IDs show as ticked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("会员选择");
        Intent intent = getIntent();
        // May be null if the caller sent no "shopid" extra; it is still posted as the shop
        // parameter.
        shopid = intent.getStringExtra("shopid");
        //获取跳转标记
        String type_sms = intent.getStringExtra("MessagePushMainActivity");
        String type_smsClient = intent.getStringExtra("MemberSelectionMainActivity");
        // Both extras are decimal strings. If both are present, the "MessagePushMainActivity"
        // value checked next wins. A non-numeric value makes parseInt throw NumberFormatException.
        // With neither extra, code stays 0.
        if (!"".equals(type_smsClient) && type_smsClient != null){
            code = Integer.parseInt(type_smsClient);
        }
        if (!"".equals(type_sms) && type_sms != null){
            code = Integer.parseInt(type_sms);
        }
        // mid is read straight from the current user, so a null current user would throw at the
        // next line.
        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();

        // memberId is static and outlives earlier instances of this screen, so it is emptied here
        // so that each opening starts with nothing ticked.
        if (memberId.size() != 0){
            memberId.clear();
        }
        // The placeholder stays visible until the request finishes.
        member_selection_wu.setVisibility(View.VISIBLE);
        /**网络请求加载会员信息*/
        listShopAllVIPInfo();
    }
    /**加载会员数据*/
    private void listShopAllVIPInfo() {
        // A fresh list is made on every call, and it is the same list the adapter is later built
        // on.
        member = new ArrayList<AllMember>();
        String url = "http://api.example/?api/listShopAllVIPInfo/API_KEY_PLACEHOLDER/1/";
        // The shop id is sent as a POST parameter, and the JSON reply is parsed into AllMemberRet
        // for the callback.
        RequestParams params = new RequestParams(url);
        params.addParameter("shopid", shopid);
        x.http().post(params, new CommonCallback<AllMemberRet>() {

            @Override
            public void onSuccess(AllMemberRet result) {
                // Only ret 1 with at least one member fills the list. An empty list, any other ret
                // and onError all leave the placeholder visible.
                if (result.getRet() == 1){
                    if (result.getData().size() == 0){
                        member_selection_wu.setVisibility(View.VISIBLE);
                    } else{
                        member_selection_wu.setVisibility(View.GONE);
                        member.clear();
                        member.addAll(result.getData());
                        // A new adapter is made for each successful reply. It wraps member
                        // directly, so the clear and addAll above are what it shows.
                        memberSelectAdapter = new MemberSelectAdapter(MemberSelectionMainActivity.this, R.layout.member_select_list, member);
                        member_selection_list.setAdapter(memberSelectAdapter);
                        memberSelectAdapter.notifyDataSetChanged();
                    }
                }else{
                    member_selection_wu.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                member_selection_wu.setVisibility(View.VISIBLE);
                // The list is left as it was, so it still shows the previous rows, if any, or
                // nothing.
                ToastUtil.showToast("服务器异常，请稍后再试", MemberSelectionMainActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });

    }
    /**会员控件的点击事件和选中事件*/
    class MemberSelectAdapter extends ArrayAdapter<AllMember> {

        /**
         * Holds the screen, the row layout id and the member list it was given, plus a shared
         * image loader and one set of display options for every row.
         */
        private MemberSelectionMainActivity context;
        private int resource;
        private List<AllMember> allMembers;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        public MemberSelectAdapter(MemberSelectionMainActivity context, int resource,
                       List<AllMember> objects) {
            super(context, resource, objects);
            this.resource = resource;
            this.allMembers = objects;
            this.context = context;
            this.imageLoader = ImageLoadWrap.getImageLoader(context
                    .getApplicationContext());
            // Faces are cached on disk only, decoded as RGB_565 (2 bytes per pixel instead of 4
            // for ARGB_8888), and downsampled by a whole-number factor. They are drawn with a
            // corner radius of 360 pixels. resetViewBeforeLoading clears a recycled row's old face
            // before the new one loads.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(false)
                    .resetViewBeforeLoading(true)
                    .displayer(new RoundedBitmapDisplayer(360))
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parents) {
            // getItem reads from the list passed to the constructor, so position matches the order
            // of member.
            final AllMember allMember = getItem(position);
            View view;
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resource, null);
                viewHolder = new ViewHolder();
                viewHolder.member_select_listall = (RelativeLayout) view
                        .findViewById(R.id.member_select_listall);
                viewHolder.member_selection_button = (CheckBox) view
                        .findViewById(R.id.member_selection_button);
                viewHolder.member_selection_logo = (ImageView) view
                        .findViewById(R.id.member_selection_logo);
                viewHolder.member_selection_name = (TextView) view
                        .findViewById(R.id.member_selection_name);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // The name, face and tick state below are reset on every call, because a recycled row
            // still holds the previous member's values.
            viewHolder.member_selection_name.setText(allMember.getRealname());
            imageLoader.displayImage(allMember.getFace(), viewHolder.member_selection_logo, options);
            // 复用的行要显示当前会员的选中状态
            viewHolder.member_selection_button.setChecked(memberId.contains(allMember.getUserID()));
            /**点击选择用户，也就是将用户的userid添加到memberid里面，方便跳转之后，将跳转的代码带过去*/
            viewHolder.member_selection_button.setOnClickListener(new View.OnClickListener() {

                // An OnClickListener is used rather than a checked-change listener, so the
                // setChecked call above does not change memberId. The CheckBox flips its own tick
                // on click, and this toggle keeps memberId in step with it.
                @Override
                public void onClick(View v) {

                    // Example: with memberId ["7"], tapping member "7" removes it and leaves [];
                    // tapping member "9" then gives ["9"]. If two rows share a user ID, remove
                    // drops only one occurrence.
                    if (memberId.contains(allMember.getUserID())) {
                        memberId.remove(allMember.getUserID());
                    } else {
                        memberId.add(allMember.getUserID());
                    }
                }
            });

            return view;
        }

        /**
         * Caches the four row views of one inflated row so a recycled row can be refilled without
         * looking them up again.
         */
        class ViewHolder {
            RelativeLayout member_select_listall;
            CheckBox member_selection_button;
            ImageView member_selection_logo;
            TextView member_selection_name;
        }
    }

    /**
     * xUtils binds these view ids to this method. The back arrow closes the screen without setting
     * a result, and the bottom bar runs getSure.
     */
    @Event({ R.id.a_back, R.id.member_selection_dibu,
            R.id.handle })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_back:
                finish();
                break;
            case R.id.member_selection_dibu:
                getSure();
                break;
            case R.id.handle:
                break;
        }
    }

    private void showPopupWindow() {
        member_selection_view.setVisibility(View.VISIBLE);
        view = LayoutInflater.from(this).inflate(R.layout.member_selection,
                null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow.setClippingEnabled(true);
            popupWindow.setFocusable(true);
            // 透明背景
            ColorDrawable cdw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(cdw);
            popupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
            popupWindow.update();// 更新PopupWindow的状态
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    member_selection_view.setVisibility(View.GONE);
                    handle.setText("筛选");
                    flag = false;
                }
            });
        }
        popupWindow.showAsDropDown(member_selection_title_view);
    }

    private void setFilterListeners() {
        final CheckBox list1 = (CheckBox) view
                .findViewById(R.id.member_selection_list1);
        list1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                list1.setBackgroundResource(R.color.status1);
                list1.setTextColor(getResources().getColor(R.color.white));
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        final CheckBox list2 = (CheckBox) view
                .findViewById(R.id.member_selection_list2);
        list2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                list2.setBackgroundResource(R.color.status1);
                list2.setTextColor(getResources().getColor(R.color.white));
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        final CheckBox list3 = (CheckBox) view
                .findViewById(R.id.member_selection_list3);
        list3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                list3.setBackgroundResource(R.color.status1);
                list3.setTextColor(getResources().getColor(R.color.white));
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        final CheckBox list4 = (CheckBox) view
                .findViewById(R.id.member_selection_list4);
        list4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                list4.setBackgroundResource(R.color.status1);
                list4.setTextColor(getResources().getColor(R.color.white));
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        final CheckBox list5 = (CheckBox) view
                .findViewById(R.id.member_selection_list5);
        list5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                list5.setBackgroundResource(R.color.status1);
                list5.setTextColor(getResources().getColor(R.color.white));
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        final CheckBox list6 = (CheckBox) view
                .findViewById(R.id.member_selection_list6);
        list6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                list6.setBackgroundResource(R.color.status1);
                list6.setTextColor(getResources().getColor(R.color.white));
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        final CheckBox list7 = (CheckBox) view
                .findViewById(R.id.member_selection_list7);
        list7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                list7.setBackgroundResource(R.color.status1);
                list7.setTextColor(getResources().getColor(R.color.white));
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }
    /**底部的按钮*/
    public void getSure() {
        // For codes 1, 2 and 3 the branches are identical. With no selection, the screen shows a
        // toast and resets flag so the user can tick members and try again. Any other code,
        // including the default 0, matches no case, and flag stays true, so later taps do nothing.
        if (flag == false) {
            flag = true;
            switch (code) {
                case 1:
                    if (memberId.size() == 0) {
                        ToastUtil.showToast("未选择会员", this);
                        flag = false;
                    } else {
                        // The launching intent itself is reused as the result carrier, so its
                        // original extras travel back with "memberId".
                        Intent intent = getIntent();
                        /**返回时带上选中会员的userid*/
                        intent.putStringArrayListExtra("memberId", (ArrayList<String>) memberId);
                        // The result code is 1 rather than RESULT_OK (-1).
                        setResult(1, intent);
                        finish();
                    }
                    break;
                case 2:
                    if (memberId.size() == 0) {
                        ToastUtil.showToast("未选择会员", this);
                        flag = false;
                    } else {
                        Intent intent = getIntent();
                        intent.putStringArrayListExtra("memberId", (ArrayList<String>) memberId);
                        setResult(1, intent);
                        finish();
                    }
                    break;
                case 3:
                    if (memberId.size() == 0) {
                     ToastUtil.showToast("未选择会员", this);
                    flag = false;
                    } else {
                     Intent intent = getIntent();
                     intent.putStringArrayListExtra("memberId", (ArrayList<String>) memberId);
                     setResult(1, intent);
                     finish();
                     }
                     break;
            }
        }
    }
    /**
     * On ACTION_DOWN, the soft keyboard is hidden first when the focused view is an EditText and
     * the touch falls outside it, and the event then goes through the normal Activity path. Other
     * actions go to the window first and fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                // v is non-null here because isShouldHideInput returns true only for a non-null
                // EditText.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its on-window rectangle.
     * For a null view or any other view type it returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // Example: an EditText at (40, 200) sized 300×60 gives right 340 and bottom 260. A
            // touch at (100, 230) is inside and returns false; one at (100, 300) returns true. The
            // comparisons are strict, so a touch exactly on an edge counts as outside.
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
        return false;
    }


}
