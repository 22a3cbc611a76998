/*
 * Lets the user pick a province, then a city, then a county from three lists filled by the getarea
 * endpoint. The chosen row of each level is kept in public static indexes that the three adapters
 * read to enlarge that row. A click at one level resets the lower indexes, empties the lower lists
 * and requests the next level by the clicked item's id. Replies from getArea are dropped if the
 * province or city selection changed while the request was in flight. showAddress joins the chosen
 * names into the address line.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.CityAdapter;
import com.elrarix.weikepai.activity.rebuild.adapter.CountyAdapter;
import com.elrarix.weikepai.activity.rebuild.adapter.ProvinceAdapter;
import com.elrarix.weikepai.activity.rebuild.bean.LocationBean;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 在线开通：选择省、市、区县。三个适配器按 select_item1/2/3 放大选中的一行。
 */
public class OnLineRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * -1 means nothing is chosen at that level. These are static, so they outlive the activity and
     * are shared with the adapters.
     */
    public static int select_item1 = -1;//省
    public static int select_item2 = -1;//市
    public static int select_item3 = -1;//区县

    /**
     * These tell getArea which of the three lists a reply fills.
     */
    private static final int LEVEL_PROVINCE = 1;
    private static final int LEVEL_CITY = 2;
    private static final int LEVEL_COUNTY = 3;

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvAddress;
    private ListView lvProvince;
    private ListView lvCity;
    private ListView lvCounty;
    /**
     * The lists are final because the adapters are built on these same instances. Updates clear
     * and refill them in place instead of replacing them.
     */
    private final List<LocationBean.Address> mProvinceList = new ArrayList<>();
    private final List<LocationBean.Address> mCityList = new ArrayList<>();
    private final List<LocationBean.Address> mCountyList = new ArrayList<>();
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private CountyAdapter mCountyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_on_line_register);
        // 静态下标会留在上次打开时的值，进入页面时归为默认值
        select_item1 = -1;
        select_item2 = -1;
        select_item3 = -1;
        // findViews must run after setContentView and before setEvent, which uses the ListViews.
        findViews();
        tvTitle.setText("选择地区");
        setEvent();
        // A parent id of "0" asks for the top level. The reply fills the province list.
        getArea("0", LEVEL_PROVINCE);
    }

    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.a_title);
        tvBack = (TextView) findViewById(R.id.a_back);
        tvAddress = (TextView) findViewById(R.id.tv_online_address);
        lvProvince = (ListView) findViewById(R.id.lv_province);
        lvCity = (ListView) findViewById(R.id.lv_city);
        lvCounty = (ListView) findViewById(R.id.lv_county);
    }

    private void setEvent() {
        tvBack.setOnClickListener(this);
        // 适配器只在宿主正好是 OnLineRegisterActivity 时读取选中下标，所以传入本页面
        mProvinceAdapter = new ProvinceAdapter(OnLineRegisterActivity.this, mProvinceList);
        // The adapters are attached while the lists are still empty. getArea fills the lists later
        // and notifies.
        mCityAdapter = new CityAdapter(OnLineRegisterActivity.this, mCityList);
        mCountyAdapter = new CountyAdapter(OnLineRegisterActivity.this, mCountyList);
        lvProvince.setAdapter(mProvinceAdapter);
        lvCity.setAdapter(mCityAdapter);
        lvCounty.setAdapter(mCountyAdapter);
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a province invalidates any city or county choice, so both indexes go
                // back to -1 and both lower lists are emptied before the new cities arrive.
                select_item1 = position;
                select_item2 = -1;
                select_item3 = -1;
                mProvinceAdapter.notifyDataSetChanged();
                mCityList.clear();
                mCityAdapter.notifyDataSetChanged();
                mCountyList.clear();
                mCountyAdapter.notifyDataSetChanged();
                showAddress();
                // For example, clicking position 3 requests children of mProvinceList.get(3)'s id.
                // Changing select_item1 first makes any earlier, still-pending reply stale.
                getArea(mProvinceList.get(position).getId(), LEVEL_CITY);
            }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city keeps the province, clears only the county choice and list, and
                // then loads that city's counties.
                select_item2 = position;
                select_item3 = -1;
                mCityAdapter.notifyDataSetChanged();
                mCountyList.clear();
                mCountyAdapter.notifyDataSetChanged();
                showAddress();
                getArea(mCityList.get(position).getId(), LEVEL_COUNTY);
            }
        });
        lvCounty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A county is the last level, so no request follows. Only the highlight and
                // address line update.
                select_item3 = position;
                mCountyAdapter.notifyDataSetChanged();
                showAddress();
            }
        });
    }

    /**
     * 显示已选的 省-市-区县
     */
    private void showAddress() {
        // Each part is appended only if its index is inside the current list. After a province
        // click, the city and county indexes are -1, so only the province name shows, for example
        // "A". After a full pick it reads "A-B-C".
        StringBuilder address = new StringBuilder();
        if (select_item1 >= 0 && select_item1 < mProvinceList.size()) {
            address.append(mProvinceList.get(select_item1).getName());
        }
        if (select_item2 >= 0 && select_item2 < mCityList.size()) {
            address.append("-").append(mCityList.get(select_item2).getName());
        }
        if (select_item3 >= 0 && select_item3 < mCountyList.size()) {
            address.append("-").append(mCountyList.get(select_item3).getName());
        }
        tvAddress.setText(address.toString());
    }

    /**
     * 获取下级地区
     *
     * @param parentid 上级地区 id，0 为省
     * @param level    要填充的列表
     */
    private void getArea(Object parentid, final int level) {
        // 记下发请求时的选择；回来时选择已变，说明这是过时的结果
        final int province = select_item1;
        final int city = select_item2;
        // Every level uses the same endpoint. Only the parentid parameter differs.
        RequestParams params = new RequestParams("http://shop-api.example/?api/getarea/YOUR_API_KEY/1/");
        params.addParameter("parentid", parentid);
        x.http().post(params, new Callback.CommonCallback<LocationBean>() {
            @Override
            public void onSuccess(LocationBean result) {
                // Example: the user taps province 2, then province 5 before the cities of 2
                // arrive. When that first reply returns, the snapshot 2 differs from 5 and the
                // reply is ignored. A county reply is likewise dropped if the city changed.
                if (province != select_item1 || city != select_item2) {
                    return;
                }
                // ret 1 is the only accepted success code. A missing data list is treated as
                // failure rather than as an empty level.
                if (result.getRet() != 1 || result.getData() == null) {
                    ToastUtil.showToast("获取地区失败", OnLineRegisterActivity.this);
                    return;
                }
                // The target list is cleared and refilled in place so that the adapter holding it
                // sees the new rows after notify.
                if (level == LEVEL_PROVINCE) {
                    mProvinceList.clear();
                    mProvinceList.addAll(result.getData());
                    mProvinceAdapter.notifyDataSetChanged();
                } else if (level == LEVEL_CITY) {
                    mCityList.clear();
                    mCityList.addAll(result.getData());
                    mCityAdapter.notifyDataSetChanged();
                } else {
                    mCountyList.clear();
                    mCountyList.addAll(result.getData());
                    mCountyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // There is no retry. The user must tap the parent row again to repeat the request.
                ToastUtil.showToast("网络异常，请稍后重试", OnLineRegisterActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_back:
                finish();
                break;
        }
    }
}
