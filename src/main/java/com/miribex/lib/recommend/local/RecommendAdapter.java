package com.miribex.lib.recommend.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.sysoperation.R;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of RecommendManager's maps: icon, picture and text from assets, and an install / open
 * button. Each row owns the two bitmaps it shows.
 */
public class RecommendAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mList;
	private List<ViewHolder> mHolders = new ArrayList<ViewHolder>();
	private OnInstallClickListener mListener;
	private int mMainHeight;

	public interface OnInstallClickListener {
		void operatorEvent(String packageName, String startActivityName);
	}

	/** list may be null (no app to recommend). */
	public RecommendAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mList = list;
		// the pictures are 480x343, shown across the screen's width
		mMainHeight = ScreenInfoUtil.screenWidth(context) * 343 / 480;
	}

	/** Read at each tap, so it may be set after the rows exist. */
	public void setInstallClickListener(OnInstallClickListener listener) {
		mListener = listener;
	}

	public void recycleAllBitmap() {
		for (ViewHolder holder : mHolders) {
			holder.recycle();
		}
		mHolders.clear();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recommend_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.main = (ImageView) convertView.findViewById(R.id.image_main);
			holder.install = (TextView) convertView.findViewById(R.id.txt_install);
			holder.desc = (TextView) convertView.findViewById(R.id.txt_Desc);
			holder.btn = convertView.findViewById(R.id.install_btn);
			// the picture on top, then 130 dp for the icon, text and button
			convertView.findViewById(R.id.fl_main).getLayoutParams().height = mMainHeight;
			convertView.getLayoutParams().height = mMainHeight + ScreenInfoUtil.dip2px(mContext, 130);
			convertView.setTag(holder);
			mHolders.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.recycle();
		}
		final Map<String, Object> map = mList.get(position);
		holder.iconBitmap = BitmapUtil.getImageFromAssetsFile(mContext.getResources(), (String) map.get("image_icon"));
		holder.icon.setImageBitmap(holder.iconBitmap);
		holder.mainBitmap = BitmapUtil.getImageFromAssetsFile(mContext.getResources(), (String) map.get("image_main"));
		holder.main.setImageBitmap(holder.mainBitmap);
		holder.desc.setText((String) map.get("txt_desc"));
		holder.install.setText((String) map.get("txt_install"));
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.operatorEvent((String) map.get("packageName"), (String) map.get("startActivityName"));
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon, main;
		TextView install, desc;
		View btn;
		Bitmap iconBitmap, mainBitmap;

		/** Clears the views before their bitmaps are freed. */
		void recycle() {
			icon.setImageBitmap(null);
			main.setImageBitmap(null);
			if (iconBitmap != null) {
				iconBitmap.recycle();
			}
			if (mainBitmap != null) {
				mainBitmap.recycle();
			}
			iconBitmap = null;
			mainBitmap = null;
		}
	}
}
