/*
 * Static entry points that fetch free-style collage layouts for a 1:1 or 4:3 ratio, and background
 * resources. Each call builds a new manager and returns its list directly, so nothing is cached
 * between calls.
 */
package com.miribex.collagelab.resource;

import android.content.Context;

import com.miribex.collagelab.manager.Bg_Free_Manager;
import com.miribex.collagelab.manager.ComposeManager_Free;
import com.miribex.collagelab.model.res.ComposeInfo_Free;
import com.miribex.collagelab.model.res.FrameLayoutInfo_Free;

import java.util.List;

//布局和背景图的信息
public class ComposePhotosDataInfo {


	// 获得1:1的布局信息
	public static List<FrameLayoutInfo_Free> getFreeComposeInfoList_1_1(int num) {
		// The count num is passed on unchanged; only the ratio type differs from the 4:3 variant.
		ComposeManager_Free freeStyleManager = new ComposeManager_Free();
		return freeStyleManager.itemsOfPhotoNumber(ComposeManager_Free.FreeComposeType.COMPOSE_11,num);
	}

   // 获得4:3的布局信息
	public static List<FrameLayoutInfo_Free> getFreeComposeInfoList_4_3(int num){
		ComposeManager_Free freeStyleManager=new ComposeManager_Free();
		return freeStyleManager.itemsOfPhotoNumber(ComposeManager_Free.FreeComposeType.COMPOSE_43,num);

	}
	// 获得背景图资源
	public static List<ComposeInfo_Free> getFreeComposeBgList(Context context) {
		// The background manager needs a Context, unlike the layout manager, so callers must
		// supply one.
		Bg_Free_Manager freebgManager = new Bg_Free_Manager(context);
		return freebgManager.allItem();
	}
}
