/*
 * Process-wide state holder. onCreate stores a static context, starts crash reporting, sorts the
 * device into memory tiers and preloads typefaces from FontManager. Instance fields carry editing
 * state between activities: the current puzzle, ratio mode, swap bitmap, frame color and
 * foreground, and a square flag. A few small values are persisted through StoreUtil under fixed
 * name/key pairs. Static accessors return null or false until onCreate has run.
 */
package com.miribex.collagelab.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.WindowManager;

import com.miribex.collagelab.manager.FontManager;
import com.miribex.collagelab.resource.FontRes;
import com.miribex.geocoderlib.GeocoderItem;
import com.miribex.geocoderlib.items.Geometry;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.store.StoreUtil;
import com.crittercism.app.Crittercism;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;
import java.util.List;

public class CollageLabApplication extends Application {

	public static AdView adView;
	/**
	 * All three tiers are set in onCreate from the memory class in MB: 32 or less is low, 33 to 63
	 * is middle, 64 or more is large. For example, 48 sets middle only.
	 */
	public static boolean isLowMemoryDevice = false;
	public static boolean isLargeMemoryDevice = false;
	public static boolean isMiddleMemoryDevice = false;
	public static Geometry geometry = new Geometry();
	public static boolean haveRequestLocation = false;
	public static GeocoderItem geocoderItem = null;
	int memoryVolume;
	private Puzzle mCurPuzzle;
	private Bitmap swapBitmap;
	/**
	 * Starts at 1, the same mode TemplateSelectActivity starts with; it is overwritten when a
	 * template is chosen.
	 */
	private int mCurRatioMode = 1;
	private int mFrameBackgroundColor = Color.WHITE;
	private String mFrameForegroundUri = null;
	private boolean squared = false;
	static Context context;
	static List<Typeface> tfList;
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();


	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because getContext and every StoreUtil call in this class read this
		// static field.
		context = getApplicationContext();
		Crittercism.initialize(getApplicationContext() , "YOUR_CRITTERCISM_APP_ID");

		ActivityManager am = ((ActivityManager)getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE));
		memoryVolume = am.getMemoryClass();
		isLowMemoryDevice = am.getMemoryClass() <= 32;
		if (am.getMemoryClass() > 32 && am.getMemoryClass() < 64) {
			isMiddleMemoryDevice = true;
		}

        // Same as memoryClass >= 64.
        isLargeMemoryDevice = am.getMemoryClass() < 64 ? false : true;

		// load font
		tfList = new LinkedList<Typeface>();
		FontManager fManager = new FontManager();
		int count = fManager.getCount();
		for (int i = 0; i < count; i++) {
			FontRes res = fManager.getRes(i);
			Typeface tf = res.getFontTypeface();
			tfList.add(tf);
		}
	}

	public static Context getContext() {
		return context;
	}

	public Bitmap getSwapBitmap() {
		return swapBitmap;
	}

    public void setSwapBitmap(Bitmap original) {
        swapBitmap = original;
	}

	public Puzzle getCurrentPuzzle() {
		return mCurPuzzle;
	}

	public void setCurrentPuzzle(Puzzle p) {
		mCurPuzzle = p;
	}

	public int getCurrentRatioMode() {
		return mCurRatioMode;
	}

	public void setCurrentRatioMode(int ratioMode) {
		mCurRatioMode = ratioMode;
	}

	public static boolean isLowMemoryDevice() {
		return isLowMemoryDevice;
	}

    public static boolean isLargeMemoryDevice(){
        return isLargeMemoryDevice;
    }
	public static Bitmap.Config getBestBitmapConfig() {
		// RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, so low-memory devices need half
		// the memory per bitmap.
		return isLowMemoryDevice ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
	}
	public static List<Typeface> getListTypefaces(){
		return tfList;
	}

	public void setFrameBackgroundColor(int color) {
		mFrameBackgroundColor = color;
	}
	
	public int getFrameBackgroundColor() {
		return mFrameBackgroundColor;
	}

	public void setFrameForegroundUri(String uri) {
		mFrameForegroundUri = uri;
	}
	public String getFrameForeground() {
		return mFrameForegroundUri;
	}

	public void setIsSquare(boolean squared) {
		this.squared = squared;
	}

	public boolean getIsSquare() {
		return squared;
	}
	
	/**
	 * Save fgRes pos
	 */
	public void setFgResItem2Save(int pos){
		StoreUtil.save(context, "fgResPos", "pos", String.valueOf(pos));
		
	}
	
	public int getFgResItemFromSaved(){
		
		// Returns 0 when nothing is stored; stored text that is not a number would make
		// Integer.valueOf throw NumberFormatException.
		int fgResPosValue = 0;
		String spos = StoreUtil.get(context, "fgResPos", "pos");
		
		if(spos!=null&&spos.length()>0){
			fgResPosValue = Integer.valueOf(spos);
		}
		
		return fgResPosValue;
	}
	/**
	 * Save the page value
	 */
	public void setPager2Save(int value){
		StoreUtil.save(context, "Pager", "pageValue", String.valueOf(value));
		
	}
	
	public int getPagerFromSaved(){
		
		int pagerValue = 0;
		String spos = StoreUtil.get(context, "Pager", "pageValue");
		
		if(spos!=null&&spos.length()>0){
			pagerValue = Integer.valueOf(spos);
		}
		
		return pagerValue;
	}
	/**
	 * Returns false when nothing is saved, and true only when the stored value is 1, which
	 * setNavigatorHasOpened writes.
	 */
	public boolean getNavigatorFromSaved(){
		boolean opened = true;
		String spos = StoreUtil.get(context, "Navigater", "NavigaterValue");

		if(spos!=null&&spos.length()>0){
			opened =(Integer.valueOf(spos).intValue()==1);
		}else
			return false;

		return opened;
	}
	
	public void setNavigatorHasOpened(){
		StoreUtil.save(context, "Navigater", "NavigaterValue", String.valueOf(1));
	}

	/**
	 * Returns the same LayoutParams instance on every call, so all callers share and modify one
	 * object.
	 */
	public WindowManager.LayoutParams getMywmParams(){
        return wmParams;
    }

}
