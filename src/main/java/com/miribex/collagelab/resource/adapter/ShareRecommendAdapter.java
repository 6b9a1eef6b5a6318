/*
 * Shows recommendation rows, each built from a map: an icon and a main image loaded from assets,
 * install and description text, and an install button. The button reports the row's type, package
 * and activity name to a listener. Row heights scale a 480x343 design to the screen width. Each
 * cell's holder owns its two bitmaps, which are recycled when the cell is reused; recycleAllBitmap
 * frees the bitmaps of every tracked holder and drops the list.
 */
package com.miribex.collagelab.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.collagelab.R;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareRecommendAdapter extends BaseAdapter {
	private Context context;
	private int width = 480;
	private int height = 343;
	private  int actualHeight ;
	private int flActualHeight;
	private int screenWidth;
	
	private List<Map<String, Object>> list;
	
	private List<ViewHolder> holderList = new ArrayList<ViewHolder>();

	public ShareRecommendAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		screenWidth = ScreenInfoUtil.screenWidth(context);
		float rate = (float) this.width/(float)screenWidth;
		// rate is design width over screen width, so actualHeight is about 343 * screenWidth /
		// 480; a 1080-pixel screen gives rate 0.444 and 771 after truncation.
		actualHeight = (int) ((float) height/rate);
		
		
		flActualHeight = actualHeight + ScreenInfoUtil.dip2px(context, 20);

		this.list = list;
		
	}

	
	/**
	 * The ImageViews are cleared before recycling so they never draw a freed bitmap; afterwards
	 * getCount reports 0.
	 */
	public void recycleAllBitmap()
	{
		if(list != null){
			list.clear();
			list = null;
		}
		for(int i=0;i<holderList.size();i++){
			ViewHolder holder = holderList.get(i);
			holder.img_icon.setImageBitmap(null);
			if(holder.iconBitmap != null && !holder.iconBitmap.isRecycled()){
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap =  null;
			
			holder.img_main.setImageBitmap(null);
			if(holder.mainBitmap != null && !holder.mainBitmap.isRecycled()){
				holder.mainBitmap.recycle();
			}
			holder.mainBitmap =  null;
		}
		holderList.clear();
		
	}
	
	public void setInstallClickListener(OnInstallClickListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_recommend_item, parent, false);
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.img_main = (ImageView) convertView.findViewById(R.id.image_main);
			holder.install = (TextView) convertView.findViewById(R.id.txt_install);
			holder.desc = (TextView) convertView.findViewById(R.id.txt_Desc);			
			holder.btn = (FrameLayout) convertView.findViewById(R.id.install_btn);
			holder.ly_main = (FrameLayout) convertView.findViewById(R.id.fl_main);
			
			convertView.setTag(holder);
			holderList.add(holder);
		} else {
			// The reused cell's bitmaps belong to the previous row and are freed before the new
			// row's images are loaded.
			holder = (ViewHolder) convertView.getTag();
			
			holder.img_icon.setImageBitmap(null);
			if(holder.iconBitmap!=null&&!holder.iconBitmap.isRecycled())
			{
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap=null;
			
			holder.img_main.setImageBitmap(null);
			if(holder.mainBitmap!=null&&!holder.mainBitmap.isRecycled())
			{
				holder.mainBitmap.recycle();
			}
			holder.mainBitmap=null;			
		}
		// Row height is the main frame height plus 130 dp, set on every cell, reused ones
		// included.
		int t_height = flActualHeight + ScreenInfoUtil.dip2px(context, 130);
		
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, t_height);
		convertView.setLayoutParams(lp);
		
		final Map<String, Object> map = list.get(position);
		Bitmap iconBt = null;
		// On OutOfMemoryError the image is skipped and the view shows no bitmap. A missing key
		// becomes the string "null" through String.valueOf.
		try{
			iconBt =BitmapUtil.getImageFromAssetsFile(context.getResources(), String.valueOf(map.get("image_icon")));
		}catch(OutOfMemoryError ex){
			
		}	
		holder.iconBitmap = iconBt;
		holder.img_icon.setImageBitmap(holder.iconBitmap);
		holder.install.setText(String.valueOf(map.get("txt_install")));
		holder.desc.setText(String.valueOf(map.get("txt_desc")));
		Bitmap mainBt = null;
		try{
			mainBt =BitmapUtil.getImageFromAssetsFile(context.getResources(), String.valueOf(map.get("image_main")));
		}catch(OutOfMemoryError ex){
			
		}	
		holder.mainBitmap = mainBt;
		holder.img_main.setImageBitmap(holder.mainBitmap);		
		
		// Only the main frame's height is changed; its width stays as the layout sets it.
		FrameLayout.LayoutParams lf_main = (FrameLayout.LayoutParams) holder.ly_main.getLayoutParams();
		lf_main.height = flActualHeight;
		
		// Each bind replaces the listener with one that captures this row's map. "type" must hold
		// an integer string, or Integer.valueOf throws NumberFormatException on click.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int type = Integer.valueOf(String.valueOf(map.get("type")));
				String packageName = String.valueOf(map.get("packageName"));
				String startActivityName = String.valueOf(map.get("startActivityName"));
				if (mListener != null) {
					mListener.operatorEvent(type, packageName, startActivityName);
				}
			}
		});
		
		holder.img_icon.invalidate();	
		holder.img_main.invalidate();	
		return convertView;
	}

	public interface OnInstallClickListener {
		public void operatorEvent(int type, String packageName, String startActivityName);
		
	}

	/**
	 * Set by setInstallClickListener; clicks are ignored while it is null.
	 */
	private OnInstallClickListener mListener;

	public final class ViewHolder {
		public ImageView img_icon;
		public ImageView img_main;
		public TextView install;
		public TextView desc;
		public FrameLayout btn;
		public Bitmap iconBitmap;
		public Bitmap mainBitmap;
		public FrameLayout ly_main;
	}
	
	
}
