/*
 * Lists a shop's staff in AuthorityManagementActivity, each row showing a rounded avatar, real
 * name, job name and mobile number inside a SwipeMenuLayout that reveals edit and delete buttons.
 * Tapping the row opens EmployeeDetailsActivity, and edit opens AddEmployeeActivity with the
 * employee's fields prefilled; both pass the shop id held by the adapter. Delete calls deleteEmp,
 * which posts the removal to the server with the adapter's mid and shop id, then drops the entry
 * from the list, refreshes it and closes the row's swipe menu. Listeners are rebound on every
 * getView call, so they refer to the item currently shown.
 */
package com.elrarix.weikepai.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.AddEmployeeActivity;
import com.elrarix.weikepai.activity.AuthorityManagementActivity;
import com.elrarix.weikepai.activity.EmployeeDetailsActivity;
import com.elrarix.weikepai.bean.JobMenu;
import com.elrarix.weikepai.bean.ret.JobRet;
import com.elrarix.weikepai.util.ImageLoadWrap;
import com.elrarix.weikepai.util.ToastUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JobMenuAdapter extends ArrayAdapter<JobMenu>{
	private String shopid;
	private int resource;  
    private List<JobMenu> jobMenus;  
    private AuthorityManagementActivity context;
    private String mid;
    /**
     * Set only inside the delete handler, to the swipe layout of the row whose delete was clicked.
     */
    private SwipeMenuLayout job_menu_list_layou;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public JobMenuAdapter(AuthorityManagementActivity context,int textViewResourceId, List<JobMenu> objects,String shopid,String mid) {
        super(context, textViewResourceId, objects);  
        resource = textViewResourceId;  
        jobMenus = objects;  
        this.context = context;
        this.shopid = shopid;
        this.mid = mid;
        imageLoader = ImageLoadWrap.getImageLoader(context.getApplicationContext());
		// Caching is disk-only, with RGB_565 decoding, integer downsampling and a 360-pixel corner
		// radius. The view is reset before each load so a reused row does not show the previous
		// employee's avatar.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(false)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(360))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
    }  
    
    
    /**
     * position and the item are final so the click handlers can capture them; after
     * notifyDataSetChanged each remaining row is bound again and captures its new position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {  
    	final JobMenu jobMenu = getItem(position);  
        View view;  
        ViewHolder viewHolder;
        if (convertView == null) {  
            view = LayoutInflater.from(context).inflate(resource,null);
            viewHolder = new ViewHolder();
            viewHolder.photo = (ImageView) view.findViewById(R.id.staff_management_touxiang);
            viewHolder.name=(TextView) view.findViewById(R.id.job_menu_list_name);
            viewHolder.job = (TextView) view.findViewById(R.id.job_menu_list_job);
            viewHolder.phone = (TextView) view.findViewById(R.id.job_menu_list_phone);
            viewHolder.edit = (Button) view.findViewById(R.id.staff_management_edit);
            viewHolder.delete = (Button) view.findViewById(R.id.staff_management_delete);
            viewHolder.emplist = (RelativeLayout) view.findViewById(R.id.staff_management_emplist);
            view.setTag(viewHolder);  
        } else {  
            view = convertView;  
            viewHolder =(ViewHolder) view.getTag();
        }
        // An empty face URL skips loading and clears the avatar a recycled row may still show.
        if(!("".equals(jobMenu.getUface()))) {
			imageLoader.displayImage(jobMenu.getUface(), viewHolder.photo,options);
		} else {
			imageLoader.cancelDisplayTask(viewHolder.photo);
			viewHolder.photo.setImageDrawable(null);
		}
        viewHolder.name.setText(jobMenu.getRealname());
        // The job name is wrapped in parentheses, so "Cashier" shows as "(Cashier)".
        viewHolder.job.setText("("+jobMenu.getJobName()+")");
        viewHolder.phone.setText(jobMenu.getMobile());
        viewHolder.emplist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userid = jobMenu.getUserid();
		        String jobid = jobMenu.getJobid();
		        Intent intent = new Intent(context, EmployeeDetailsActivity.class);
		        intent.putExtra("jobid", jobid);
		        intent.putExtra("userid", userid);
		        intent.putExtra("shopid", shopid);
		        context.startActivity(intent);
				
			}
		});
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String jobid = jobMenu.getJobid();
		        String mobile = jobMenu.getMobile();
		        String realname = jobMenu.getRealname();
		        String userid = jobMenu.getUserid();
		        String jobname = jobMenu.getJobName();
		        Intent intent = new Intent(context, AddEmployeeActivity.class);
		        intent.putExtra("jobid", jobid);
		        intent.putExtra("mobile", mobile);
		        intent.putExtra("realname", realname);
		        intent.putExtra("userid", userid);
		        intent.putExtra("jobname", jobname);
		        intent.putExtra("shopid", shopid);
		        context.startActivity(intent);
				
			}
		});
        // Copies the row view into a final local so the delete handler can find this row's swipe
        // layout.
        final View view1 = view;
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userid = jobMenu.getUserid();
				// This only starts the request; the entry below is removed locally right away,
				// without waiting for the server's reply.
				deleteEmp(userid);
				// jobMenus is the list handed to super, so removing by position and notifying
				// redraws the list without that employee: deleting row 1 of three moves the old
				// row 2 to position 1.
				jobMenus.remove(position);
				notifyDataSetChanged();
				job_menu_list_layou = (SwipeMenuLayout) view1.findViewById(R.id.job_menu_list_layou);
				// Without this, the reused row view would stay swiped open for whichever item is
				// bound to it next.
				job_menu_list_layou.quickClose();
				
			}
		});
        return view;  
    }
    /**
     * Posts delUserID, mid and shopid with xUtils and parses the reply as a JobRet. Success shows
     * the server's message and an error shows a fixed server-error toast, while cancel and finish
     * do nothing.
     */
    private void deleteEmp(String id){
        RequestParams params=new RequestParams("https://api.example/?api/deleteShopMember/YOUR_API_KEY/1/");
        params.addParameter("delUserID",id);
        params.addParameter("mid",mid);
        params.addParameter("shopid",shopid);
        x.http().post(params, new Callback.CommonCallback<JobRet>() {
            @Override
            public void onSuccess(JobRet result) {
                ToastUtil.showToast(result.getMsg(),context);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast("服务器异常，请稍后再试",context);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
       
    }
    class ViewHolder{
    	ImageView photo;
    	TextView name;
    	TextView job;
    	TextView phone;
    	Button edit;
    	Button delete;
    	RelativeLayout emplist;
    	
    }
   
   


}
