/*
 * Lists a shop's products for ShopCommodityActivity, showing each Shop's image, title,
 * introduction and price in a recycled row. The edit button opens AddCommodityActivity with the
 * Shop item in the intent's extras. The delete button only hands the shop id and product id to the
 * activity's showPopupWindow, which leaves the deletion itself to the activity. Images load
 * through the shared ImageLoader with disk-only caching and no rounding.
 */
package com.elrarix.weikepai.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.AddCommodityActivity;
import com.elrarix.weikepai.activity.ShopCommodityActivity;
import com.elrarix.weikepai.bean.Shop;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShopProductAdapter extends ArrayAdapter<Shop> {

    private int resource;
    private int select_item;
    private List<Shop> shops;
    private ShopCommodityActivity context;
    private String mid;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ShopProductAdapter(ShopCommodityActivity context, int resource, List<Shop> objects, String mid) {
        super(context, resource, objects);
        this.resource = resource;
        this.shops = objects;
        this.context = context;
        this.mid = mid;
        // The application context is passed so the loader does not hold this activity.
        imageLoader = ImageLoadWrap.getImageLoader(context.getApplicationContext());
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .considerExifParams(false)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(true)   //设置图片在下载前是否重置，复位
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的显示的质量
                .build();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Shop shop = getItem(position);
        View view;
        final ViewHolder viewHolder;
        if (convertView == null) {
            //加载子项视图
            view = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder = new ViewHolder();
            //编辑
            viewHolder.edit = (LinearLayout) view.findViewById(R.id.shop_commodity_edit);
            //删除
            viewHolder.delete = (LinearLayout) view.findViewById(R.id.shop_commodity_delete);
            //项目详情
            viewHolder.xiangqing = (RelativeLayout) view.findViewById(R.id.shop_commodity_xiangqing);
            //logo
            viewHolder.logo = (ImageView) view.findViewById(R.id.shop_commodity_logo);
            //项目名称
            viewHolder.name = (TextView) view.findViewById(R.id.shop_commodity_name);
            //项目详细信息
            viewHolder.text = (TextView) view.findViewById(R.id.shop_commodity_text);
            //项目价格
            viewHolder.price = (TextView) view.findViewById(R.id.shop_resume_price);
            view.setTag(viewHolder);
        } else {

            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        //初始化数据
        String logo = shop.getImage();
        // Runs on every bind; because the view is reset before loading, a recycled row never keeps
        // another product's image.
        imageLoader.displayImage(logo, viewHolder.logo, options);
        viewHolder.name.setText(shop.getTitle());

        viewHolder.text.setText(shop.getIntroduce());

        // Prefixes the yuan sign: a price of "25.00" shows as "￥25.00".
        viewHolder.price.setText("￥" + shop.getPrice());

        //编辑
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                //点击的时候启动添加商品页面，并显示该商品的信息可以进行编辑
                intent.setClass(context, AddCommodityActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable needs Shop to be Serializable; the item is stored under the key
                // "shops".
                bundle.putSerializable("shops", shop);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //删除项目
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取商店id和产品id，并显示PopupWindow
                String shopid = shop.getShopid();
                String productid = shop.getId();
                // The adapter neither removes the item nor refreshes the list here; both ids go to
                // the activity.
                context.showPopupWindow(shopid, productid);
            }
        });
        //项目详情
        viewHolder.xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    class ViewHolder {
        LinearLayout edit, delete;
        RelativeLayout xiangqing;
        ImageView logo;
        TextView name, text, price;


    }


}
