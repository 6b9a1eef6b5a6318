/*
 * Supplies one template grid fragment per page and passes each one the mode, ratio and click
 * listener. Page count and titles come from an operation object. Whichever of getItem, getCount or
 * getPageTitle runs first builds it, using mContext, which only the (fm, context) constructor
 * sets. fr keeps only the latest fragment, so clearAll frees that one's bitmaps alone.
 */
package com.miribex.collagelab.resource.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.miribex.collagelab.enumoperations.TemplateSelectOperation;
import com.miribex.collagelab.fragment.TemplateSelectGridFragment;

public class TemplateSelectPagerAdapter extends FragmentStatePagerAdapter {
	
	TemplateSelectOperation sto;
	/**
	 * Defaults used when the constructor does not set mode and ratio.
	 */
	int mMode=0;
	int mRatio=1;
	private Context mContext;
	
	TemplateSelectGridFragment.OnTemplateIconItemClickListener listener;
	TemplateSelectGridFragment fr;

	public TemplateSelectPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public TemplateSelectPagerAdapter(FragmentManager fm,int mode ,int ratio) {
		super(fm);
		mMode=mode;
		mRatio=ratio;
	}
	
	public TemplateSelectPagerAdapter(FragmentManager fm,Context context) {
		super(fm);
		mContext = context;
	}
	
	public void setOnTemplateIconItemClickListener(TemplateSelectGridFragment.OnTemplateIconItemClickListener listener)
	{
		this.listener = listener;
	}
	

	@Override
	public Fragment getItem(int i) {
		
		if (sto == null) {
			sto = new TemplateSelectOperation(mContext,mMode,mRatio);

		}
		fr = TemplateSelectGridFragment.getInstance(i,mMode,mRatio);
		fr.setOnTemplateIconItemClickListener(listener);
		
		return fr;
	}

	@Override
	public int getCount() {
		if (sto == null) {
			sto = new TemplateSelectOperation(mContext,mMode,mRatio);

		}
		return sto.getPageCount();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (sto == null) {
			sto = new TemplateSelectOperation(mContext,mMode,mRatio);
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
