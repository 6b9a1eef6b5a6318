/*
 * Supplies one grid fragment per page of frames or frame backgrounds, and passes each one the
 * mode, ratio, background resource, selected name and click listener. Page count and titles come
 * from one operation object. Whichever of getItem, getCount or getPageTitle runs first creates it,
 * using mContext, which only the (fm, context) constructor sets. fr keeps only the most recently
 * created fragment, so clearAll frees that fragment's bitmaps alone.
 */
package com.miribex.collagelab.resource.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.miribex.collagelab.enumoperations.FrameSelectOperation;
import com.miribex.collagelab.fragment.FrameSelectGridFragment;
import com.miribex.collagelab.resource.FramePuzzleBgRes;

public class FrameSelectPagerAdapter extends FragmentStatePagerAdapter {
	
	FrameSelectOperation sto;
	/**
	 * Mode and ratio default to 0 and 1 when the constructor used does not set them.
	 */
	int mMode=0;
	int mRatio=1;
	private Context mContext;
	
	FramePuzzleBgRes mBgRes = null;
	String mSelectedName = null;
	
	FrameSelectGridFragment.OnFrameIconItemClickListener listener;
	FrameSelectGridFragment fr;

	public FrameSelectPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public FrameSelectPagerAdapter(FragmentManager fm,int mode ,int ratio) {
		super(fm);
		mMode=mode;
		mRatio=ratio;
	}
	public FrameSelectPagerAdapter(FragmentManager fm,int mode ,int ratio,FramePuzzleBgRes bgRes) {
		super(fm);
		mMode=mode;
		mRatio=ratio;
		mBgRes=bgRes;
	}
	
	public FrameSelectPagerAdapter(FragmentManager fm,int mode ,int ratio,String selectedName) {
		super(fm);
		mMode=mode;
		mRatio=ratio;
		mSelectedName = selectedName;
	}
	
	public FrameSelectPagerAdapter(FragmentManager fm,Context context) {
		super(fm);
		mContext = context;
	}
	
	public void setOnFrameIconItemClickListener(FrameSelectGridFragment.OnFrameIconItemClickListener listener)
	{
		this.listener = listener;
	}
	

	@Override
	public Fragment getItem(int i) {
		
		if (sto == null) {
			sto = new FrameSelectOperation(mContext,mMode,mRatio);

		}
		fr = FrameSelectGridFragment.getInstance(i,mMode,mRatio,mBgRes,mSelectedName);
		fr.setOnFrameIconItemClickListener(listener);
		
		return fr;
	}

	@Override
	public int getCount() {
		if (sto == null) {
			sto = new FrameSelectOperation(mContext,mMode,mRatio);

		}
		return sto.getPageCount();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (sto == null) {
			sto = new FrameSelectOperation(mContext,mMode,mRatio);
		}
		return sto.getPageTitleByIndex(position);
	}
	
	public void clearAll()
	{
		if(fr!=null)
		{
			fr.clearBitmapMemory();
		}
	}
}
