/*
 * Groups the per-photo layout entries for one free-style collage resource, kept in the order they
 * are added.
 */
package com.miribex.collagelab.model.res;

import com.miribex.lib.resource.WBRes;

import java.util.ArrayList;

public class FrameLayoutInfo_Free extends WBRes {

	public ArrayList<ComposeLayoutInfo_Free> layoutInfos;                 //布局信息集合

	
	
	public FrameLayoutInfo_Free() {
		super();
		// The list is created empty here, so addLayoutInfo can append without a null check.
		layoutInfos=new ArrayList<ComposeLayoutInfo_Free>();
	}

    //添加布局信息
	public void addLayoutInfo(ComposeLayoutInfo_Free info) {
		layoutInfos.add(info);
	}
	
}
