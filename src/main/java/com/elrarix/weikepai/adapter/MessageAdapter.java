package com.elrarix.weikepai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrarix.weikepai.R;
import com.elrarix.weikepai.bean.Message;
import com.elrarix.weikepai.util.DateUtils;

import java.util.List;

/**
 * Lists the shop's messages of MessageCenterActivity: title, content and time. The list passed in
 * is the backing list (the activity clears it and adds the sorted messages through the adapter).
 * Untitled messages show the content only.
 */
public class MessageAdapter extends ArrayAdapter<Message> {

    private int resource;

    public MessageAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder = new ViewHolder();
            //标题
            viewHolder.title = (TextView) view.findViewById(R.id.item_mesg_title);
            //内容
            viewHolder.content = (TextView) view.findViewById(R.id.item_mesg_content);
            //时间
            viewHolder.time = (TextView) view.findViewById(R.id.item_mesg_time);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Visibility is set both ways so a recycled row never keeps another message's title.
        if (message.getTitle() == null || "".equals(message.getTitle())) {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.title.setText("");
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(message.getTitle());
        }
        viewHolder.content.setText(message.getContent());
        // time is in seconds, e.g. "1500000000" shows "2017-07-14 10:40".
        viewHolder.time.setText(DateUtils.timedate(message.getTime()));
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        TextView time;
    }
}
