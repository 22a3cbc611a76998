/*
 * Collects a coupon's name, quantity, start and end dates and target members, then posts them to
 * the shop server to create the coupon. The date picker writes each picked day as text into a date
 * field and as epoch milliseconds into startTime or endTime. The member picker's result is joined
 * into users. getSure checks every input, then sends the request. flag blocks repeated
 * submissions: any failure clears it, and a success closes the page. Touches outside a focused
 * EditText hide the soft keyboard.
 */
package com.elrarix.weikepai.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.AuthorityRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 创建兑换券页面
 */

@ContentView(R.layout.activity_create_coupon)
@RequiresApi(api = Build.VERSION_CODES.N)
public class CreateCouponActivity extends BaseActivity {

	@ViewInject(R.id.a_title)
	private TextView a_title;
	@ViewInject(R.id.handle)
	private TextView handle;
	@ViewInject(R.id.create_text)
	private TextView create_text;
	@ViewInject(R.id.create_coupon_name)
	private EditText create_coupon_name;
	@ViewInject(R.id.create_coupon_time2)
	private TextView create_coupon_time2;
	@ViewInject(R.id.create_coupon_time1)
	private TextView create_coupon_time1;
	@ViewInject(R.id.create_coupon_number)
	private EditText create_coupon_number;

	/**
	 * mid comes from the logged-in user and shopid from the launching intent; both are sent with
	 * the create request.
	 */
	private String mid;
	private String shopid;
	private String name;
	private String number;
	private String begin_time;
	private String end_time;
	/**
	 * True while a submission is running. It is set before getSure and cleared on each validation
	 * failure, network error or non-1 result, so only a successful create, which finishes the
	 * page, leaves it set.
	 */
	private boolean flag = false;
	/**
	 * Comma-joined ids of the chosen members, sent as the user parameter; null until the picker
	 * returns at least one id.
	 */
	private StringBuilder users;
	private User user;
	/**
	 * Captured when the activity is created; the picker always opens on this day, not on a
	 * previously picked one.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Any value other than 1 sends the picked date to the end field.
	 */
	private static int dateField=1;
	/**
	 * Milliseconds at the start of the picked day, parsed in the default time zone; they stay 0
	 * until a date is picked.
	 */
	private long startTime=0;
	private long endTime=0;
	/**
	 * Request code for the member picker; onActivityResult only acts on this code.
	 */
	private static final int SOURCE_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.StatusBarLightMode(this);

		a_title.setText("创建兑换券");
		handle.setText("确定");
		shopid = getIntent().getStringExtra("shopid");
		user = ((Myapplication) getApplication()).getCurrentUser();
		mid = user.getMid();

	}
	/**
	 * A single handler serves both date fields: dateField records which one (1 start, 2 end) so the
	 * shared date callback knows where to write the picked date.
	 */
	@Event({R.id.create_coupon_starttime,R.id.create_coupon_endtime,R.id.create_coupon_tuisong,R.id.a_back,R.id.handle})
	private void onClick(View v){
		switch (v.getId()){
			case R.id.create_coupon_starttime://开始时间
				dateField=1;
				getTime();
				break;
			case R.id.create_coupon_endtime://结束时间
				dateField=2;
				getTime();
				break;
			case R.id.create_coupon_tuisong://推送通知
				Intent intent = new Intent(this, MemberSelectionMainActivity.class);
				// 将数据传递给会员选择页面
				intent.putExtra("shopid", shopid);
				// The value "2" travels under a key named after the target activity, which reads
				// it there.
				intent.putExtra("MemberSelectionMainActivity", "2");
				startActivityForResult(intent, SOURCE_CODE);
				break;
			case R.id.a_back://返回
					finish();
				break;
			case R.id.handle://确定
				// Ignores taps on the confirm button while an earlier submission has not ended.
				if (!(flag)) {
					flag = true;
					getSure();
				}
				break;
		}
	}


	ArrayList<String> memberId;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case SOURCE_CODE:
				// Each return replaces the earlier choice; with no ids none is left.
				users = null;
				if (data != null) {
					memberId = data
							.getStringArrayListExtra("memberId");
					if (memberId.size() > 0) {
						create_text.setText("已选择");

						users = new StringBuilder();
						// Ids a, b, c become "a,b,c"; a single id gets no comma.
						for (int i = 0; i < memberId.size(); i++) {
							// 拼接以逗号分隔的会员ID字符串
							if (i == memberId.size() - 1) {
								users.append(memberId.get(i));
							} else {
								users.append(memberId.get(i) + ",");
							}
						}
					}
				} else {
					// Resets the label when the picker returns no intent.
					create_text.setText("请选择 ");
				}
			default:
				break;
		}
	}

	String month1;//月份
	String day1;//日期
	String dateStr;

	@RequiresApi(api = Build.VERSION_CODES.N)
	public void getTime() {
		// The dialog opens on the date held in calendar, which was captured when this activity was
		// created.
		DatePickerDialog dialog = new DatePickerDialog(this, new OnDateSetListener() {

			@RequiresApi(api = Build.VERSION_CODES.N)
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				// monthOfYear is zero-based, so values 0–8 are months 1–9 and get a leading zero:
				// 2 becomes "03".
				if ((monthOfYear) < 9) {
					month1 = "0" + (monthOfYear + 1);
				} else {
					month1 = String.valueOf(monthOfYear + 1);
				}

				// Pads days 1–9, so 5 becomes "05".
				if (dayOfMonth <= 9) {
					day1 = "0" + dayOfMonth;
				} else {
					day1 = String.valueOf(dayOfMonth);
				}

				// Builds a fixed-width year-month-day string, such as year-03-05, which is both
				// shown and parsed.
				dateStr = String.valueOf(year) + "-"  + month1 + "-" + day1;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d = null;
				try {
					// Parsing the built string gives midnight of that day, so comparing the two
					// millisecond values compares whole days.
					d = sdf.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (dateField==1){
					create_coupon_time1.setText(dateStr);
					startTime = d.getTime();
				}else {
					create_coupon_time2.setText(dateStr);
					endTime = d.getTime();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	/**
	 * 点击屏幕空白区域隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, hide the keyboard if the touch is outside the focused EditText, then
		// dispatch as usual so the touch still reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds. The comparisons are strict, so a touch exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	public void getSure() {
		// Checks run in a fixed order: name, quantity, start text, end text, date order, members.
		// The first failure shows a toast, clears flag and stops.
		name = create_coupon_name.getText().toString().trim();
		if ("".equals(name)) {
			ToastUtil.showToast("请填写兑换券名称", CreateCouponActivity.this);
			flag = false;
			return;
		}

		number = create_coupon_number.getText().toString().trim();
		if ("".equals(number)) {
			ToastUtil.showToast("请填写兑换券数量", CreateCouponActivity.this);
			flag = false;
			return;
		}

		begin_time = create_coupon_time1.getText().toString().trim();
		if ("".equals(begin_time)) {
			ToastUtil.showToast("请填写开始时间", CreateCouponActivity.this);
			flag = false;
			return;
		}

		end_time = create_coupon_time2.getText().toString().trim();
		if ("".equals(end_time)) {
			ToastUtil.showToast("请填写结束时间", CreateCouponActivity.this);
			flag = false;
			return;
		}
		// Compares the stored milliseconds, not the text; the same day for start and end is
		// allowed.
		if (startTime>endTime) {
			ToastUtil.showToast("选择时间不合法", CreateCouponActivity.this);
			flag = false;
			return;
		}
		// users is built only when the member picker last returned at least one id, so null here
		// means no member is chosen.
		if (users == null) {
			ToastUtil.showToast("请选择会员", CreateCouponActivity.this);
			flag = false;
			return;
		}
		RequestParams params = new RequestParams(
				"http://api.shop.example/?api/addShopCoinCertificate/YOUR_API_KEY/1/");
		params.addParameter("shopid", shopid);
		params.addParameter("mid", mid);
		params.addParameter("name", name);
		// Integer division turns milliseconds into whole seconds, so 1,700,000,000,000 becomes
		// 1,700,000,000.
		params.addParameter("begin_time", startTime / 1000);
		params.addParameter("end_time", endTime / 1000);
		params.addParameter("number", number);
		params.addParameter("is_push", 1);
		params.addParameter("user",users);
		x.http().post(params, new CommonCallback<AuthorityRet>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.showToast("服务器异常，请稍后再试", CreateCouponActivity.this);
				flag = false;
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(AuthorityRet result) {

				// A ret of 1 means the coupon was created and the page closes; any other ret shows
				// the server message and allows a retry.
				if (result.getRet() == 1) {
					ToastUtil.showToast(result.getMsg(), CreateCouponActivity.this);
					finish();
				} else {
					ToastUtil.showToast(result.getMsg(), CreateCouponActivity.this);
					flag = false;

				}
			}
		});
	}
}
