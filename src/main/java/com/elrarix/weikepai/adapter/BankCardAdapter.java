/*
 * Shows a shop's bank cards with bank name, logo, card type and the last four digits of the
 * number, and opens CardDetailsActivity when a row's delete area is tapped. Logos load through the
 * ImageLoader from ImageLoadWrap, using options that cache on disk but not in memory. The tap
 * builds an Intent from the card's fields plus a masked cardholder name and the last four digits,
 * both computed at bind time. deleteCard posts a removal to the server and refreshes on ret 1
 * without changing listCards.
 */
package com.elrarix.weikepai.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.BankCardManagementActivity;
import com.elrarix.weikepai.activity.rebuild.activity.CardDetailsActivity;
import com.elrarix.weikepai.bean.ListCard;
import com.elrarix.weikepai.bean.ResultRet;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.elrarix.weikepai.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BankCardAdapter extends ArrayAdapter<ListCard> {
    private int resource;
    private List<ListCard> listCards;
    private BankCardManagementActivity context;
    private int select_item;
    private String mid;
    private String shopid;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String logoUrl;
    private String cardName;

    public BankCardAdapter(BankCardManagementActivity context, int resource, List<ListCard> objects, String shopid, String mid) {
        super(context, resource, objects);
        this.resource = resource;
        this.listCards = objects;
        this.context = context;
        this.mid = mid;
        this.shopid = shopid;
        //图片缓存
        imageLoader = ImageLoadWrap.getImageLoader(context.getApplicationContext());
        // RGB_565 and in-sample scaling keep decoded logos small. resetViewBeforeLoading clears a
        // recycled ImageView so it does not show the previous card's logo while the new one loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(
                Bitmap.Config.RGB_565).considerExifParams(false).resetViewBeforeLoading(true).imageScaleType(
                ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListCard listCard = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.logo = (ImageView) view.findViewById(R.id.bank_card_management_tubiao);
            viewHolder.card_type = (TextView) view.findViewById(R.id.card_type);
            viewHolder.card_num = (TextView) view.findViewById(R.id.card_num);
            viewHolder.name = (TextView) view.findViewById(R.id.bank_card_management_name);
            viewHolder.delete = (RelativeLayout) view.findViewById(R.id.delete_card);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

            viewHolder.name.setText(listCard.getBankName());
            imageLoader.displayImage(listCard.getBankLogo(),viewHolder.logo, options);
            // Type "1" and type "2" each get a fixed label. For any other type, the label is not
            // set on this bind.
            if("1".equals(listCard.getType())){
                viewHolder.card_type.setText("借记卡");
            }else if("2".equals(listCard.getType())){
                viewHolder.card_type.setText("信用卡");
            }
            // Replaces the first character with an asterisk, for example "Abcd" becomes "*bcd".
            // getCardholder must return at least one character, or substring throws.
            final String holder = "*"+listCard.getCardholder().substring(1,listCard.getCardholder().length());
            String code= listCard.getCardNumber();
            // Keeps the last four characters, for example "1234567890123456" gives "3456". The
            // number must have at least four characters, or substring throws.
            final String bankCode = code.substring(code.length()-4);
            viewHolder.card_num.setText(bankCode);
            // Despite the view's name, the tap does not delete anything here. It passes the card's
            // ids, bank name, last four digits, masked holder and mobile to CardDetailsActivity.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CardDetailsActivity.class);
                    intent.putExtra("shopid",listCard.getShopid());
                    intent.putExtra("bank_id",listCard.getBank_id());
                    intent.putExtra("bank",listCard.getBankName());
                    intent.putExtra("account",bankCode);
                    intent.putExtra("holder",holder);
                    intent.putExtra("phone",listCard.getMobile());
                    intent.putExtra("id",listCard.getId());
                    context.startActivity(intent);
                }
            });

        return view;
    }

    /**
     * Posts shopbankid, shopid and mid. On ret 1 it shows the reply and calls
     * notifyDataSetChanged, but listCards is left as it is, so the row stays until the list itself
     * changes. Any other ret shows nothing.
     */
    private void deleteCard(String bank_id) {
        RequestParams params = new RequestParams("http://api.example/?api/delshopbank/YOUR_API_KEY/1/");
        params.addParameter("shopbankid", bank_id);
        params.addParameter("shopid", shopid);
        params.addParameter("mid", mid);
        x.http().post(params, new Callback.CommonCallback<ResultRet>() {
            @Override
            public void onSuccess(ResultRet result) {
                if (result.getRet() == 1) {
                    ToastUtil.showToast(result.getMsg(), context);
                    BankCardAdapter.this.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception's string form is appended to the failure message shown to the
                // user.
                ToastUtil.showToast("删除失败" + ex, context);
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
        ImageView logo;
        TextView name;
        TextView card_type;
        TextView card_num;
        RelativeLayout delete;
    }
}
