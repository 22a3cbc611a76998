/*
 * Lists bank cards for ChoiceCardActivity, one recycled row per ListCard. A row shows the bank
 * logo loaded through a shared image loader, the bank name, and the card's last four digits
 * followed by a card-type label. The row whose position, as a string, equals the index given at
 * construction also shows a selection mark.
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
import com.elrarix.weikepai.activity.ChoiceCardActivity;
import com.elrarix.weikepai.bean.ListCard;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class WithdrawBankAdapter extends ArrayAdapter<ListCard>{
	private ChoiceCardActivity context;
	private int resource;
	private List<ListCard> listCards;
	/**
	 * Selected row position as a string, compared with String.valueOf(position); for example "2"
	 * marks the third row, and a null or non-matching value marks no row.
	 */
	private String index;
	private String cardName;
	private String logoUrl;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public WithdrawBankAdapter(ChoiceCardActivity context,int resource,List<ListCard> listCards,String index){
		super(context,resource,listCards);
		this.resource=resource;
		this.listCards=listCards;
		this.context=context;
		this.index=index;
		
		// The loader is obtained with the application context, so it is not bound to the activity.
		imageLoader=ImageLoadWrap.getImageLoader(context.getApplicationContext());
		// Images are cached on disk only, decoded as RGB_565 and drawn with a corner radius of
		// 360; resetViewBeforeLoading clears the view while a new load runs, so a recycled row
		// does not show an old logo.
		options=new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false).resetViewBeforeLoading(true)
						.displayer(new RoundedBitmapDisplayer(360)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); 
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		ListCard listCard=getItem(position);
		if(convertView==null){
			view=LayoutInflater.from(getContext()).inflate(resource, null);
			viewHolder=new ViewHolder();
			viewHolder.withdraw_bank_list_tubiao=(ImageView) view.findViewById(R.id.withdraw_bank_list_tubiao);
			viewHolder.withdraw_bank_list_name=(TextView) view.findViewById(R.id.withdraw_bank_list_name);
			viewHolder.withdraw_bank_list_details=(TextView) view.findViewById(R.id.withdraw_bank_list_details);
			viewHolder.withdraw_bank_list_xuanzhong=(ImageView) view.findViewById(R.id.withdraw_bank_list_xuanzhong);
			view.setTag(viewHolder);
		}else{
			view=convertView;
			viewHolder=(ViewHolder) view.getTag();
		}
		
		// Every row sets the mark to VISIBLE or GONE, so a recycled row never keeps the mark of
		// the row it showed before.
		if(String.valueOf(position).equals(index)){
			viewHolder.withdraw_bank_list_xuanzhong.setVisibility(View.VISIBLE);
		}else{
			viewHolder.withdraw_bank_list_xuanzhong.setVisibility(View.GONE);
		}
		
		// An empty logo string skips loading and clears the icon, so a recycled row never keeps the
		// previous row's icon.
		if(!"".equals(listCard.getBankLogo())){
			imageLoader.displayImage(listCard.getBankLogo(), viewHolder.withdraw_bank_list_tubiao,options);
		}else{
			imageLoader.cancelDisplayTask(viewHolder.withdraw_bank_list_tubiao);
			viewHolder.withdraw_bank_list_tubiao.setImageDrawable(null);
		}
		
		// Type "1" shows the debit-card label and "2" the credit-card label; any other value
		// leaves the label empty.
		String type = "";
		
		if("1".equals(listCard.getType())) {
			type = "借记卡";
		}else if("2".equals(listCard.getType())) {
			type = "信用卡";
		}
		
		viewHolder.withdraw_bank_list_name.setText(listCard.getBankName());
		String code=listCard.getCardNumber();
		// Keeps the last four characters, e.g. "6222000012345678" gives "5678". A number shorter
		// than four characters throws StringIndexOutOfBoundsException.
		String bankCode =code.substring(code.length()-4);
		viewHolder.withdraw_bank_list_details.setText("尾号" + bankCode + type);
	
		return view;
	}
	
	
	
	class ViewHolder{
		ImageView withdraw_bank_list_tubiao;
		TextView withdraw_bank_list_name;
		TextView withdraw_bank_list_details;
		ImageView withdraw_bank_list_xuanzhong;
	}

}
