/*
 * Shows each Order in an OrderManagementActivity list: a rounded avatar loaded with Universal
 * Image Loader, the buyer's name, comment status, order time, amounts, payment type, order code
 * and paid amount. Rows are recycled through a ViewHolder kept in the view's tag. When an order
 * has a comment, its text is shown, and its comma-separated image URLs feed a nested
 * GridViewAdapter that loads one picture per cell inside the row. Both adapters get their
 * ImageLoader from ImageLoadWrap with the application context and use disk-only caching.
 */
package com.elrarix.weikepai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.OrderManagementActivity;
import com.elrarix.weikepai.bean.Order;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends ArrayAdapter<Order> {

    private int resource;
    private int select_item;
    private List<Order> orders;
    private OrderManagementActivity context;
    private String mid;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public OrderAdapter(OrderManagementActivity context, int resource, List<Order> objects, String mid) {
        super(context, resource, objects);
        this.resource = resource;
        this.orders = objects;
        this.context = context;
        this.mid = mid;
        imageLoader = ImageLoadWrap.getImageLoader(context.getApplicationContext());
        // Options are built once per adapter: disk cache on, memory cache off, RGB_565 decoding,
        // and the view is reset before each load so a recycled row does not show the previous
        // avatar while the new one loads. RoundedBitmapDisplayer takes a corner radius in pixels,
        // and 360 rounds typical avatars into circles.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .considerExifParams(false)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(true)   //设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(360))//是否设置为圆角
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的显示的质量
                .build();
    }

    //	根据当前适配器中的数据总数 循环调用对应的getView绘制子项 通过该方法的返回值将子项显示到ListView中
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Order order = getItem(position);
        View view;
        final ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.logo = (ImageView) view.findViewById(R.id.order_management_touxiang1);
            viewHolder.username = (TextView) view.findViewById(R.id.management_list_username);
            viewHolder.pingjia = (TextView) view.findViewById(R.id.management_list_pingjia);
            viewHolder.ytime = (TextView) view.findViewById(R.id.order_management_ytime);
            viewHolder.ymoney = (TextView) view.findViewById(R.id.order_management_ymoney);
            viewHolder.yweikebi = (TextView) view.findViewById(R.id.order_management_yweikebi);
            viewHolder.yfangshi = (TextView) view.findViewById(R.id.order_management_yfangshi);
            viewHolder.yneirong = (TextView) view.findViewById(R.id.order_management_yneirong);
            viewHolder.gridView1 = (GridView) view.findViewById(R.id.gridView1);
            viewHolder.pingjiatext = (RelativeLayout) view.findViewById(R.id.order_management_pingjiatext);
            viewHolder.yshifukuan = (TextView) view.findViewById(R.id.order_management_yshifukuan);
            viewHolder.pushok = (TextView) view.findViewById(R.id.order_management_pushok);
            viewHolder.order_management_code_value = (TextView) view.findViewById(R.id.order_management_code_value);


            view.setTag(viewHolder);
        } else {

            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        //图片
        String face = order.getFace();
        // Without a face URL, any pending load for this recycled ImageView is cancelled first, so
        // a late result from an earlier order cannot appear, and then the image is cleared.
        if (!"".equals(face) && face != null) {
            imageLoader.displayImage(order.getFace(), viewHolder.logo, options);
        } else {
            imageLoader.cancelDisplayTask(viewHolder.logo);
            viewHolder.logo.setImageDrawable(null);
        }
        //用户名称
        viewHolder.username.setText(order.getRealname());
        //评价情况
        if ("1".equals(order.getHasComment())) {
            viewHolder.pingjia.setText("已评价");
            viewHolder.pushok.setText("发送感谢词");
            viewHolder.pingjiatext.setVisibility(View.VISIBLE);

            //评论内容
            String content = order.getContent();
            String commentImages = order.getCommentImages();
            // An empty comment shows a placeholder text instead of a blank line.
            if ("".equals(content)) {
                viewHolder.yneirong.setText("暂无内容");
            } else {
                viewHolder.yneirong.setText(content);
            }

            // 评论图片
            if (commentImages != null && !"".equals(commentImages) && !"0".equals(commentImages)) {
                String[] commentImage = commentImages.split(",");
                ArrayList<String> image = new ArrayList<>();
                for (int i = 0; i < commentImage.length; i++) {
                    image.add(commentImage[i]);
                }
                GridViewAdapter gridViewAdapter = new GridViewAdapter(getContext(), R.layout.add_img, image);
                viewHolder.gridView1.setAdapter(gridViewAdapter);
                gridViewAdapter.notifyDataSetChanged();
            } else {
                // Clearing the adapter keeps a recycled row from showing the previous order's
                // pictures.
                viewHolder.gridView1.setAdapter(null);
            }


        } else if ("0".equals(order.getHasComment())) {
            viewHolder.pingjia.setText("待评价");
            viewHolder.pushok.setText("发送评价提醒");
            viewHolder.pingjiatext.setVisibility(View.GONE);
        }
        //日期
        Date date = new Date(Long.parseLong(order.getTime()) * 1000);
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        viewHolder.ytime.setText(formatter.format(date));
        //原价
        String money;
        // Only the exact string "0.00" omits the note, and getUndiscount must not be null. For
        // example, totalprice "100.00" with undiscount "20.00" gives "100.00元(不参与优惠金额20.00元)".
        if (order.getUndiscount().equals("0.00")) {
            money = order.getTotalprice() + "元";
        } else {
            money = order.getTotalprice() + "元" + "(不参与优惠金额" + order.getUndiscount() + "元)";
        }
        viewHolder.ymoney.setText(money);
        //优惠金额
        viewHolder.yweikebi.setText(order.getDiscount() + "元");
        //付款方式(paytype 支付类型：1=支付宝，2=微信，3=线下，4=余额)
        if ("1".equals(order.getPaytype())) {
            viewHolder.yfangshi.setText("支付宝");
        } else if ("2".equals(order.getPaytype())) {
            viewHolder.yfangshi.setText("微信");
        } else if ("3".equals(order.getPaytype())) {
            viewHolder.yfangshi.setText("线下");
        } else if ("4".equals(order.getPaytype())) {
            viewHolder.yfangshi.setText("余额");
        }
        //订单号
        viewHolder.order_management_code_value.setText(order.getOrdercode());
        //实付款
        viewHolder.yshifukuan.setText("￥" + order.getPayprice());

        //发送评价
        viewHolder.pushok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }


    class ViewHolder {
        ImageView logo;
        TextView username, pingjia, ytime, ymoney, yweikebi, yfangshi, yneirong, yshifukuan, pushok, order_management_code_value;

        GridView gridView1;

        RelativeLayout pingjiatext;


    }


    /**
     * Static nested adapter that fills one ImageView per image URL in a row's GridView. Its
     * options match the outer adapter's but draw the images without rounding.
     */
    static class GridViewAdapter extends ArrayAdapter<String> {
        private Context context;
        private int resource;
        private ArrayList<String> objects;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;


        public GridViewAdapter(@NonNull Context context, @LayoutRes int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            this.context = context;
            this.resource = resource;
            this.objects = objects;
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

        // 根据当前适配器中的数据总数 循环调用对应的getView绘制子项 通过该方法的返回值将子项显示到ListView中
        public View getView(int position, View convertView, ViewGroup parent) {
            final String path = getItem(position);
            View view;
            final ViewHolder viewHolder;
            if (convertView == null) {
                // 加载子项视图
                view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view.findViewById(R.id.pingjia_image);


                view.setTag(viewHolder);
            } else {

                view = convertView;

                viewHolder = (ViewHolder) view.getTag();
            }

            // Loads on every bind; resetViewBeforeLoading clears the cell first, so a recycled
            // cell never keeps another URL's picture.
            imageLoader.displayImage(path, viewHolder.image, options);

            return view;
        }


        public class ViewHolder {
            ImageView image;

        }
    }
}
