/*
 * Holds fixed app settings plus two helpers: one maps an image-size label and the device's memory
 * class to a width, the other decides whether ads fit on the screen.
 */
package com.miribex.collagelab.activity;

import android.content.Context;

import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

public class SysConfig {
	 public static final boolean isRelease = true;

	static final String app_id = "com.miribex.collagelab";
	public static final String wechat_appid = "YOUR_WECHAT_APP_ID";
	public static final String wechat_AppSecret = "YOUR_WECHAT_APP_SECRET";
	public static final String saved_folder = "CollageLab";
	static final String flurrySession_id = "YOUR_FLURRY_API_KEY";
	static final String admob_id = "YOUR_ADMOB_AD_UNIT_ID";
	static final int onLoad_Resolution = 960;
	// 根据分辨率读取图片质量
	public static int getImageQuality(String strSize) {
		// Labels are matched by substring in the order high, middle, lower, and anything else
		// gives 960. Widths for low, normal and large memory are 800/960/1280 for high,
		// 612/800/960 for middle and 480/612/800 for lower; the low-memory flag wins if both flags
		// are set.
		int width = 960;
		if (strSize.contains("high")) {
			if (CollageLabApplication.isLowMemoryDevice) {
				width = 800;
			} else {
				if (CollageLabApplication.isLargeMemoryDevice) {
					width = 1280;
				} else {
					width = 960;
				}
			}
		} else if (strSize.contains("middle")) {
			if (CollageLabApplication.isLowMemoryDevice == true) {
				width = 612;
			} else {
				if (CollageLabApplication.isLargeMemoryDevice == true) {
					width = 960;
				} else {
					width = 800;
				}
			}
		} else if (strSize.contains("lower")) {
			if (CollageLabApplication.isLowMemoryDevice == true) {
				width = 480;
			} else {
				if (CollageLabApplication.isLargeMemoryDevice == true) {
					width = 800;
				} else {
					width = 612;
				}
			}
		} else {
			width = 960;
		}
		return width;
	}

	public static boolean isShowAd(Context context) {
		// Ads fit only when the screen is taller than 450 dp; exactly 450 returns false.
		return ScreenInfoUtil.screenHeightDp(context) > 450;
	}
}
