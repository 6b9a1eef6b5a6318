/*
 * Builds a fixed, ordered list of eleven border resources when constructed and serves them by
 * position or by name through the WBManager methods. Entry b00 has only an icon, and entries b01
 * to b10 each point at an icon plus four edge and four corner images under the border/borderNN
 * asset folders. Each numbered entry takes its inner insets from the matching row of borderArray.
 * The helper borderResItem fills every entry and marks all its files as asset-located.
 */
package com.miribex.collagelab.manager.resource.border;

import android.content.Context;

import com.miribex.lib.resource.WBImageRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

public class FrameIconManager  implements WBManager {
	
	// Inner offsets (px1, py1, px2, py2) for borders 01 to 10
	public static final int[][] borderArray = {
		{20,30,20,30},
		{14,14,14,14},
		{8,8,8,8},
		{10,4,10,4},
		{4,4,4,4},
		{15,15,15,15},
		{40,40,40,40},
		{80,70,80,70},
		{28,28,28,28},
		{30,30,30,30}
	};
	
	/**
	 * List order is build order (b00, b01 … b10), so getRes(int) position 0 is b00 and position 10
	 * is b10.
	 */
	List<TBorderRes> resList = new ArrayList<TBorderRes>();
	
	public FrameIconManager(Context context) {
		
		// b00 gets an icon but empty strings for all eight edge and corner paths and zero insets.
		TBorderRes tr = borderResItem(context,"b00",
				"border/border00/icon.png",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				0,0,0,0);
		resList.add(tr);
		
		
		// Concatenating "0" with the int gives "01", producing the name "b01" and the folder
		// "border/border01".
		String prefix = "0";
		String resIds = prefix+1;
		int px1 = borderArray[0][0];
		int py1 = borderArray[0][1];
		int px2 = borderArray[0][2];
		int py2 = borderArray[0][3];
		TBorderRes tr1 = borderResItem(context,"b"+resIds,
				"border/border"+resIds+"/icon.png",
				"border/border"+resIds+"/l.png",
				"border/border"+resIds+"/r.png",
				"border/border"+resIds+"/t.png",
				"border/border"+resIds+"/b.png",
				"border/border"+resIds+"/l-t.png",
				"border/border"+resIds+"/r-t.png",
				"border/border"+resIds+"/l-b.png",
				"border/border"+resIds+"/r-b.png",
				px1,py1,px2,py2);
		resList.add(tr1);
		
		
		resIds = prefix+2;
		px1 = borderArray[1][0];
		py1 = borderArray[1][1];
		px2 = borderArray[1][2];
		py2 = borderArray[1][3];
		tr1 = borderResItem(context,"b"+resIds,
				"border/border"+resIds+"/icon.png",
				"border/border"+resIds+"/l.png",
				"border/border"+resIds+"/r.png",
				"border/border"+resIds+"/t.png",
				"border/border"+resIds+"/b.png",
				"border/border"+resIds+"/l-t.png",
				"border/border"+resIds+"/r-t.png",
				"border/border"+resIds+"/l-b.png",
				"border/border"+resIds+"/r-b.png",
				px1,py1,px2,py2);
		resList.add(tr1);

		resIds = prefix+3;
		px1 = borderArray[2][0];
		py1 = borderArray[2][1];
		px2 = borderArray[2][2];
		py2 = borderArray[2][3];
		tr1 = borderResItem(context,"b"+resIds,
				"border/border"+resIds+"/icon.png",
				"border/border"+resIds+"/l.png",
				"border/border"+resIds+"/r.png",
				"border/border"+resIds+"/t.png",
				"border/border"+resIds+"/b.png",
				"border/border"+resIds+"/l-t.png",
				"border/border"+resIds+"/r-t.png",
				"border/border"+resIds+"/l-b.png",
				"border/border"+resIds+"/r-b.png",
				px1,py1,px2,py2);
		resList.add(tr1);		
		
		// The prefix is dropped only at 10 so that it reads "10" rather than "010"; for example,
		// idx 7 gives "07" and row 6, {40,40,40,40}.
		for(int idx = 4;idx <= 10;idx ++){
			prefix = "";
			if(idx < 10)
				prefix = "0";
			resIds = prefix+idx;
			px1 = borderArray[idx-1][0];
			py1 = borderArray[idx-1][1];
			px2 = borderArray[idx-1][2];
			py2 = borderArray[idx-1][3];
			tr = borderResItem(context,"b"+resIds,
				"border/border"+resIds+"/icon.png",
				"border/border"+resIds+"/l.png",
				"border/border"+resIds+"/r.png",
				"border/border"+resIds+"/t.png",
				"border/border"+resIds+"/b.png",
				"border/border"+resIds+"/l-t.png",
				"border/border"+resIds+"/r-t.png",
				"border/border"+resIds+"/l-b.png",
				"border/border"+resIds+"/r-b.png",
				px1,py1,px2,py2);
			resList.add(tr);
		}
		
	
		
	}
	
	/**
	 * Only the name, the icon file and the icon location are set; the fitType argument is not
	 * read.
	 */
	protected WBImageRes initAssetItem(String n, WBImageRes.FitType fitType, String iconName) {
		WBImageRes item = new WBImageRes();
		item.setName(n);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);
		return item;
	}
	
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int pos) {
		
		return resList.get(pos);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes res = null;
		for(int i = 0; i < resList.size(); i++ ){
			WBRes r = resList.get(i);
			if(r.getName().compareTo(name) == 0){
				res = r;
				break;
			}
		}
		return res;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}
	
	/**
	 * The parameters arrive in order l, r, t, b, lt, rt, lb, rb, and each is routed to its setter
	 * by name, so the differing setter order below does not matter.
	 */
	private TBorderRes borderResItem(Context context, String name, String iconFileName, String l, String r, String t, String b, 
			String lt, String rt, String lb, String rb, 
			int px1,int py1,int px2,int py2) {
		TBorderRes border = new TBorderRes(context);
		border.setResType(EResType.ASSET);
		border.setName(name);
		border.setIconFileName(iconFileName);
		border.setIconType(WBRes.LocationType.ASSERT);
		border.setImageType(WBRes.LocationType.ASSERT);
		border.setLeftUri(l);
		border.setRightUri(r);
		border.setTopUri(t);
		border.setBottomUri(b);
		border.setLeftTopCornerUri(lt);
		border.setLeftBottomCornerUri(lb);
		border.setRightTopCornerUri(rt);
		border.setRightBottomCornerUri(rb);
		
		// The first pair (px1, py1) and the second pair (px2, py2) go to separate setters,
		// matching the four columns of a borderArray row.
		border.setInnerPx(px1);
		border.setInnerPy(py1);
		
		border.setInnerPx2(px2);
		border.setInnerPy2(py2);
		return border;
	}


}
