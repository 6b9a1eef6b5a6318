/*
 * Builds display data for a list of recommended apps. getData makes one map per app holding its
 * package, launch activity, install state, description, asset image paths and button text. It then
 * reorders the list so apps not yet installed come first. Install state comes from
 * ShareOtherApp.isAppInstall and is queried separately for the type, the button text and the
 * ordering, so each app is checked three times per call. Callers read the maps through the same
 * string keys used here.
 */
package com.miribex.collagelab.manager;

import android.content.Context;

import com.miribex.collagelab.R;
import com.miribex.lib.share.ShareOtherApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareRecommendManager {

	private Context mContext;

	/**
	 * Holds the list from the latest getData call. Each call replaces it, so a list returned
	 * earlier keeps its contents.
	 */
	private List<Map<String, Object>> list;
 

	public ShareRecommendManager(Context context) {
		mContext = context;
		list = new ArrayList<Map<String, Object>>();
	}

	public List<Map<String, Object>> getData() {

 
		// A new list on each call, so a second call does not list every app twice.
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map_lidow = new HashMap<String, Object>();
		map_lidow.put("packageName", "com.miribex.PhotoFeeling");
		map_lidow.put("startActivityName",
				"com.miribex.PhotoFeeling.activity.startpage.StartPageActivity");
		// type is 0 when the app is installed and 1 when it is not. txt_install carries the
		// matching open or free label.
		map_lidow.put("type", getInstallType("com.miribex.PhotoFeeling"));
		// The number passed to getDescText picks the string resource, so it must match this app's
		// position, from 0 to 3.
		map_lidow.put("txt_desc", getDescText(0));
		map_lidow.put("image_icon", "recommend/lidow_icon.png");
		map_lidow.put("image_main", "recommend/lidow_pic.png");
		map_lidow.put("txt_install", getInstallText("com.miribex.PhotoFeeling"));
		list.add(map_lidow);

		Map<String, Object> map_blendpic = new HashMap<String, Object>();
		map_blendpic.put("packageName", "com.miribex.instablend");
		map_blendpic.put("startActivityName",
				"com.miribex.instablend.activity.HomeActivity");
		map_blendpic.put("type",
				getInstallType("com.miribex.instablend"));
		map_blendpic.put("txt_desc", getDescText(1));
		map_blendpic.put("image_icon", "recommend/blendpic_icon.png");
		map_blendpic.put("image_main", "recommend/blendpic_pic.png");
		map_blendpic.put("txt_install",
				getInstallText("com.miribex.instablend"));
		list.add(map_blendpic);
 
		Map<String, Object> map_photomirror = new HashMap<String, Object>();
		map_photomirror.put("packageName", "com.miribex.stylephotomirror");
		map_photomirror.put("startActivityName",
				"com.miribex.mirror.activity.HomeActivity");
		map_photomirror.put("type",
				getInstallType("com.miribex.stylephotomirror"));
		map_photomirror.put("txt_desc", getDescText(2));
		map_photomirror.put("image_icon", "recommend/photomirror_icon.png");
		map_photomirror.put("image_main", "recommend/photomirror_pic.png");
		map_photomirror.put("txt_install", getInstallText("com.miribex.stylephotomirror"));
		list.add(map_photomirror); 
 
		Map<String, Object> map_instabox = new HashMap<String, Object>();
		map_instabox.put("packageName", "com.miribex.styleinstabox");
		map_instabox.put("startActivityName",
				"com.miribex.styleinstabox.activity.MainActivity");
		map_instabox.put("type",
				getInstallType("com.miribex.styleinstabox"));
		map_instabox.put("txt_desc", getDescText(3));
		map_instabox.put("image_icon", "recommend/instabox_icon.png");
		map_instabox.put("image_main", "recommend/instabox_pic.png");
		map_instabox.put("txt_install", getInstallText("com.miribex.styleinstabox"));
		list.add(map_instabox); 

		// orderByList reorders this list in place and returns the same object. Since four maps
		// were just added, its null branch cannot be reached from here.
		list = orderByList(list);

		return list;

	}

	/**
	 * 未安装的前置
	 */
	private List<Map<String, Object>> orderByList(List<Map<String, Object>> list) {

		int i = 0;

		if (list != null && list.size() > 0) {

			List<Map<String, Object>> installList = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> notInstallList = new ArrayList<Map<String, Object>>();

			// The maps split into two groups that keep their original order, so the reorder is
			// stable. For example, if only the second app is installed, the result is first,
			// third, fourth, second. A missing packageName key becomes the text null through
			// String.valueOf.
			for (i = 0; i < list.size(); i++) {

				Map<String, Object> map = list.get(i);

				String packageName = String.valueOf(map.get("packageName"));

				if (HasInstallTheApp(packageName)) {
					installList.add(map);
				} else {
					notInstallList.add(map);
				}

			}

			// The list passed in is cleared and refilled, so the caller's reference sees the new
			// order.
			list.clear();

			for (i = 0; i < notInstallList.size(); i++) {
				list.add(notInstallList.get(i));
			}
			notInstallList.clear();
			for (i = 0; i < installList.size(); i++) {
				list.add(installList.get(i));
			}
			installList.clear();

		} else {
			// A null or empty input gives null, not an empty list.
			list = null;
		}

		return list;

	}

	/**
	 * 获取推荐软件的简介
	 */
	private String getDescText(int type) {
		// A type outside 0 to 3 returns an empty string instead of failing.
		String txt = "";
		switch (type) {
		case 0:
			txt = mContext.getResources().getString(R.string.recommend_lidow);
			break;
		case 1:
			txt = mContext.getResources().getString(
					R.string.recommend_blendpic);
			break;
		case 2:
			txt = mContext.getResources().getString(
					R.string.recommend_photomirror);
			break;
		case 3:
			txt = mContext.getResources().getString(
					R.string.recommend_instabox);
			break;

		default:
			break;
		}

		return txt;

	}

	/**
	 * 获取对应软件是否安装的类型
	 * 
	 * @return 第0等于已经安装,1等于未安装
	 */
	private int getInstallType(String packageName) {

		int type = 0;

		if (HasInstallTheApp(packageName)) {
			type = 0;
		} else {
			type = 1;
		}

		return type;

	}

	/**
	 * 获取是否有安装的软件，根据对应的安装的包名
	 */
	private String getInstallText(String packageName) {

		String txt;

		if (HasInstallTheApp(packageName)) {
			// 已经安装
			txt = mContext.getResources().getString(R.string.open);
		} else {
			// 未安装
			txt = mContext.getResources().getString(R.string.free);
		}

		return txt;

	}

	/**
	 * 是否安装了某应用程序
	 */
	private boolean HasInstallTheApp(String packageName) {
		// A null package name counts as not installed, and the platform check is skipped.
		if (packageName == null) {
			return false;
		}
		return ShareOtherApp.isAppInstall(mContext, packageName);

	}

}
