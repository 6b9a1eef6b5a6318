/*
 * Feeds one page of up to twelve template icons into a grid, like the frame grid but with no
 * background or selection. setContext stores the context and sets the cell height to (screen width
 * - 3) / 6. initData appends the page's slice of the templates for a mode and ratio. getView puts
 * each resource's icon into a cell whose holder owns the bitmap. Holders are tracked so clearAll
 * can recycle all cell bitmaps and drop the list.
 */
package com.miribex.collagelab.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.collagelab.R;
import com.miribex.collagelab.enumoperations.TemplateSelectOperation;
import com.miribex.collagelab.manager.TemplateManager;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateSelectGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<WBRes> list = new ArrayList<WBRes>();
	private int pageItemCount = 12;
	TemplateSelectOperation sto;
	int actualHeight;
	private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();
	
	public void setContext(Context context) {
		this.mContext = context;
		
		int  screenWidth = ScreenInfoUtil.screenWidth(context);
		actualHeight = (screenWidth - 3) / 6;
	}


	
	/**
	 * Page p covers indexes 12p to 12p+11, cut at the manager's count: 5 templates on page 0 give
	 * indexes 0 to 4. Each call appends without clearing.
	 */
	public void initData(int page,int mode,int ratio)
	{
		if (sto == null) {
			sto = new TemplateSelectOperation(mContext);

		}
		TemplateManager manager = sto.getManagerByPage(-1,mode,ratio);
		if (manager != null) {
			for (int i = page * pageItemCount; i < pageItemCount + pageItemCount * page && i < manager.getCount(); i++) {
				list.add(manager.getRes(i));
			}				
		}
		
	}

	
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clearAll()
	{
		if(list != null){
			list.clear();
			list = null;
		}
		for(int i=0;i<holderList.size();i++){
			SelectViewHolder holder = holderList.get(i);
			holder.img_icon.setImageBitmap(null);
			if(holder.iconBitmap != null && !holder.iconBitmap.isRecycled()){
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap =  null;
		}
		holderList.clear();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SelectViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_template_icon_item, parent, false);
			holder = new SelectViewHolder();
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.img_icon.getWidth();
			holder.frameLayout = convertView.findViewById(R.id.FrameLayout1);
			convertView.setTag(holder);
			holderList.add(holder);
		} else
		{
			// The previous row's bitmap is recycled before the holder takes the next icon, since
			// the holder owns it.
			holder = (SelectViewHolder) convertView.getTag();
			holder.img_icon.setImageBitmap(null);
			if(holder.iconBitmap!=null&&!holder.iconBitmap.isRecycled())
			{
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap=null;
		}
		
		WBRes res = list.get(position);
		
		holder.frameLayout.getLayoutParams().height = actualHeight;
		
		// The bitmap from getIconBitmap is treated as owned and is recycled on reuse or in
		// clearAll.
		holder.iconBitmap = res.getIconBitmap();
		holder.img_icon.setImageBitmap(holder.iconBitmap);

		holder.img_icon.invalidate();
		return convertView;
	}

	public final class SelectViewHolder {
		public ImageView img_icon;
		public View frameLayout;
		public Bitmap iconBitmap;
	}
}
