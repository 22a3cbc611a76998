/*
 * Shows the jobs of a shop in AuthorityManagementActivity, each row giving the job title, its
 * permission scope text and an edit control. Clicking edit opens AddAuthorityActivity for that
 * job, passing the shop id given to the constructor along with the job's id, title and menu ids.
 * Rows are recycled through a ViewHolder tag.
 */
package com.elrarix.weikepai.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.activity.AddAuthorityActivity;
import com.elrarix.weikepai.activity.AuthorityManagementActivity;
import com.elrarix.weikepai.bean.Job;

import java.util.List;

public class JobAdapter extends ArrayAdapter<Job>{
	private String shopid;
	private int resource;  
    private List<Job> jobs;  
    private AuthorityManagementActivity context;
    public JobAdapter(AuthorityManagementActivity context,int textViewResourceId, List<Job> objects,String shopid) {
        super(context, textViewResourceId, objects);  
        resource = textViewResourceId;  
        jobs = objects;  
        this.context = context;
        this.shopid = shopid;
    }  
    
    
    public View getView(int position, View convertView, ViewGroup parent) {  
    	final Job job = getItem(position);  
        View view;  
        ViewHolder viewHolder;
        if (convertView == null) {  
            view = LayoutInflater.from(context).inflate(resource,null);
            viewHolder = new ViewHolder();
            viewHolder.authority_management_name=(TextView) view.findViewById(R.id.authority_management_name);
            viewHolder.authority_management_fanwei = (TextView) view.findViewById(R.id.authority_management_fanwei);
            viewHolder.authority_management_bianji = (TextView) view.findViewById(R.id.authority_management_bianji);
            view.setTag(viewHolder);  
        } else {  
            view = convertView;  
            viewHolder =(ViewHolder) view.getTag();
        }
        viewHolder.authority_management_name.setText(job.getTitle());
        // The menu title follows the fixed prefix 权限范围：, so a menutitle of "A,B" shows as
        // "权限范围：A,B".
        viewHolder.authority_management_fanwei.setText("权限范围："+job.getMenutitle());
        // A new listener is set on every bind so that a recycled row's edit control opens the job
        // shown in it now, not the one it first displayed.
        viewHolder.authority_management_bianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String jobid = job.getId();
		        String title = job.getTitle();
		        String menuid = job.getMenuid();
		        Intent intent = new Intent(context, AddAuthorityActivity.class);
		        intent.putExtra("shopid", shopid);
		        // Extra keys are case-sensitive; this one is "jobId", while JobMenuAdapter passes
		        // "jobid".
		        intent.putExtra("jobId", jobid);
		        intent.putExtra("title", title);
		        intent.putExtra("menuid", menuid);
		        context.startActivity(intent);
		        
			}
		});
        return view;  
    }
    
    class ViewHolder{
    	TextView authority_management_name;
    	TextView authority_management_fanwei;
    	TextView authority_management_bianji;
    	
    }
   
   


}
