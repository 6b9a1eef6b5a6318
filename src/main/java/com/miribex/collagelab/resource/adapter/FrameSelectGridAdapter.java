/*
 * Feeds one page of up to twelve frame or frame-background icons into a grid and builds each
 * cell's bitmap on demand. setContext must run first: it stores the context, the optional
 * background and the selected name, and it sizes the cells. initData then appends the page's slice
 * from a manager chosen by mode. getView composites the icon over the background when one is set
 * and shadows the selected entry, and the final bitmap is owned by the cell's holder. Holders are
 * tracked so clearAll can recycle them all.
 */
package com.miribex.collagelab.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.collagelab.R;
import com.miribex.collagelab.enumoperations.FrameSelectOperation;
import com.miribex.collagelab.manager.FrameBgManager;
import com.miribex.collagelab.manager.FrameManager;
import com.miribex.collagelab.resource.FramePuzzleBgRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class FrameSelectGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<WBRes> list = new ArrayList<WBRes>();
	private int pageItemCount = 12;
	FrameSelectOperation sto;
	int actualHeight;
	private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();
	
	private FramePuzzleBgRes mBgRes = null;
	private String mSelectedName = null;
	
	public void setContext(Context context,FramePuzzleBgRes bgRes,String selectedName) {
		this.mContext = context;

		int  screenWidth = ScreenInfoUtil.screenWidth(context);
		// Cell height is the screen width less 3, divided by 6 with integer division; a 1080-pixel
		// screen gives 1077 / 6 = 179.
		actualHeight = (screenWidth - 3) / 6;
		
		mBgRes = bgRes;
		mSelectedName = selectedName;
	}


	
	/**
	 * Mode 0 reads frames for the ratio and background; any other mode reads frame backgrounds for
	 * the ratio. Page p covers indexes 12p to 12p+11, cut at the manager's count: with 30
	 * resources, page 2 gives 24 to 29, six items. Each call appends without clearing.
	 */
	public void initData(int page,int mode,int ratio)
	{
		if (sto == null) {
			sto = new FrameSelectOperation(mContext);

		}
		if(mode==0)
		{
			FrameManager manager = sto.getManagerByPage(-1,ratio,mBgRes);
			if (manager != null) {
				for (int i = page * pageItemCount; i < pageItemCount + pageItemCount * page && i < manager.getCount(); i++) {
					list.add(manager.getRes(i));
				}				
			}
		}
		else
		{
			FrameBgManager manager = sto.getFrameBgManagerByPage(ratio);
			if (manager != null) {
				for (int i = page * pageItemCount; i < pageItemCount + pageItemCount * page && i < manager.getCount(); i++) {
					list.add(manager.getRes(i));
				}				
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
	
	/**
	 * The ImageView is cleared before its bitmap is recycled so it never draws a freed bitmap;
	 * afterwards getCount reports 0.
	 */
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
			holder.frameLayout = convertView.findViewById(R.id.FrameLayout1);
			convertView.setTag(holder);
			holderList.add(holder);
		} else
		{
			// A reused cell still holds the previous row's bitmap, which the holder owns, so it is
			// detached and recycled before the new one is built.
			holder = (SelectViewHolder) convertView.getTag();
			holder.img_icon.setImageBitmap(null);
			if(holder.iconBitmap!=null&&!holder.iconBitmap.isRecycled())
			{
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap=null;
		}
		
		WBRes res = list.get(position);
		
		if(mSelectedName!=null&&mSelectedName.compareTo(res.getName())==0)
		{
			holder.frameLayout.getLayoutParams().height = actualHeight;
		}
		else
		{
			holder.frameLayout.getLayoutParams().height = actualHeight;
		}
		
		
		Bitmap iconBt = res.getIconBitmap();		
		
		// The composite replaces the icon; getBitmapWithBackground has already recycled the icon,
		// so the isRecycled check stops a second recycle.
		if(mBgRes!=null)
		{	
			Bitmap retBt = getBitmapWithBackground(iconBt,mBgRes);
			
			if(iconBt!=null&&!iconBt.isRecycled())
			{
				iconBt.recycle();
			}
			iconBt = retBt;			
		}		
			
		// The selected entry, matched by exact name, gets a black shadow of radius 10. A result
		// that differs from the input means the input was non-null and not recycled, so it can be
		// recycled safely here.
		if(mSelectedName!=null&&mSelectedName.compareTo(res.getName())==0)
		{
			Bitmap newBt = shadowFilter(iconBt,0xFF000000,10);
			// shadowFilter returns its input when the input is null or recycled or the radius is
			// not positive. The input is recycled only when a new bitmap was made.
			if(newBt!=iconBt)
			{
				if(!iconBt.isRecycled())
				{
					iconBt.recycle();
				}
			}			
			
			holder.iconBitmap = newBt;
			holder.img_icon.setImageBitmap(holder.iconBitmap);
		}
		else{
			holder.iconBitmap =iconBt;
			holder.img_icon.setImageBitmap(holder.iconBitmap);
		}
		
		holder.img_icon.invalidate();	

		return convertView;
	}
	
	// Draws src inset by xRadius over a shadowed rectangle of the given color.
	public Bitmap shadowFilter(Bitmap src, int color, int xRadius) {
		// Returns the same object, not a copy, when nothing can be drawn; callers compare
		// references to decide whether to recycle.
		if(src==null||src.isRecycled()||xRadius<=0)
			return src;
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		Bitmap dst;
		// The canvas keeps the source's longer side and shrinks the other so the inset content
		// keeps its aspect ratio. For a 100x200 source and radius 10: rate = 220/120 ≈ 1.833,
		// width = (int)(200/1.833 + 0.5) = 109, and the source is drawn into (10,10,99,190); a
		// square source keeps its size.
		if (srcHeight > srcWidth) {
			float rate = (srcHeight + xRadius * 2) / (float) (srcWidth + xRadius * 2);
			int width = (int) (srcHeight / rate + 0.5f);
			dst = Bitmap.createBitmap(width, srcHeight, Bitmap.Config.ARGB_8888);
			Canvas dstCanvas = new Canvas(dst);
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setShadowLayer(xRadius, 0, 0, color);
			Rect dstRect = new Rect(xRadius, xRadius, width - xRadius, srcHeight - xRadius);
			Rect shadowRect = new Rect(dstRect);
			dstCanvas.drawRect(shadowRect, paint);
			paint.setShadowLayer(0, 0, 0, 0x00);
			dstCanvas.drawBitmap(src, null, dstRect, paint);
		} else {
			float rate = (srcHeight + xRadius * 2) / (float) (srcWidth + xRadius * 2);
			int height = (int) (srcWidth * rate + 0.5f);
			dst = Bitmap.createBitmap(srcWidth, height, Bitmap.Config.ARGB_8888);
			Canvas dstCanvas = new Canvas(dst);
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setShadowLayer(xRadius, 0, 0, color);
			Rect dstRect = new Rect(xRadius, xRadius, srcWidth - xRadius, height - xRadius);
			Rect shadowRect = new Rect(dstRect);
			dstCanvas.drawRect(shadowRect, paint);
			paint.setShadowLayer(0, 0, 0, 0x00);
			dstCanvas.drawBitmap(src, null, dstRect, paint);
		}
		return dst;
	}
	
	// Fills the opaque area of bitmap with the background image; both inputs are recycled.
	public Bitmap  getBitmapWithBackground(Bitmap bitmap,FramePuzzleBgRes bgRes)
	{
	    // The result has the icon's size. The background is drawn unscaled at the origin, and
	    // SRC_IN keeps it only where the icon drew pixels, using the icon's alpha. bitmap must be
	    // non-null.
	    Paint p = new Paint(); 
	    p.setAntiAlias(true);
	    
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    
	    
	    Bitmap bt = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(bt);
	    
	    Bitmap bgBitmap = bgRes.getIconBitmap();
	    
        
	    c.drawBitmap(bitmap, 0, 0, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bgBitmap, 0, 0, p);

    	if(!bgBitmap.isRecycled())
    	{
    		bgBitmap.recycle();
    	}
    	
    	if(!bitmap.isRecycled())
    	{
    		bitmap.recycle();
    	}
	    
	    return bt;
	}

	public final class SelectViewHolder {
		public ImageView img_icon;
		public View frameLayout;
		public Bitmap iconBitmap;
	}
}
