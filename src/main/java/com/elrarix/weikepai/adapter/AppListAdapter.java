/*
 * Lists a shop's coupons (Menber items) with total price, discount and restrictions, and lets each
 * row delete its coupon on the server. Tapping a row's delete icon hands that row's Menber to
 * deleteApp. deleteApp posts the request through xUtils and, on a ret of 1, removes the item from
 * coupons, the list passed to the constructor, before redrawing.
 */
package com.elrarix.weikepai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.OfferSettingSavesActivity;
import com.elrarix.weikepai.bean.Menber;
import com.elrarix.weikepai.bean.ret.MemberRet;
import com.elrarix.weikepai.util.ToastUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppListAdapter extends ArrayAdapter<Menber> {
    /**
     * shopid and mid are fixed at construction and sent with every delete request together with
     * the coupon id.
     */
    private String shopid;
    private String mid;
    private int resource;
    /**
     * Typed as the activity rather than a plain Context. It is used to inflate rows and as the
     * Context for toasts.
     */
    private OfferSettingSavesActivity context;
    private List<Menber> coupons;

    public AppListAdapter(OfferSettingSavesActivity context, int resource, List<Menber> objects, String shopid, String mid) {
        super(context, resource, objects);
        this.resource = resource;
        this.coupons = objects;
        this.context = context;
        this.shopid = shopid;
        this.mid = mid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so that the click listener below captures this row's coupon and not whichever item
        // a recycled view shows later.
        final Menber app = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.appText1 = (TextView) view.findViewById(R.id.offer_setting_list_text1);
            viewHolder.appText2 = (TextView) view.findViewById(R.id.offer_setting_list_text2);
            viewHolder.delete = (ImageView) view.findViewById(R.id.offer_setting_list_delete);
            viewHolder.app_list_text = (TextView) view.findViewById(R.id.app_list_text);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // All three texts are set on every bind, for new and reused rows alike, so a recycled row
        // never shows the previous coupon.
        viewHolder.appText1.setText(app.getTotalPrice());
        viewHolder.appText2.setText(app.getDiscount());
        viewHolder.app_list_text.setText(app.getRestrictions());
        // The item leaves coupons, the list the adapter shows, only when the reply is ret 1,
        // just before notifyDataSetChanged.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String couponid = app.getCouponid();
                deleteApp(couponid, app);
            }
        });
        return view;
    }

    /**
     * Posts mid, shopid and couponid. The server's msg is toasted whatever ret is, and only ret 1
     * removes app and refreshes the list.
     */
    private void deleteApp(String couponid, final Menber app) {
        RequestParams params = new RequestParams("https://api.example/?api/delshopcoupon/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        params.addParameter("couponid", couponid);
        // onCancelled and onFinished do nothing, so a cancelled request leaves the row in place
        // and shows no message.
        x.http().post(params, new Callback.CommonCallback<MemberRet>() {
            @Override
            public void onSuccess(MemberRet result) {
                if (result.getRet() == 1) {
                    ToastUtil.showToast(result.getMsg(), context);
                    // remove drops the first occurrence of app from coupons. notifyDataSetChanged
                    // then redraws the list with one row fewer.
                    coupons.remove(app);
                    AppListAdapter.this.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(result.getMsg(), context);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parse failure only shows a fixed message and leaves the list
                // unchanged.
                ToastUtil.showToast("服务器异常，请稍后再试", context);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    class ViewHolder {
        TextView appText1, appText2, app_list_text;
        ImageView delete;
    }
}
