/*
 * Shows one shop employee's details. The shop, employee and job ids come from the launching intent
 * and mid from the logged-in user. init then sends two independent posts: one for the job's
 * permission titles and one for the employee's profile. Each response fills its own views in
 * whatever order it arrives. The call button opens the dialer with the displayed mobile number.
 */
package com.elrarix.weikepai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.User;
import com.elrarix.weikepai.bean.ret.EmpRet;
import com.elrarix.weikepai.bean.ret.MenuRet;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 员工详情
 */

@ContentView(R.layout.activity_employee_details)
public class EmployeeDetailsActivity extends BaseActivity {

	@ViewInject(R.id.a_back)
	private ImageView a_back;
	@ViewInject(R.id.a_title)
	private TextView a_title;
	@ViewInject(R.id.employee_details_renshu)
	private TextView employee_details_renshu;
	@ViewInject(R.id.employee_details_shouru)
	private TextView employee_details_shouru;
	@ViewInject(R.id.employee_details_mobil)
	private TextView employee_details_mobil;
	@ViewInject(R.id.employee_details_username)
	private TextView employee_details_username;
	@ViewInject(R.id.employee_details_job)
	private TextView employee_details_job;
	@ViewInject(R.id.employee_details_quanvalue)
	private TextView employee_details_quanvalue;
	@ViewInject(R.id.employee_details_touxiang)
	private ImageView employee_details_touxiang;

	private String mid;
	private String shopid;
	/**
	 * userid and jobid come from the intent extras of the same names; userid is sent as "userID".
	 */
	private String userid;
	private String jobid;
	private User user;
	/**
	 * Both are created only when the profile request succeeds, just before the avatar is loaded.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.StatusBarLightMode(this);
		a_title.setText("员工详情");
		user = ((Myapplication) getApplication()).getCurrentUser();
		mid = user.getMid();

		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		userid = intent.getStringExtra("userid");
		jobid = intent.getStringExtra("jobid");

		init();
	}

	/**
	 * The two requests are not ordered and share no state, so either can finish first or fail
	 * alone.
	 */
	private void init() {

		// 权限列表
		RequestParams params1 = new RequestParams(
				"http://api.shop.example/?api/getshopjobinfo/YOUR_API_KEY/1/");
		params1.addParameter("mid", mid);
		params1.addParameter("shopid", shopid);
		params1.addParameter("jobid", jobid);
		x.http().post(params1, new CommonCallback<MenuRet>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				ToastUtil.showToast("服务器异常，请稍后再试", EmployeeDetailsActivity.this);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(MenuRet result) {

				// A ret of 1 fills the permission view; any other ret only shows the server
				// message and leaves the view as it was.
				if (result.getRet() == 1) {

					// Titles are joined with a trailing space each, so A and B become "A B ".
					StringBuilder data = new StringBuilder();
					int size = result.getData().size();
					for (int i = 0; i < size; i++) {

						String menutitle = result.getData().get(i)
								.getMenutitle();

						data.append(menutitle + " ");

					}

					// An empty permission list clears the view's text.
					if (data.length() != 0) {

						employee_details_quanvalue.setText(data.toString());
					} else {
						employee_details_quanvalue.setText("");
					}
				} else {
					ToastUtil.showToast(result.getMsg(),
							EmployeeDetailsActivity.this);
				}
			}
		});

		// 查看员工信息
		RequestParams params = new RequestParams(
				"http://api.shop.example/?api/getShopMemberInfo/YOUR_API_KEY/1/");
		params.addParameter("mid", mid);
		params.addParameter("shopid", shopid);
		params.addParameter("userID", userid);
		x.http().post(params, new CommonCallback<EmpRet>() {

			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				ToastUtil.showToast("服务器异常，请稍后再试", EmployeeDetailsActivity.this);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(EmpRet result) {
				if (result.getRet() == 1) {
					imageLoader = ImageLoadWrap
							.getImageLoader(getApplicationContext());
					// Caches avatars on disk but not in memory, decodes them as RGB_565 and draws
					// them with a 360-pixel corner radius.
					options = new DisplayImageOptions.Builder()
							.cacheInMemory(false).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.considerExifParams(false)
							.resetViewBeforeLoading(true)
							.displayer(new RoundedBitmapDisplayer(360))
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
							.build();
					// An empty face URL skips loading, so the image view keeps whatever it showed
					// before.
					if (!("".equals(result.getData().getUface()))) {
						imageLoader.displayImage(result.getData().getUface(),
								employee_details_touxiang, options);
					}

					employee_details_renshu.setText(result.getData()
							.getInviteMember());
					// Income is converted with String.valueOf before it is shown.
					employee_details_shouru.setText(String.valueOf(result
							.getData().getIncome()));
					employee_details_mobil.setText(result.getData().getMobile());
					employee_details_username.setText(result.getData()
							.getRealname());
					employee_details_job.setText(result.getData().getJobName());
				} else {
					ToastUtil.showToast(result.getMsg(),
							EmployeeDetailsActivity.this);
				}
			}
		});

	}

	@Event({R.id.a_back,R.id.cal_phone})
	private void onClick(View v){
		switch (v.getId()){
			case R.id.a_back:
					finish();
				break;
			case R.id.cal_phone:
				// The number is read from the view, so before the profile loads it holds whatever
				// the layout put there. ACTION_DIAL only opens the dialer with the number filled
				// in; it does not place the call.
				String phone=employee_details_mobil.getText().toString();
				Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
		}
	}
}
