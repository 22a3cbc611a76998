/*
 * Renders each Menber discount rule as a row in an OfferSettingSavesActivity list and handles
 * deleting a rule on the server. getView builds or recycles a row, caching its child views in a
 * ViewHolder stored as the view's tag, then fills the texts from the item and wires the delete
 * icon to deleteMember. deleteMember posts the coupon id together with the shop id and user id
 * given at construction. When the server answers ret 1, the item is removed from the list shared
 * with ArrayAdapter and the list is redrawn.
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

public class MemberListAdapter extends ArrayAdapter<Menber> {

    /**
     * Layout resource inflated for every new row.
     */
    private int resource;
    /**
     * Same list object handed to the ArrayAdapter superclass, so removing from it in deleteMember
     * changes what getItem and getCount see.
     */
    private List<Menber> menbers;
    private OfferSettingSavesActivity context;
    /**
     * Both ids are sent with every delete request and are not changed after construction.
     */
    private String shopid, mid;

    public MemberListAdapter(OfferSettingSavesActivity context, int resource, List<Menber> objects, String shopid, String mid) {
        super(context, resource, objects);
        this.resource = resource;
        this.menbers = objects;
        this.context = context;
        this.shopid = shopid;//商家id
        this.mid = mid;//用户id
    }

    // 根据当前适配器中的数据总数 循环调用对应的getView绘制子项 通过该方法的返回值将子项显示到ListView中
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Menber menber = getItem(position);
        View view;
        final MemberListAdapter.ViewHolder viewHolder;
        // New rows look up their child views once and store them in the tag; recycled rows take
        // the holder back from the tag instead of calling findViewById again.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(resource, null);
            viewHolder = new MemberListAdapter.ViewHolder();
            viewHolder.member_list_style = (TextView) view.findViewById(R.id.member_list_style);
            viewHolder.totalPrice = (TextView) view.findViewById(R.id.member_list_totalPrice);
            viewHolder.discount = (TextView) view.findViewById(R.id.member_list_discount);
            viewHolder.userTimes = (TextView) view.findViewById(R.id.member_list_userTimes);
            viewHolder.begin_week = (TextView) view.findViewById(R.id.member_list_begin_week);
            viewHolder.end_week = (TextView) view.findViewById(R.id.member_list_end_week);
            viewHolder.begin_hour = (TextView) view.findViewById(R.id.member_list_begin_hour);
            viewHolder.end_hour = (TextView) view.findViewById(R.id.member_list_end_hour);
            viewHolder.delete = (ImageView) view.findViewById(R.id.huiyuan_delete);
            viewHolder.member_list_textt = (TextView) view.findViewById(R.id.member_list_textt);

            view.setTag(viewHolder);
        } else {

            view = convertView;
            viewHolder = (MemberListAdapter.ViewHolder) view.getTag();
        }

        // Only style "1" and "2" set a label; any other value leaves the label as it was.
        if ("1".equals(menber.getStyle())) {
            viewHolder.member_list_style.setText("消费满");
        } else if ("2".equals(menber.getStyle())) {
            viewHolder.member_list_style.setText("消费每满");
        }
        viewHolder.totalPrice.setText(menber.getTotalPrice());
        viewHolder.discount.setText(menber.getDiscount());
        viewHolder.userTimes.setText(String.valueOf(menber.getUseTimes()));
        // Week fields hold 1-based day numbers as strings: "1" shows week[0] and "3" shows
        // week[2], so each value must parse as an integer between 1 and the array's length.
        String[] week = context.getResources().getStringArray(R.array.week);
        viewHolder.begin_week.setText(week[Integer.parseInt(menber.getBegin_week()) - 1]);
        viewHolder.end_week.setText(week[Integer.parseInt(menber.getEnd_week()) - 1]);
        viewHolder.begin_hour.setText(menber.getBegin_hour());
        viewHolder.end_hour.setText(menber.getEnd_hour());
        viewHolder.member_list_textt.setText(menber.getRestrictions());

        // The listener is replaced on every bind, so a recycled row always deletes the item it
        // currently shows, captured here as the final menber.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String couponid = menber.getCouponid();
                deleteMember(couponid, menber);
            }
        });


        return view;


    }

    // 删除会员接口：
    private void deleteMember(String couponid, final Menber menber) {
        // Posts the member id, shop id and coupon id as form parameters; the response is parsed
        // into MemberRet.
        RequestParams params = new RequestParams("https://api.example/?api/delshopcoupon/YOUR_API_KEY/1/");
        params.addParameter("mid", mid);
        params.addParameter("shopid", shopid);
        params.addParameter("couponid", couponid);

        x.http().post(params, new Callback.CommonCallback<MemberRet>() {
            @Override
            public void onSuccess(MemberRet result) {
                // On ret 1 the captured object is removed with List.remove(Object), which matches
                // by equals, and the list redraws; any other ret only shows the server's message
                // and leaves the list untouched.
                if (result.getRet() == 1) {
                    ToastUtil.showToast(result.getMsg(), context);
                    menbers.remove(menber);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(result.getMsg(), context);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parsing failures show a generic message and leave the list unchanged.
                ToastUtil.showToast("服务器异常，请稍后再试", context);

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    class ViewHolder {
        TextView member_list_style, totalPrice, discount, userTimes, begin_week, end_week, begin_hour, end_hour, member_list_textt;

        ImageView delete;


    }
}
