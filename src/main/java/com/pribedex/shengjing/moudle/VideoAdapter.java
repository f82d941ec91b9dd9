/*
 * Binds a list of VideoIndex items to list rows. A row is inflated from the videolistadapter
 * layout only when no recycled view is given; its image and name views are cached in a ViewHolder
 * stored as the view's tag and reused on later binds. Every row shows the same mediabg image and
 * its item's name.
 */
package com.pribedex.shengjing.moudle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedex.shijing.bc500.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	
	//数据链表
	private List<VideoIndex> list=new ArrayList<VideoIndex>();
	//View加载
	private LayoutInflater m_Inflater=null;
	//Holder
	private ViewHolder m_viewHolder=null;
	
	public VideoAdapter(Context context,List<VideoIndex> list)
	{
		// Keeps the caller's list itself, so row count and content follow later changes to that
		// list; a null list makes getCount throw.
		this.list=list;
		m_Inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			convertView=m_Inflater.inflate(R.layout.videolistadapter, null);
			// m_viewHolder is shared scratch state; it only describes the row bound in the current
			// getView call.
			m_viewHolder=new ViewHolder();
			m_viewHolder.ShiJing_VideoAdapter_ImageView=(ImageView)convertView.findViewById(R.id.shijing_videolist_adapter_image);
			m_viewHolder.ShiJing_VideoAdapter_Name=(TextView)convertView.findViewById(R.id.shijing_videolist_adapter_name);
			convertView.setTag(m_viewHolder);
		}else
		{
			m_viewHolder=(ViewHolder)convertView.getTag();
		}
		
		VideoIndex vIndex=list.get(position);
		// The same placeholder image is set for every row on every bind.
		m_viewHolder.ShiJing_VideoAdapter_ImageView.setImageResource(R.drawable.mediabg);
		
		m_viewHolder.ShiJing_VideoAdapter_Name.setText(vIndex.name);
		
		return convertView;
	}
	
	private class ViewHolder
	{
		//显示图片
		public ImageView ShiJing_VideoAdapter_ImageView=null;
		//视频名称
		public TextView  ShiJing_VideoAdapter_Name=null;
	}
}
