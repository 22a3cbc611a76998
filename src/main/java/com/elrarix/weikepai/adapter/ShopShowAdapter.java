package com.elrarix.weikepai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Shows the shop's display pictures (banner URLs) of ShopShowPhotoActivity, one image per row. The
 * list passed in is the backing list: the activity adds and removes URLs on it and then notifies.
 */
public class ShopShowAdapter extends ArrayAdapter<String> {

    private int resource;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ShopShowAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.resource = resource;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String url = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder = new ViewHolder();
            //展示图
            viewHolder.image = (ImageView) view.findViewById(R.id.shop_show_photo_image);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // resetViewBeforeLoading clears a recycled row first, so it never shows the previous URL's
        // picture while the new one loads.
        imageLoader.displayImage(url, viewHolder.image, options);
        return view;
    }

    class ViewHolder {
        ImageView image;
    }
}
