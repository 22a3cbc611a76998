/*
 * Shows a shop's balance records split into six tabs, each backed by its own cached list and page
 * counter. On creation six background threads each request page 1 of one record style, and every
 * successful reply is appended to that style's list before the visible tab is redrawn from its
 * cache. Pull-to-refresh and load-more fetch only the current tab's style, either resetting or
 * advancing that style's page counter. Switching tabs re-renders cached data without a new
 * request. The fields mTab and queryPage and the six list/counter pairs are shared by all of these
 * paths.
 */
package com.elrarix.weikepai.activity.rebuild.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BaseActivity;
import com.elrarix.weikepai.activity.rebuild.adapter.BalanceDetailsAdapter;
import com.elrarix.weikepai.application.Myapplication;
import com.elrarix.weikepai.bean.Income;
import com.elrarix.weikepai.bean.ret.IncomeRet;
import com.elrarix.weikepai.util.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the click listener for the back arrow and all six tab rows.
 */
public class BalanceDetailsActivity extends BaseActivity implements View.OnClickListener{

    private String shopid;
    private String mid;
    /**
     * Current tab, 1 to 6, with 1 highlighted at startup; both refresh listeners and every network
     * reply read it to decide which style to fetch or show.
     */
    private int mTab = 1;
    private TextView tvTitle;
    private ImageView ivBack;
    private Context context = this;
    /**
     * Request modes for getBalance: INIT and REFRESH restart a style at page 1 and clear its
     * cache, LOAD_MORE continues from the stored page, and onFinished uses the mode to pick which
     * indicator to end.
     */
    private static final int INIT = 1;
    private static final int REFRESH = 2;
    private static final int LOAD_MORE = 3;
    private RelativeLayout rlAll, rlRechargeBack, rlInterStoreRevenue, rlWithdrawDetails, rlStoreReceipts, rlBalanceReturn;
    private TextView tvAll, tvRechargeBack, tvInterStoreRevenue, tvWithdrawDetails, tvStoreReceipts, tvBalanceReturn;
    private View vAll, vRechargeBack, vInterStoreRevenue, vWithdrawDetails, vStoreReceipts, vBalanceReturn;
    private RecyclerView rvDetails;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Rows the adapter displays, rebuilt from one of list1 to list6 by showData.
     */
    private List<Income> mList = new ArrayList<>();
    /**
     * Per-style caches: list1 holds style 0, list2 style 23, list3 style 22, list4 style 24, list5
     * style 12 and list6 style 25, matching tabs 1 to 6 in that order.
     */
    private List<Income> list1 = new ArrayList<>();
    private List<Income> list2 = new ArrayList<>();
    private List<Income> list3 = new ArrayList<>();
    private List<Income> list4 = new ArrayList<>();
    private List<Income> list5 = new ArrayList<>();
    private List<Income> list6 = new ArrayList<>();
    private BalanceDetailsAdapter mAdapter;
    /**
     * Page number put into the request being built; getBalance sets it from the matching per-style
     * counter just before adding it to the parameters.
     */
    private int queryPage = 1;
    /**
     * Next page to request for each style, paired with list1 to list6 in the same order; each is
     * reset to 1 on INIT or REFRESH and incremented after every successful reply.
     */
    private int queryPage1 = 1;
    private int queryPage2 = 1;
    private int queryPage3 = 1;
    private int queryPage4 = 1;
    private int queryPage5 = 1;
    private int queryPage6 = 1;

    /**
     * Binds every view once; it must run before the other setup steps because they all use these
     * references.
     */
    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.a_title);
        ivBack = (ImageView) findViewById(R.id.a_back);
        rlAll = (RelativeLayout) findViewById(R.id.rl_all);
        tvAll = (TextView) findViewById(R.id.tv_all);
        vAll = findViewById(R.id.v_all);
        rlRechargeBack = (RelativeLayout) findViewById(R.id.rl_recharge_back);
        tvRechargeBack = (TextView) findViewById(R.id.tv_recharge_back);
        vRechargeBack = findViewById(R.id.v_recharge_back);
        rlInterStoreRevenue = (RelativeLayout) findViewById(R.id.rl_inter_store_revenue);
        tvInterStoreRevenue = (TextView) findViewById(R.id.tv_inter_store_revenue);
        vInterStoreRevenue = findViewById(R.id.v_inter_store_revenue);
        rlWithdrawDetails = (RelativeLayout) findViewById(R.id.rl_withdraw_details);
        tvWithdrawDetails = (TextView) findViewById(R.id.tv_withdraw_details);
        vWithdrawDetails = findViewById(R.id.v_withdraw_details);
        rlStoreReceipts = (RelativeLayout) findViewById(R.id.rl_store_receipts);
        tvStoreReceipts = (TextView) findViewById(R.id.tv_store_receipts);
        vStoreReceipts = findViewById(R.id.v_store_receipts);
        rlBalanceReturn = (RelativeLayout) findViewById(R.id.rl_balance_return);
        tvBalanceReturn = (TextView) findViewById(R.id.tv_balance_return);
        vBalanceReturn = findViewById(R.id.v_balance_return);
        rvDetails = (RecyclerView) findViewById(R.id.rv_details);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_balance_details);
        // The intent must be read before the requests start, because the request threads read
        // shopid and mid.
        findViews();
        getDataFromIntent();
        getDataFromServer();
        setHeaderTitle();
        setRefresh();
        setRecyclerView();
        setSelected(mTab);
        setEvent();
    }

    /**
     * Takes the shop id passed by the caller and the logged-in member id held by the application;
     * both go into every balance request.
     */
    private void getDataFromIntent() {
        shopid = getIntent().getStringExtra("shopid");
        Log.d("shop", shopid);
        mid = ((Myapplication) getApplication()).getCurrentUser().getMid();
    }

    private void setHeaderTitle() {
        tvTitle.setText("余额明细");
    }

    private void setEvent() {
        ivBack.setOnClickListener(this);
        rlAll.setOnClickListener(this);
        rlRechargeBack.setOnClickListener(this);
        rlInterStoreRevenue.setOnClickListener(this);
        rlWithdrawDetails.setOnClickListener(this);
        rlStoreReceipts.setOnClickListener(this);
        rlBalanceReturn.setOnClickListener(this);
    }

    private void setRecyclerView() {
        rvDetails.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BalanceDetailsAdapter(context, mList);
        rvDetails.setAdapter(mAdapter);
    }

    /**
     * Resets all six tabs through setDefault, then shows the indicator and red label of the chosen
     * one, so a value outside 1 to 6 leaves every tab grey. Tab 4 is store receipts and tab 5 is
     * withdrawals, the same numbering that onClick assigns.
     */
    private void setSelected(int tab) {
        setDefault();
        switch (tab) {
            case 1:
                vAll.setVisibility(View.VISIBLE);
                tvAll.setTextColor(getResources().getColor(R.color.red));
                break;
            case 2:
                vRechargeBack.setVisibility(View.VISIBLE);
                tvRechargeBack.setTextColor(getResources().getColor(R.color.red));
                break;
            case 3:
                vInterStoreRevenue.setVisibility(View.VISIBLE);
                tvInterStoreRevenue.setTextColor(getResources().getColor(R.color.red));
                break;
            case 4:
                vStoreReceipts.setVisibility(View.VISIBLE);
                tvStoreReceipts.setTextColor(getResources().getColor(R.color.red));
                break;
            case 5:
                vWithdrawDetails.setVisibility(View.VISIBLE);
                tvWithdrawDetails.setTextColor(getResources().getColor(R.color.red));
                break;
            case 6:
                vBalanceReturn.setVisibility(View.VISIBLE);
                tvBalanceReturn.setTextColor(getResources().getColor(R.color.red));
                break;
            default:break;
        }
    }

    /**
     * 6个栏目布局
     * 0：全部
     * 23：充值返现
     * 22：门店收益
     * 24：店内收款
     * 12：提现明细
     * 25:余额退还
     */
    private void getDataFromServer() {
        // Each style is fetched in its own thread with mode INIT, so all six caches start filling
        // at once and later tab switches need no request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBalance(0, 0, INIT);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBalance(23, 0, INIT);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBalance(22, 0, INIT);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBalance(24, 0, INIT);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The withdrawal style is the only one requested with type 1; the refresh and
                // load-more paths send the same pair.
                getBalance(12, 1, INIT);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBalance(25, 0, INIT);
            }
        }).start();
    }

    /**
     * Wires pull-to-refresh and load-more so each fetches only the current tab's style, using the
     * same tab-to-style mapping as getDataFromServer.
     */
    private void setRefresh() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh request runs 1500 ms later on the thread that created this Handler,
                // the UI thread delivering the refresh event; the indicator is finished only when
                // that request completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTab == 1) {
                            getBalance(0, 0, REFRESH);
                        }
                        if (mTab == 2) {
                            getBalance(23, 0, REFRESH);
                        }
                        if (mTab == 3) {
                            getBalance(22, 0, REFRESH);
                        }
                        if (mTab == 4) {
                            getBalance(24, 0, REFRESH);
                        }
                        if (mTab == 5) {
                            getBalance(12, 1, REFRESH);
                        }
                        if (mTab == 6) {
                            getBalance(25, 0, REFRESH);
                        }
                    }
                }, 1500);
            }
        });
        // The footer does not push the list up, the content ignores touches while a load or
        // refresh runs, and load-more fires on its own when the list is scrolled to the end.
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        smartRefreshLayout.setDisableContentWhenLoading(true);
        smartRefreshLayout.setDisableContentWhenRefresh(true);
        smartRefreshLayout.setEnableAutoLoadmore(true);
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more is not delayed and reuses the style's stored page: after two
                // successful pages on tab 2, queryPage2 is 3, so page 3 is requested.
                if (mTab == 1) {
                    getBalance(0, 0, LOAD_MORE);
                }
                if (mTab == 2) {
                    getBalance(23, 0, LOAD_MORE);
                }
                if (mTab == 3) {
                    getBalance(22, 0, LOAD_MORE);
                }
                if (mTab == 4) {
                    getBalance(24, 0, LOAD_MORE);
                }
                if (mTab == 5) {
                    getBalance(12, 1, LOAD_MORE);
                }
                if (mTab == 6) {
                    getBalance(25, 0, LOAD_MORE);
                }
            }
        });
    }

    /**
     * Fetches one page of records for a style and merges it into that style's cache. For LOAD_MORE
     * the page comes from the style's counter. For INIT and REFRESH the counter is reset to 1 and
     * the cache is cleared before the request, while mList keeps the old rows until showData next
     * runs. The reply handler appends the rows, advances the counter and redraws the current tab,
     * which may differ from the style fetched.
     */
    private void getBalance(final int style, int type, final int mode) {
        if (mode != INIT && mode != REFRESH) {
            if (style == 0) {
                queryPage = queryPage1;
            }
            if (style == 23) {
                queryPage = queryPage2;
            }
            if (style == 22) {
                queryPage = queryPage3;
            }
            if (style == 24) {
                queryPage = queryPage4;
            }
            if (style == 12) {
                queryPage = queryPage5;
            }
            if (style == 25) {
                queryPage = queryPage6;
            }
        } else {
            queryPage = 1;
            if (style == 0) {
                queryPage1 = 1;
                list1.clear();
            }
            if (style == 23) {
                queryPage2 = 1;
                list2.clear();
            }
            if (style == 22) {
                queryPage3 = 1;
                list3.clear();
            }
            if (style == 24) {
                queryPage4 = 1;
                list4.clear();
            }
            if (style == 12) {
                queryPage5 = 1;
                list5.clear();
            }
            if (style == 25) {
                queryPage6 = 1;
                list6.clear();
            }
        }
        Log.e("--->>", "getBalance: " + mid);
        Log.e("--->>", "getBalance: " + shopid);
        Log.e("--->>", "getBalance: " + type);
        Log.e("--->>", "getBalance: " + style);
        Log.e("--->>", "getBalance: " + queryPage);
        // Posts mid, shopid, type, style, page and a fixed page size of 10, and the reply is
        // parsed into IncomeRet.
        RequestParams params = new RequestParams("http://api.example/?api/getshopmoneyrecord/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        params.addParameter("type", type);
        params.addParameter("style", style);
        params.addParameter("page", queryPage);
        params.addParameter("pagesize", 10);
        x.http().post(params, new Callback.CommonCallback<IncomeRet>() {
            @Override
            public void onSuccess(IncomeRet result) {
                // Only ret 1 is treated as data; any other value leaves the cache and its counter
                // unchanged, so a later load-more asks for the same page again.
                if (result.getRet() == 1) {
                    Log.e("--->>", "onSuccess: " + result.getData().size());
                    // Appends to the cache of the style that was requested, captured as a final
                    // parameter, not of the current tab, then advances that style's counter; an
                    // empty page still advances it.
                    if (style == 0) {
                        for (int i = 0; i < result.getData().size(); i++) {
                            list1.add(result.getData().get(i));
                        }
                        queryPage1++;
                    } else if (style == 12) {
                        for (int i = 0; i < result.getData().size(); i++) {
                            list5.add(result.getData().get(i));
                        }
                        queryPage5++;
                    } else if (style == 23) {
                        for (int i = 0; i < result.getData().size(); i++) {
                            list2.add(result.getData().get(i));
                        }
                        queryPage2++;
                    } else if (style == 24) {
                        for (int i = 0; i < result.getData().size(); i++) {
                            list4.add(result.getData().get(i));
                        }
                        queryPage4++;
                    } else if (style == 22) {
                        for (int i = 0; i < result.getData().size(); i++) {
                            list3.add(result.getData().get(i));
                        }
                        queryPage3++;
                    } else if (style == 25) {
                        for (int i = 0; i < result.getData().size(); i++) {
                            list6.add(result.getData().get(i));
                        }
                        queryPage6++;
                    }
                    // Redraws whichever tab is showing now, so a reply for another style rebuilds
                    // the visible list with the same rows.
                    showData(mTab);
                }
            }

            // Errors and cancellation change no data; the indicator is still closed in onFinished.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {}

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
                // Runs after success, error or cancel. INIT requests start no indicator, so
                // nothing is finished for them; load-more ends after a 1000 ms delay and refresh
                // ends at once.
                if (mode != INIT) {
                    if (mode == LOAD_MORE) {
                        smartRefreshLayout.finishLoadmore(1000);
                    } else if (mode == REFRESH) {
                        smartRefreshLayout.finishRefresh();
                    }
                }
            }
        });
    }

    /**
     * Copies the chosen tab's cache into mList in place, since mList is the instance handed to the
     * adapter, then asks the adapter to redraw; a tab outside 1 to 6 leaves the list empty.
     */
    private void showData(int tab) {
        mList.clear();
        switch (tab) {
            case 1:
                for (int i = 0; i < list1.size(); i++) {
                    mList.add(list1.get(i));
                }
                break;
            case 2:
                for (int i = 0; i < list2.size(); i++) {
                    mList.add(list2.get(i));
                }
                break;
            case 3:
                for (int i = 0; i < list3.size(); i++) {
                    mList.add(list3.get(i));
                }
                break;
            case 4:
                for (int i = 0; i < list4.size(); i++) {
                    mList.add(list4.get(i));
                }
                break;
            case 5:
                for (int i = 0; i < list5.size(); i++) {
                    mList.add(list5.get(i));
                }
                break;
            case 6:
                for (int i = 0; i < list6.size(); i++) {
                    mList.add(list6.get(i));
                }
                break;
            default:break;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides every underline and greys every label so that setSelected can mark just one.
     */
    private void setDefault() {
        vAll.setVisibility(View.GONE);
        vRechargeBack.setVisibility(View.GONE);
        vInterStoreRevenue.setVisibility(View.GONE);
        vWithdrawDetails.setVisibility(View.GONE);
        vStoreReceipts.setVisibility(View.GONE);
        vBalanceReturn.setVisibility(View.GONE);
        tvAll.setTextColor(getResources().getColor(R.color.md_grey));
        tvRechargeBack.setTextColor(getResources().getColor(R.color.md_grey));
        tvInterStoreRevenue.setTextColor(getResources().getColor(R.color.md_grey));
        tvWithdrawDetails.setTextColor(getResources().getColor(R.color.md_grey));
        tvStoreReceipts.setTextColor(getResources().getColor(R.color.md_grey));
        tvBalanceReturn.setTextColor(getResources().getColor(R.color.md_grey));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_all:
                mTab = 1;
                setSelected(mTab);
                showData(1);
                break;
            case R.id.rl_recharge_back:
                mTab = 2;
                setSelected(mTab);
                showData(2);
                break;
            case R.id.rl_inter_store_revenue:
                mTab = 3;
                setSelected(mTab);
                showData(3);
                break;
            case R.id.rl_store_receipts:
                mTab = 4;
                setSelected(mTab);
                showData(4);
                break;
            case R.id.rl_withdraw_details:
                mTab = 5;
                setSelected(mTab);
                showData(5);
                break;
            case R.id.rl_balance_return:
                mTab = 6;
                setSelected(mTab);
                showData(6);
                break;
            case R.id.a_back:
                finish();
                break;
            default:break;
        }
    }
}
