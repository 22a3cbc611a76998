/*
 * Lets a shop owner push a text message to chosen members, and switches between a push page and an
 * SMS page that offers buying SMS credit and loading SMS templates. Two "select" buttons open
 * MemberSelectionMainActivity for a result, and onActivityResult turns the returned member ids
 * into comma-joined strings. The send button calls getPush, which checks that members and text are
 * present and then posts them with the user's mid and the shop id. The field flag is shared
 * between onClick and the request callbacks so that only one send runs at a time.
 * dispatchTouchEvent hides the soft keyboard when a tap lands outside the focused EditText.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.SmsRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message_push_main)
public class MessagePushMainActivity extends BaseActivity {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.handle)
    private TextView handle;
    @ViewInject(R.id.message_push_tuisong)
    private RelativeLayout message_push_tuisong;
    @ViewInject(R.id.message_push_main_context)
    private EditText message_push_main_context;
    @ViewInject(R.id.message_push_main_page)
    private LinearLayout message_push_main_page;
    @ViewInject(R.id.sms_push_main_title)
    private LinearLayout sms_push_main_title;
    private User user;
    /**
     * mid comes from the logged-in user and shopid from the launching Intent; getPush sends both
     * with every push.
     */
    private String mid;
    private String shopid;

    /**
     * Holds the id list from the most recent member selection, whichever of the two request codes
     * it came back with.
     */
    ArrayList<String> memberId;
    /**
     * Request code for the push-page selection; its result builds userArr, which getPush requires
     * before it sends.
     */
    private static final int SOURCE_CODE = 1;

    /**
     * Comma-joined member ids for the push; it stays null until a selection result arrives, and
     * getPush refuses to send while it is null.
     */
    private StringBuilder userArr;
    private StringBuilder userArrs;

    /**
     * Request code for the second selection button; its result builds userArrs instead of userArr.
     */
    private static final int SOURCE_CODES = 3;
    /**
     * True while a push is validating or in flight, so repeated taps on the send button cannot
     * start a second request.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        a_title.setText("消息推送");
        handle.setText("发送");
        // The screen opens on the push page with the SMS page hidden; the two tab buttons below
        // swap these visibilities.
        message_push_main_page.setVisibility(View.VISIBLE);
        sms_push_main_title.setVisibility(View.GONE);
        shopid = getIntent().getStringExtra("shopid");
        user=((Myapplication)getApplication()).getCurrentUser();
        mid=user.getMid();
    }

    @Event({R.id.message_push_main_duanxin, R.id.message_push_main_tuisong, R.id.message_push_xiaoxi, R.id.message_push_gobuy, R.id.message_push_tuisong, R.id.message_push_moban, R.id.a_back, R.id.handle})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_push_main_duanxin://短信推送
                message_push_main_page.setVisibility(View.GONE);
                sms_push_main_title.setVisibility(View.VISIBLE);
                break;
            case R.id.message_push_main_tuisong:
                // The extra value "1" and request code SOURCE_CODE go together, so the ids chosen
                // here arrive in userArr.
                Intent intent3 = new Intent(this, MemberSelectionMainActivity.class);
                intent3.putExtra("MessagePushMainActivity", "1");
                intent3.putExtra("shopid", shopid);
                startActivityForResult(intent3, SOURCE_CODE);
                break;
            case R.id.message_push_xiaoxi://消息推送
                message_push_main_page.setVisibility(View.VISIBLE);
                sms_push_main_title.setVisibility(View.GONE);
                break;
            case R.id.message_push_gobuy://跳转购买短信
                Intent intent = new Intent(this, BuySMSActivity.class);
                startActivity(intent);
                break;
            case R.id.message_push_tuisong:
                Intent intent2 = new Intent(this, MemberSelectionMainActivity.class);
                // Same screen opened with extra "3" and request code SOURCE_CODES, so the ids
                // chosen here arrive in userArrs.
                intent2.putExtra("MessagePushMainActivity", "3");
                intent2.putExtra("shopid", shopid);
                startActivityForResult(intent2, SOURCE_CODES);
                break;
            case R.id.message_push_moban://短信模板
                getsmstemplate();
                break;
            case R.id.a_back:
                finish();
                break;
            case R.id.handle:
                // flag is set before getPush runs and is cleared only on a validation failure, a
                // non-1 reply or a network error, so after a successful push later taps do
                // nothing.
                if (flag == false) {
                    flag = true;
                    getPush();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SOURCE_CODE:
                // A selection screen that closes without a result Intent leaves the earlier
                // selection and its joined string untouched.
                if (data != null) {
                    memberId = data.getStringArrayListExtra("memberId");
                    userArr = new StringBuilder();
                    // Joins with a comma after every id except the last, e.g. ["12","34","56"]
                    // becomes "12,34,56"; an empty list gives an empty but non-null builder, which
                    // passes getPush's null check.
                    for (int i = 0; i < memberId.size(); i++) {
                        if (i == memberId.size() - 1) {
                            userArr.append(memberId.get(i));
                        } else {
                            userArr.append(memberId.get(i) + ",");
                        }
                    }
                }
                break;
            case SOURCE_CODES:
                if (data != null) {
                    memberId = data.getStringArrayListExtra("memberId");
                    userArrs = new StringBuilder();
                    for (int i = 0; i < memberId.size(); i++) {
                        if (i == memberId.size() - 1) {
                            userArrs.append(memberId.get(i));
                        } else {
                            userArrs.append(memberId.get(i) + ",");
                        }
                    }
                }
                break;
        }
    }

    public void getPush() {
        // Each early return clears flag again so the user can fix the input and tap send once
        // more.
        if (userArr == null) {
            ToastUtil.showToast("请选择推送会员", MessagePushMainActivity.this);
            flag = false;
        } else {
            // Text is trimmed first, so a message of only spaces counts as empty.
            String content = message_push_main_context.getText().toString().trim();
            if ("".equals(content)) {
                ToastUtil.showToast("请填写内容", MessagePushMainActivity.this);
                flag = false;
            } else {
                // Posts mid, shopid, the joined member ids and the text as form parameters, with
                // the reply parsed into SmsRet.
                RequestParams params = new RequestParams("http://api.service.example/?api/shopPushMsg/YOUR_API_KEY/1/");
                params.addParameter("mid", mid);
                params.addParameter("shopid", shopid);
                params.addParameter("userArr", userArr);
                params.addParameter("content", content);
                x.http().post(params, new Callback.CommonCallback<SmsRet>() {
                    @Override
                    public void onSuccess(SmsRet result) {
                        // Both branches show the server message, but only a non-1 reply clears
                        // flag and allows a retry.
                        if (result.getRet() == 1) {
                            ToastUtil.showToast(result.getMsg(), MessagePushMainActivity.this);
                        } else {
                            ToastUtil.showToast(result.getMsg(), MessagePushMainActivity.this);
                            flag = false;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.showToast("服务器异常，请稍后再试", MessagePushMainActivity.this);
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

    public void getsmstemplate() {
        // Posts with no parameters; only a non-1 reply or a network error produces visible
        // feedback.
        RequestParams params = new RequestParams("http://api.service.example/?api/getsmstemplate/YOUR_API_KEY/1/");
        x.http().post(params, new Callback.CommonCallback<SmsRet>() {
            @Override
            public void onSuccess(SmsRet result) {
                if (result.getRet() != 1) {
                    ToastUtil.showToast(result.getMsg(), MessagePushMainActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试", MessagePushMainActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each finger-down the focused view is checked, and the keyboard is hidden when the
        // touch falls outside an EditText, before normal dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Events other than ACTION_DOWN go to the window first and fall back to onTouchEvent if
        // nothing in the window consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch is outside its on-screen rectangle; a
     * null or non-EditText focus returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Bounds are strict: with left 20, top 100, width 300 and height 50, a tap at
            // (100,120) is inside and returns false, while a tap at (100,200) or exactly on the
            // edge x=20 returns true.
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
