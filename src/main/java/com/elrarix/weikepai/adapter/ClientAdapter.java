/*
 * Binds each Client of a ConsumptionClientActivity list to a row showing a rounded avatar, a
 * nickname, an order count and the last order time. The constructor builds one image loader and
 * one set of display options, and every row shares them. getView reuses recycled rows through a
 * ViewHolder tag and then overwrites all four fields, so no value from a previous client stays
 * visible.
 */
package com.elrarix.weikepai.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.ConsumptionClientActivity;
import com.elrarix.weikepai.bean.Client;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.List;

public class ClientAdapter extends ArrayAdapter<Client>{
	
	private int resource;  

    private List<Client> clients;  
    private ConsumptionClientActivity context;
    private String mid;
    private String cardName;
    private String logoUrl;
    private int select_item;
    private ShopProductAdapter.ViewHolder viewHolder;
    
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
	public ClientAdapter(ConsumptionClientActivity context,int textViewResourceId, List<Client> objects,String mid) {
        super(context, textViewResourceId, objects);  
        resource = textViewResourceId;  
        clients = objects;  
        this.context = context;
        this.mid = mid;
        imageLoader = ImageLoadWrap.getImageLoader(context.getApplicationContext());

		// Images are cached on disk only, decoded as RGB_565 with integer downsampling, and drawn
		// by RoundedBitmapDisplayer with a 360-pixel corner radius. resetViewBeforeLoading clears
		// a reused ImageView before its new image arrives.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(false)
				.displayer(new RoundedBitmapDisplayer(360))
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
    }  
    
    
    public View getView(int position, View convertView, ViewGroup parent) {  
    	Client client = getItem(position);  
        View view;  
        ViewHolder viewHolder;
        
        if (convertView == null) {  
            // Inflating without a parent drops the root element's layout_ attributes, so the list
            // gives the row default layout params.
            view = LayoutInflater.from(getContext()).inflate(resource,null);  
            viewHolder = new ViewHolder();
            viewHolder.touxiang = (ImageView) view.findViewById(R.id.consumption_client_touxiang);
            viewHolder.name = (TextView) view.findViewById(R.id.consumption_client_name);
            viewHolder.number= (TextView) view.findViewById(R.id.consumption_client_number);
            viewHolder.time = (TextView) view.findViewById(R.id.consumption_client_time);
            view.setTag(viewHolder);  
        } else {  
            view = convertView;  
            viewHolder =(ViewHolder) view.getTag();
        }
        // An empty face URL skips loading and clears the avatar a recycled row showed before.
        if(!("".equals(client.getFace()))) {
			imageLoader.displayImage(client.getFace(), viewHolder.touxiang,options);
		}else {
			imageLoader.cancelDisplayTask(viewHolder.touxiang);
			viewHolder.touxiang.setImageDrawable(null);
		}
       
        viewHolder.name.setText(client.getNickname());
        // The order count gets the suffix 次, so 3 shows as "3次".
        viewHolder.number.setText(client.getOrdernum()+"次");
        if(!("".equals(client.getOrdertime()))) {
        	// Ordertime is in seconds, hence the ×1000: "1500000000" becomes 1500000000000 ms.
        	// A non-numeric value makes parseLong throw.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        long orderTime = Long.parseLong(client.getOrdertime());
	        // SimpleDateFormat.format accepts a Number as epoch milliseconds and formats it in the
	        // device's default time zone.
	        String times = sdf.format(new Long(orderTime*1000));
	        viewHolder.time.setText(times);
        }else {
        	 // Clearing the text keeps a reused row from showing the previous client's time.
        	 viewHolder.time.setText(""); 
        }
       
        		
        return view;  
    }
    
    class ViewHolder{
    	ImageView touxiang;
    	TextView name;
    	TextView number;
    	TextView time;

    	
    }

}
