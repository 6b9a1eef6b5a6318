/*
 * Builds the rows for the recommendation list. For each of five known apps whose package is in
 * RecAppPacks' list for the host package, it builds a map with the package, launch activity,
 * install state, description, two image paths and a button label. It then reorders the rows so
 * that apps not yet installed come first. getData appends to the instance list without clearing
 * it, and it replaces that list with null when nothing matches, so each manager should be asked
 * for data once.
 */
package com.miribex.lib.recommend.local;

import android.content.Context;

import com.miribex.lib.otherapp.OtherApp;
import com.miribex.lib.packages.AppPackages;
import com.miribex.lib.sysoperation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendManager {
	private Context mContext;
	/**
	 * Accumulates the row maps; orderByList empties this same list and refills it in the new
	 * order.
	 */
	private List<Map<String, Object>> list;
	
	/**
	 * Package names allowed for the host app, looked up by the host's own package name.
	 */
	private List<String> packs;

	public RecommendManager(Context context) {
		mContext = context;
		list = new ArrayList<Map<String,Object>>();
		packs = RecAppPacks.getPackages(context.getPackageName());
	}
	public List<Map<String, Object>> getData() {
		
		
		// Rows are added in a fixed order: instasquare, lidow, blendpic, photomirror, instabox.
		// That order is kept within each group after sorting, because orderByList copies the rows
		// in sequence.
		if(packs.contains(AppPackages.instasquarePackage)){
			Map<String, Object> map_instasquare = new HashMap<String, Object>();
			map_instasquare.put("packageName", AppPackages.instasquarePackage);
			map_instasquare.put("startActivityName", AppPackages.instasquareStartPage);
			// The type is 0 when the app is installed and 1 when it is not; see getInstallType.
			map_instasquare.put("type", getInstallType(AppPackages.instasquarePackage));
			// getDescText indices do not follow insertion order: index 4 is instasquare and index
			// 0 is lidow.
			map_instasquare.put("txt_desc", getDescText(4));
			map_instasquare.put("image_icon", "recommend/instasquare_icon.png");
			map_instasquare.put("image_main", "recommend/instasquare_pic.png");
			map_instasquare.put("txt_install", getInstallText(AppPackages.instasquarePackage));
			list.add(map_instasquare);
		}
		
		if(packs.contains(AppPackages.lidowPackage)){
			Map<String, Object> map_lidow = new HashMap<String, Object>();
			map_lidow.put("packageName", AppPackages.lidowPackage);
			map_lidow.put("startActivityName", AppPackages.lidowStartPage);
			map_lidow.put("type", getInstallType(AppPackages.lidowPackage));
			map_lidow.put("txt_desc", getDescText(0));
			map_lidow.put("image_icon", "recommend/lidow_icon.png");
			map_lidow.put("image_main", "recommend/lidow_pic.png");
			map_lidow.put("txt_install", getInstallText(AppPackages.lidowPackage));
			list.add(map_lidow);
		}
		if(packs.contains(AppPackages.blendpicPackage)){
			Map<String, Object> map_blendpic = new HashMap<String, Object>();
			map_blendpic.put("packageName", AppPackages.blendpicPackage);
			map_blendpic.put("startActivityName", AppPackages.blendpicStartPage);
			map_blendpic.put("type", getInstallType(AppPackages.blendpicPackage));
			map_blendpic.put("txt_desc", getDescText(1));
			map_blendpic.put("image_icon", "recommend/blendpic_icon.png");
			map_blendpic.put("image_main", "recommend/blendpic_pic.png");
			map_blendpic.put("txt_install", getInstallText(AppPackages.blendpicPackage));
			list.add(map_blendpic);
		}
		if(packs.contains(AppPackages.photomirrorPackage)){
			Map<String, Object> map_photomirror = new HashMap<String, Object>();
			map_photomirror.put("packageName", AppPackages.photomirrorPackage);
			map_photomirror.put("startActivityName", AppPackages.photomirrorStartPage);
			map_photomirror.put("type", getInstallType(AppPackages.photomirrorPackage));
			map_photomirror.put("txt_desc", getDescText(2));
			map_photomirror.put("image_icon", "recommend/photomirror_icon.png");
			map_photomirror.put("image_main", "recommend/photomirror_pic.png");
			map_photomirror.put("txt_install", getInstallText(AppPackages.photomirrorPackage));
			list.add(map_photomirror);
		}
		if(packs.contains(AppPackages.instaboxPackage)){
			Map<String, Object> map_instabox = new HashMap<String, Object>();
			map_instabox.put("packageName", AppPackages.instaboxPackage);
			map_instabox.put("startActivityName", AppPackages.instaboxStartPage);
			map_instabox.put("type", getInstallType(AppPackages.instaboxPackage));
			map_instabox.put("txt_desc", getDescText(3));
			map_instabox.put("image_icon", "recommend/instabox_icon.png");
			map_instabox.put("image_main", "recommend/instabox_pic.png");
			map_instabox.put("txt_install", getInstallText(AppPackages.instaboxPackage));
			list.add(map_instabox);
		}
		
		
		// orderByList returns null for an empty list, so getData returns null, and the field
		// becomes null, when no known package is in packs.
		list = orderByList(list);
		return list;

	}

	/**
	 * Stable partition by install state. Example: A installed, B not installed, C not installed
	 * gives B, C, A.
	 */
	private List<Map<String, Object>> orderByList(List<Map<String, Object>> list) {
		if (list != null && list.size() > 0) {

			List<Map<String, Object>> installList = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> notInstallList = new ArrayList<Map<String, Object>>();

			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = list.get(i);
				String packageName = String.valueOf(map.get("packageName"));

				if (OtherApp.isInstalled(mContext, packageName)) {
					installList.add(map);
				} else {
					notInstallList.add(map);
				}
			}

			// Not-installed apps first, installed ones after
			list.clear();
			// Clearing before this loop works because every row is already held in one of the two
			// temporary lists; the original list object is refilled and returned.
			for (int j = 0; j < notInstallList.size(); j++) {
				list.add(notInstallList.get(j));
			}
			notInstallList.clear();

			for (int k = 0; k < installList.size(); k++) {
				list.add(installList.get(k));
			}
			installList.clear();
			return list;
		} else {
			// An empty or null input yields null, not an empty list.
			return null;
		}
	}

	/**
	 * Maps an index to a description string resource; any index outside 0 to 4 returns the empty
	 * string.
	 */
	private String getDescText(int index) {

		String str = "";
		switch (index) {
		case 0:
			str = mContext.getResources().getString(R.string.recommend_lidow);
			break;
		case 1:
			str = mContext.getResources().getString(
					R.string.recommend_blendpic);
			break;
		case 2:
			str = mContext.getResources().getString(
					R.string.recommend_photomirror);
			break;
		case 3:
			str = mContext.getResources().getString(R.string.recommend_instabox);
			break;
		case 4:
			str = mContext.getResources().getString(R.string.recommend_instasquare);
			break;
		}
		return str;
	}

	/**
	 * Returns 0 if the package is installed and 1 otherwise; this is the value stored under
	 * "type".
	 */
	private int getInstallType(String packageName) {
		
		return OtherApp.isInstalled(mContext, packageName) ? 
			   0 :1;
	}

	/**
	 * The button reads as "open" for installed apps and "install" for the others, using the two
	 * string resources.
	 */
	private String getInstallText(String packageName) {
		return OtherApp.isInstalled(mContext, packageName) ? mContext
				.getResources().getString(R.string.recommend_open) : mContext
				.getResources().getString(R.string.recommend_install);
	}
}
