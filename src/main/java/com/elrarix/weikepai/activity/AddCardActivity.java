/*
 * Collects a cardholder name, card number, bank, phone and SMS code and posts them to add a bank
 * card for the current shop. The user and shop id come from the application and the launching
 * intent in onCreate. The bank is picked from a bottom popup whose list is filled by a bank-list
 * request sent each time the popup opens; the chosen entry's name and id are kept in bankName and
 * cardId. The send-code button validates the phone, requests an SMS code and on success starts a
 * 60-second Handler countdown. The add button runs check(), which re-reads all five inputs, and
 * only then does addCard() send them.
 */
package com.elrarix.weikepai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.rebuild.adapter.BankAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Card;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.CardRet;
import com.elrarix.weikepai.bean.ret.ResultRet;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_card)
public class AddCardActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.a_title)
    private TextView a_title;
    @ViewInject(R.id.a_back)
    private ImageView ivBack;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_account)
    private EditText etAccount;
    @ViewInject(R.id.et_bank)
    private TextView etBank;

    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_code)
    private EditText etCode;
    @ViewInject(R.id.tv_send_code)
    private TextView tvSendCode;
    @ViewInject(R.id.rl_all)
    private RelativeLayout rlAll;
    /**
     * Initialised at construction, so it refers to this activity instance, which is already the
     * Context by then.
     */
    private Context context = AddCardActivity.this;
    private String mid, shopid;
    /**
     * Filled by check() and checkPhone(). addCard and sendCode read these copies, not the
     * EditTexts, so validation must run first.
     */
    private String name, account, bank, phone, code;//输入框内的内容
    private int typeId;
    private String bankName;
    private User user;
    private BankAdapter bankAdapter ; //第一列
    /**
     * Static, so the selected position is shared across instances and survives between popup
     * openings. It is updated on each list tap.
     */
    public static int select_item;
    private String bankId;//银行id
    private PopupWindow popupWindow;
    /**
     * Starts empty; getCardName replaces the reference and refills the adapter once the bank list
     * arrives.
     */
    private List<Card> data=new ArrayList<>();
    /**
     * Id of the bank chosen in the popup; addCard sends it as bank_id.
     */
    private String cardId;
    @ViewInject(R.id.tv_add_card)
    private TextView tvAddCard;

    /**
     * Order matters: the intent data and the adapter must exist before setEvent makes the views
     * clickable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_title.setText("添加银行卡");
        getDataFromIntent();
        setListView();
        setEvent();
    }

    /**
     * The adapter is created over the empty list and is filled later by getCardName.
     */
    private void setListView() {
        bankAdapter = new BankAdapter(context,data);
    }

    private void setEvent() {
        tvSendCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvAddCard.setOnClickListener(this);
        etBank.setOnClickListener(this);
    }

    /**
     * Assumes a logged-in user, since getMid is called without a null check.
     */
    private void getDataFromIntent() {
        user = ((Myapplication) getApplication()).getCurrentUser();
        mid = user.getMid();
        Intent intent = getIntent();
        shopid = intent.getStringExtra("shopid");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds the popup, shows it at the bottom of the root layout, then starts the
            // bank-list request, so the list appears empty until the response fills it.
            case R.id.et_bank:
                createDialog();
                popupWindow.showAtLocation(rlAll,
                        Gravity.BOTTOM, 0, 0);// 显示窗口
                getCardName();
                break;
            case R.id.tv_send_code:
                // The code is requested only for an 11-character phone, which checkPhone also
                // stores in phone for sendCode to send.
                if (checkPhone()) {
                    sendCode();
                }
                break;
            case R.id.tv_add_card:
                // check() shows its own toast for the first invalid field, so nothing is sent
                // until every field passes.
                if (check()) {
                    addCard();
                }

                break;
            case R.id.a_back:
                finish();
                break;
        }

    }

    /**
     * Inflates a new copy of the three-column picker layout on each call and uses only its first
     * list for banks. The PopupWindow itself is created only while the field is still null.
     */
    private void createDialog() {

        // 加载底部弹出菜单布局
        View view = LayoutInflater.from(this).inflate(R.layout.item_location,
                null);
        TextView adressTitleTitle = (TextView) view.findViewById(R.id.adress_title_title);
        adressTitleTitle.setText("选择开户行");

        // 初始化popmenu
        if (popupWindow == null) {
            // Passing true makes the popup focusable; together with the transparent background and
            // outside-touchable setting, a tap outside it dismisses it.
            popupWindow = new PopupWindow(view,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation2);
            popupWindow.setClippingEnabled(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置触摸区域，弹出popmenu之后，点击外部隐藏popmenu
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        ListView list1 = (ListView) view.findViewById(R.id.list1);

        // 只用第一列显示银行
        final ListView list2 = (ListView) view.findViewById(R.id.list2);
        final ListView list3 = (ListView) view.findViewById(R.id.list3);
        // The layout has three lists; the second and third are hidden because a bank choice needs
        // only one level.
        list2.setVisibility(View.GONE);
        list3.setVisibility(View.GONE);
        //添加数据
        list1.setAdapter(bankAdapter);

        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Records the tapped position and redraws the list so the adapter can show it as
                // selected.
                select_item = position;
                bankAdapter.notifyDataSetChanged();
                // The tap only remembers the bank name and id; etBank is updated later by the
                // confirm button.
                Card card=(Card)parent.getAdapter().getItem(position);
                bankName=card.getName();
                cardId=card.getId();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button accepts only a non-empty bankName, so the popup stays open
                // and shows a toast until a bank has been tapped.
                if (bankName != null && !"".equals(bankName)&&!"".equals(bankId)) {
                    etBank.setText(bankName);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    ToastUtil.toast("请选择开户行", context);
                }
            }
        });
    }

    /**
     * Requests an SMS code for phone, which checkPhone has just refreshed and validated.
     */
    private void sendCode() {
        RequestParams params = new RequestParams("http://api.example/?api/sendmobilecode/API_KEY/1/");
        params.addParameter("identity", 1);
        params.addParameter("mobile", phone);
        params.addParameter("source", 2);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                // The toast shows the server message with the ret code appended.
                ToastUtil.showToast(result.getMsg() + result.getRet(), context);
                // On failure the button text goes back to its idle label. On success the countdown
                // starts.
                if (result.getRet() != 1) {
                    tvSendCode.setText("立即获取");
                } else {
                    countdown();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试", context);
                tvSendCode.setText("立即获取");
                tvSendCode.setClickable(true);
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
     * Posts on the thread that creates the activity, so the countdown updates the TextView on the
     * UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Seconds left in the resend countdown. It is reset to 60 when a countdown ends, so the next
     * one starts fresh.
     */
    private int mSeconds = 60;
    /**
     * Each tick decrements first and reschedules itself while the value is still zero or more.
     * Starting from 60, the button shows 59 after one second and 0 after sixty. On the next tick
     * the count reaches -1, so the button is re-enabled and the counter reset.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mSeconds--;
            if (mSeconds >= 0) {
                tvSendCode.setText(mSeconds + "秒");
                mHandler.postDelayed(this, 1000);  //每秒刷新一次
                tvSendCode.setClickable(false);
            } else {
                tvSendCode.setText("立即获取");
                tvSendCode.setClickable(true);
                mSeconds = 60;
            }
        }
    };

    /**
     * Shows the full 60 straight away; the first decrement happens one second later in the
     * runnable.
     */
    private void countdown() {
        tvSendCode.setText(mSeconds + "秒");
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * Sends the values last read by check(); type and source are fixed at 1 and 2.
     */
    private void addCard() {
        RequestParams params = new RequestParams("https://api.example/?api/addShopBank/API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        params.addParameter("name", name);
        params.addParameter("cardNumber", account);
        params.addParameter("bank_id", cardId);
        params.addParameter("source", 2);
        params.addParameter("type", 1);
        params.addParameter("mobile", phone);
        params.addParameter("verify_code", code);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                // Both outcomes show the server message; only ret 1 closes the screen.
                if (result.getRet() == 1) {
                    ToastUtil.showToast(result.getMsg(), AddCardActivity.this);
                    finish();
                } else {
                    ToastUtil.showToast(result.getMsg(), AddCardActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络异常，请检查网络连接", AddCardActivity.this);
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
     * Reads all five fields, then tests them in order and stops at the first failure, so only one
     * toast appears per tap.
     */
    private boolean check() {
        boolean valid = true;
        name = etName.getText().toString().trim();
        account = etAccount.getText().toString().trim();
        bank = etBank.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        code = etCode.getText().toString().trim();

        if ("".equals(name)) {
            ToastUtil.toast("请输入持卡人姓名", context);
            valid = false;
        } else if (account.length() < 16) {
            // Any card number shorter than 16 characters is rejected; for example, 15 digits fails
            // while 16 or 19 pass.
            ToastUtil.toast("请输入正确的卡号", context);
            valid = false;
        } else if ("".equals(bank)) {
            // bank comes from the etBank text, which only the popup's confirm button sets.
            ToastUtil.toast("请选择开户行", context);
            valid = false;
        } else if (!checkPhone()) {
            // checkPhone shows its own toast, so none is added here.
            valid = false;
        } else if ("".equals(code)) {
            ToastUtil.toast("请输入验证码", context);
            valid = false;
        }

        return valid;
    }

    /**
     * Re-reads the phone field and accepts only exactly 11 characters after trimming; for example,
     * 10 or 12 digits fail.
     */
    private boolean checkPhone() {
        phone = etPhone.getText().toString().trim();
        boolean valid = true;
        if ("".equals(phone)) {
            ToastUtil.showToast("请输入手机号", context);
            valid = false;
        } else if (phone.length() != 11) {
            ToastUtil.showToast("电话号码格式不正确", context);
            valid = false;
        }
        return valid;
    }

    /**
     * 获取银行列表
     */
    public void getCardName(){
        // Called each time the popup opens, so the bank list is fetched again on every opening.
        RequestParams params = new RequestParams("http://api.example/?api/getBankList/API_KEY/1/");

        x.http().post(params, new Callback.CommonCallback<CardRet>() {
            @Override
            public void onSuccess(CardRet result) {
                if (result.getRet()==1){
                    // Replaces data and copies the result into the adapter. The clear, addAll and
                    // notify calls refresh the list that createDialog attached.
                    data=result.getData();
                    bankAdapter.clear();
                    bankAdapter.addAll(data);
                    bankAdapter.notifyDataSetChanged();

                }else {
                    ToastUtil.showToast(result.getMsg(), AddCardActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("网络异常，请检查网络连接", AddCardActivity.this);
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
