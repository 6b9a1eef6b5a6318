/*
 * Builds a fixed list of shape templates, each an asset-backed PuzzleRes whose icon is icon.jpg
 * inside its folder, and serves them by position or by name through the WBManager methods. The
 * constructor fills the list once. It fills it only for one photo with mode 1, where -1 also
 * counts as 1 in both checks. Any other pair leaves the list empty, so getCount returns 0.
 */
package com.miribex.collagelab.manager;

import android.content.Context;

import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

public class ShapeManager implements WBManager {

	private Context mContext;
	private List<PuzzleRes> resList = new ArrayList<PuzzleRes>();

	private int mRatio = 1;

	public ShapeManager(Context context, int photoAmount, int mode, int ratio) {
		this.mContext = context;
		this.mRatio = ratio;
		createList(photoAmount, mode);
	}

	private void createList(int photoAmount, int mode) {

		resList.clear();

		// Eighteen entries cycle through three asset folders, so the names are all different but
		// the folders repeat every three items; for example, m1_1_004 reuses the folder of
		// m1_1_001.
		if ((photoAmount == 1 || photoAmount == -1) && (mode == 1 || mode == -1)) {
			resList.add(initItem("m1_1_001", "shape/1/200110001/", 1, 1, 1));
			resList.add(initItem("m1_1_002", "shape/1/200110002/", 1, 1, 1));
			resList.add(initItem("m1_1_003", "shape/1/200110003/", 1, 1, 1));
			resList.add(initItem("m1_1_004", "shape/1/200110001/", 1, 1, 1));
			resList.add(initItem("m1_1_005", "shape/1/200110002/", 1, 1, 1));
			resList.add(initItem("m1_1_006", "shape/1/200110003/", 1, 1, 1));
			resList.add(initItem("m1_1_007", "shape/1/200110001/", 1, 1, 1));
			resList.add(initItem("m1_1_008", "shape/1/200110002/", 1, 1, 1));
			resList.add(initItem("m1_1_009", "shape/1/200110003/", 1, 1, 1));
			resList.add(initItem("m1_1_010", "shape/1/200110001/", 1, 1, 1));
			resList.add(initItem("m1_1_011", "shape/1/200110002/", 1, 1, 1));
			resList.add(initItem("m1_1_012", "shape/1/200110003/", 1, 1, 1));
			resList.add(initItem("m1_1_013", "shape/1/200110001/", 1, 1, 1));
			resList.add(initItem("m1_1_014", "shape/1/200110002/", 1, 1, 1));
			resList.add(initItem("m1_1_015", "shape/1/200110003/", 1, 1, 1));
			resList.add(initItem("m1_1_016", "shape/1/200110001/", 1, 1, 1));
			resList.add(initItem("m1_1_017", "shape/1/200110002/", 1, 1, 1));
			resList.add(initItem("m1_1_018", "shape/1/200110003/", 1, 1, 1));
		}

	}

	/**
	 * Every item gets the manager's context and the ratio given to the constructor. The icon path
	 * is the folder plus icon.jpg, for example shape/1/200110002/icon.jpg.
	 */
	public PuzzleRes initItem(String puzzleName, String puzzlePath, int photoAmount, int mode, int ratio) {

		PuzzleRes resOne = new PuzzleRes();
		resOne.setContext(mContext);
		resOne.setName(puzzleName);

		resOne.setPuzzlePath(puzzlePath);
		resOne.setIconType(WBRes.LocationType.ASSERT);

		resOne.setPhotoAmount(photoAmount);
		resOne.setMode(mode);
		resOne.setRatio(mRatio);
		String iconFileName = puzzlePath + "icon.jpg";

		resOne.setIconFileName(iconFileName);
		return resOne;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getCount()-1, which covers
		// every index when the list is empty.
		return resList.get(index);
	}

	@Override
	public WBRes getRes(String resName) {
		WBRes res = null;
		for (int i = 0; i < resList.size(); i++) {
			WBRes entry = resList.get(i);
			// The match is exact and case-sensitive, and the first entry with that name wins. If
			// no entry matches, null is returned. A null resName throws NullPointerException from
			// compareTo.
			if (entry.getName().compareTo(resName) == 0) {
				res = entry;
				break;
			}
		}
		return res;
	}

	@Override
	public boolean isRes(String resName) {
		return false;
	}

}
