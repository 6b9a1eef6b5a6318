/*
 * Builds a fixed, in-memory catalogue of collage template resources and serves it by position or
 * by name through the WBManager interface. The constructor filters a hard-coded table by photo
 * count and mode. It passes each kept entry through initItem, which stamps it with the Context and
 * ratio stored on the manager. Because initItem reads those fields, the constructor must assign
 * them before adding any entry. Callers then read the result with getCount and getRes; resList is
 * private and only filled in the constructor, so positions stay stable for the object's lifetime.
 */
package com.miribex.collagelab.manager;

import android.content.Context;

import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

public class TemplateManager implements WBManager{
	/**
	 * Holds the filtered templates in table order. Indices here are the positions accepted by
	 * getRes(int).
	 */
	private List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
	/**
	 * Ratio copied into every item and used to pick its icon file name. The initial 1 is always
	 * replaced by the constructor argument before any item is built.
	 */
	private int mRatio = 1;
	/**
	 * Shared by every PuzzleRes this manager creates. It is only read through initItem.
	 */
	private Context mContext;
	
	/**
	 * photoAmount and mode select which rows of the table below are added. The value -1 acts as a
	 * wildcard for either argument.
	 */
	public TemplateManager(Context context, int photoAmount, int mode, int ratio){
		mContext = context;
		mRatio = ratio;
		resList.clear();
			
		// With photoAmount -1 every photo-count block below opens, so -1 for both arguments adds
		// all 145 entries. Any photoAmount other than -1 or 2 through 9 matches no block and
		// leaves the list empty, so getCount returns 0.
		if(photoAmount == 2 || photoAmount == -1){
			// Mode filters inside each block the same way. A mode argument of 0 keeps the rows
			// built with mode 1, an argument of 1 keeps those built with mode 2, and -1 keeps
			// both. The mode stored on each item is therefore the filter value plus one.
			if(mode == 0 || mode == -1){
				resList.add( initItem("t2_1_001", "template/2/200120001/", 2, 1));
				resList.add( initItem("t2_1_002", "template/2/200120002/", 2, 1));
				resList.add( initItem("t2_1_003", "template/2/200120003/", 2, 1));
				resList.add( initItem("t2_1_004", "template/2/200120004/", 2, 1));
				resList.add( initItem("t2_1_005", "template/2/200120005/", 2, 1));
				resList.add( initItem("t2_1_006", "template/2/200120006/", 2, 1));
				resList.add( initItem("t2_1_007", "template/2/200120007/", 2, 1));
			}
			
			// For example, photoAmount 2 with mode 1 skips the previous seven rows and yields
			// these 14 entries at positions 0 to 13.
			if(mode == 1 || mode == -1){
				resList.add( initItem("t2_2_001", "template/2/200220001/", 2, 2));
				resList.add( initItem("t2_2_002", "template/2/200220002/", 2, 2));
				resList.add( initItem("t2_2_003", "template/2/200220003/", 2, 2));
				resList.add( initItem("t2_2_004", "template/2/200220004/", 2, 2));
				resList.add( initItem("t2_2_005", "template/2/200220005/", 2, 2));
				resList.add( initItem("t2_2_006", "template/2/200220006/", 2, 2));
				resList.add( initItem("t2_2_007", "template/2/200220007/", 2, 2));
				resList.add( initItem("t2_2_008", "template/2/200220008/", 2, 2));
				resList.add( initItem("t2_2_015", "template/2/200220015/", 2, 2));
				resList.add( initItem("t2_2_016", "template/2/200220016/", 2, 2));
				resList.add( initItem("t2_2_017", "template/2/200220017/", 2, 2));
				resList.add( initItem("t2_2_018", "template/2/200220018/", 2, 2));
				resList.add( initItem("t2_2_021", "template/2/200220021/", 2, 2));
				resList.add( initItem("t2_2_022", "template/2/200220022/", 2, 2));				
			}
		}
		
		// photoAmount 3 with mode -1 gives 6 + 20 = 26 entries. The mode-1 rows come first at
		// positions 0 to 5, followed by the 20 mode-2 rows below.
		if(photoAmount == 3 || photoAmount == -1){
			if(mode == 0 || mode == -1){	
				resList.add(  initItem("t3_1_001", "template/3/200130001/", 3, 1));
				resList.add(  initItem("t3_1_002", "template/3/200130002/", 3, 1));
				resList.add(  initItem("t3_1_003", "template/3/200130003/", 3, 1));
				resList.add(  initItem("t3_1_004", "template/3/200130004/", 3, 1));
				resList.add(  initItem("t3_1_005", "template/3/200130005/", 3, 1));
				resList.add(  initItem("t3_1_006", "template/3/200130006/", 3, 1));
			}
			
			if(mode == 1 || mode == -1){				
				resList.add(  initItem("t3_2_005", "template/3/200230005/", 3, 2));
				resList.add(  initItem("t3_2_006", "template/3/200230006/", 3, 2));
				resList.add(  initItem("t3_2_007", "template/3/200230007/", 3, 2));
				resList.add(  initItem("t3_2_008", "template/3/200230008/", 3, 2));
				resList.add(  initItem("t3_2_009", "template/3/200230009/", 3, 2));
				resList.add(  initItem("t3_2_018", "template/3/200230018/", 3, 2));
				resList.add(  initItem("t3_2_019", "template/3/200230019/", 3, 2));
				resList.add(  initItem("t3_2_020", "template/3/200230020/", 3, 2));
				resList.add(  initItem("t3_2_021", "template/3/200230021/", 3, 2));
				resList.add(  initItem("t3_2_022", "template/3/200230022/", 3, 2));
				resList.add(  initItem("t3_2_023", "template/3/200230023/", 3, 2));
				resList.add(  initItem("t3_2_024", "template/3/200230024/", 3, 2));
				resList.add(  initItem("t3_2_025", "template/3/200230025/", 3, 2));
				resList.add(  initItem("t3_2_034", "template/3/200230034/", 3, 2));
				resList.add(  initItem("t3_2_035", "template/3/200230035/", 3, 2));
				resList.add(  initItem("t3_2_036", "template/3/200230036/", 3, 2));
				resList.add(  initItem("t3_2_037", "template/3/200230037/", 3, 2));
				resList.add(  initItem("t3_2_038", "template/3/200230038/", 3, 2));
				resList.add(  initItem("t3_2_039", "template/3/200230039/", 3, 2));
				resList.add(  initItem("t3_2_040", "template/3/200230040/", 3, 2));
			}
		}
		
		// When both arguments are -1, entries are ordered by photo count ascending and then by
		// mode. The 21 two-photo and 26 three-photo entries come first, so these four-photo rows
		// start at position 47.
		if(photoAmount == 4 || photoAmount == -1){
			if(mode == 0 || mode == -1){
				resList.add( initItem("t4_1_001", "template/4/200140001/", 4, 1));
				resList.add( initItem("t4_1_002", "template/4/200140002/", 4, 1));
				resList.add( initItem("t4_1_003", "template/4/200140003/", 4, 1));
				resList.add( initItem("t4_1_004", "template/4/200140004/", 4, 1));
				resList.add( initItem("t4_1_005", "template/4/200140005/", 4, 1));
				resList.add( initItem("t4_1_006", "template/4/200140006/", 4, 1));
				resList.add( initItem("t4_1_007", "template/4/200140007/", 4, 1));
				resList.add( initItem("t4_1_008", "template/4/200140008/", 4, 1));
				resList.add( initItem("t4_1_009", "template/4/200140009/", 4, 1));
				resList.add( initItem("t4_1_010", "template/4/200140010/", 4, 1));
				resList.add( initItem("t4_1_011", "template/4/200140011/", 4, 1));
				resList.add( initItem("t4_1_012", "template/4/200140012/", 4, 1));
				resList.add( initItem("t4_1_013", "template/4/200140013/", 4, 1));
				resList.add( initItem("t4_1_014", "template/4/200140014/", 4, 1));
			}
			
			if(mode == 1 || mode == -1){				
				resList.add( initItem("t4_2_001", "template/4/200240001/", 4, 2));
				resList.add( initItem("t4_2_002", "template/4/200240002/", 4, 2));
				resList.add( initItem("t4_2_003", "template/4/200240003/", 4, 2));
				resList.add( initItem("t4_2_006", "template/4/200240006/", 4, 2));
				resList.add( initItem("t4_2_008", "template/4/200240008/", 4, 2));
				resList.add( initItem("t4_2_010", "template/4/200240010/", 4, 2));
				resList.add( initItem("t4_2_012", "template/4/200240012/", 4, 2));
				resList.add( initItem("t4_2_013", "template/4/200240013/", 4, 2));
				resList.add( initItem("t4_2_014", "template/4/200240014/", 4, 2));
				resList.add( initItem("t4_2_015", "template/4/200240015/", 4, 2));
				resList.add( initItem("t4_2_016", "template/4/200240016/", 4, 2));
				resList.add( initItem("t4_2_017", "template/4/200240017/", 4, 2));
			}
		}
		
		// The five-photo block contributes 13 mode-1 and 11 mode-2 entries.
		if(photoAmount == 5 || photoAmount == -1){			
			if(mode == 0 || mode == -1){	
				resList.add( initItem("t5_1_001", "template/5/200150001/", 5, 1));
				resList.add( initItem("t5_1_002", "template/5/200150002/", 5, 1));
				resList.add( initItem("t5_1_003", "template/5/200150003/", 5, 1));
				resList.add( initItem("t5_1_004", "template/5/200150004/", 5, 1));
				resList.add( initItem("t5_1_005", "template/5/200150005/", 5, 1));
				resList.add( initItem("t5_1_006", "template/5/200150006/", 5, 1));
				resList.add( initItem("t5_1_007", "template/5/200150007/", 5, 1));
				resList.add( initItem("t5_1_008", "template/5/200150008/", 5, 1));
				resList.add( initItem("t5_1_009", "template/5/200150009/", 5, 1));
				resList.add( initItem("t5_1_010", "template/5/200150010/", 5, 1));
				resList.add( initItem("t5_1_011", "template/5/200150011/", 5, 1));
				resList.add( initItem("t5_1_012", "template/5/200150012/", 5, 1));
				resList.add( initItem("t5_1_013", "template/5/200150013/", 5, 1));			
			}
			
			if(mode == 1 || mode == -1){				
				resList.add(initItem("t5_2_001", "template/5/200250001/", 5, 2));
				resList.add(initItem("t5_2_002", "template/5/200250002/", 5, 2));
				resList.add(initItem("t5_2_003", "template/5/200250003/", 5, 2));
				resList.add(initItem("t5_2_004", "template/5/200250004/", 5, 2));				
				resList.add(initItem("t5_2_005", "template/5/200250005/", 5, 2));
				resList.add(initItem("t5_2_006", "template/5/200250006/", 5, 2));
				resList.add(initItem("t5_2_008", "template/5/200250008/", 5, 2));				
				resList.add(initItem("t5_2_011", "template/5/200250011/", 5, 2));
				resList.add(initItem("t5_2_012", "template/5/200250012/", 5, 2));
				resList.add(initItem("t5_2_015", "template/5/200250015/", 5, 2));				
				resList.add(initItem("t5_2_016", "template/5/200250016/", 5, 2));				
			}
		}
		
		// The six-photo block has 11 mode-1 entries but only 2 mode-2 entries, so a mode filter of
		// 1 here yields a short list.
		if(photoAmount == 6 || photoAmount == -1){	
			if(mode == 0 || mode == -1){	
				resList.add( initItem("t6_1_001", "template/6/200160001/", 6, 1));
				resList.add( initItem("t6_1_002", "template/6/200160002/", 6, 1));
				resList.add( initItem("t6_1_003", "template/6/200160003/", 6, 1));
				resList.add( initItem("t6_1_004", "template/6/200160004/", 6, 1));
				resList.add( initItem("t6_1_005", "template/6/200160005/", 6, 1));
				resList.add( initItem("t6_1_006", "template/6/200160006/", 6, 1));
				resList.add( initItem("t6_1_007", "template/6/200160007/", 6, 1));
				resList.add( initItem("t6_1_008", "template/6/200160008/", 6, 1));
				resList.add( initItem("t6_1_009", "template/6/200160009/", 6, 1));
				resList.add( initItem("t6_1_010", "template/6/200160010/", 6, 1));
				resList.add( initItem("t6_1_011", "template/6/200160011/", 6, 1));		
			}
			
			if(mode == 1 || mode == -1){				
				resList.add( initItem("t6_2_001", "template/6/200260001/", 6, 2));
				resList.add( initItem("t6_2_002", "template/6/200260002/", 6, 2));		
			}
		}
		
		// The seven-photo block holds 8 mode-1 entries and a single mode-2 entry.
		if(photoAmount == 7 || photoAmount == -1){	
			if(mode == 0 || mode == -1){	
				resList.add( initItem("t7_1_001", "template/7/200170001/", 7, 1));
				resList.add( initItem("t7_1_002", "template/7/200170002/", 7, 1));
				resList.add( initItem("t7_1_003", "template/7/200170003/", 7, 1));
				resList.add( initItem("t7_1_004", "template/7/200170004/", 7, 1));
				resList.add( initItem("t7_1_005", "template/7/200170005/", 7, 1));
				resList.add( initItem("t7_1_006", "template/7/200170006/", 7, 1));
				resList.add( initItem("t7_1_007", "template/7/200170007/", 7, 1));
				resList.add( initItem("t7_1_008", "template/7/200170008/", 7, 1));
			}			
		
			if(mode == 1 || mode == -1){				
				resList.add( initItem("t7_2_001", "template/7/200270001/", 7, 2));
			}
		}
		
		// The eight-photo block holds 12 mode-1 entries and a single mode-2 entry.
		if(photoAmount == 8 || photoAmount == -1){
			if(mode == 0 || mode == -1){	
				resList.add( initItem("t8_1_001", "template/8/200180001/", 8, 1));
				resList.add( initItem("t8_1_002", "template/8/200180002/", 8, 1));
				resList.add( initItem("t8_1_003", "template/8/200180003/", 8, 1));
				resList.add( initItem("t8_1_004", "template/8/200180004/", 8, 1));
				resList.add( initItem("t8_1_005", "template/8/200180005/", 8, 1));
				resList.add( initItem("t8_1_006", "template/8/200180006/", 8, 1));
				resList.add( initItem("t8_1_007", "template/8/200180007/", 8, 1));
				resList.add( initItem("t8_1_008", "template/8/200180008/", 8, 1));
				resList.add( initItem("t8_1_009", "template/8/200180009/", 8, 1));
				resList.add( initItem("t8_1_010", "template/8/200180010/", 8, 1));
				resList.add( initItem("t8_1_011", "template/8/200180011/", 8, 1));
				resList.add( initItem("t8_1_012", "template/8/200180012/", 8, 1));
			}
	
			if(mode == 1 || mode == -1){				
				resList.add( initItem("t8_2_001", "template/8/200280001/", 8, 2));
			}
		}
		
		// The nine-photo block closes the table with 10 mode-1 and 3 mode-2 entries. It is the
		// last block, so these are the final positions of the wildcard list.
		if(photoAmount == 9 || photoAmount == -1){	
			if(mode == 0 || mode == -1){	
				resList.add( initItem("t9_1_001", "template/9/200190001/", 9, 1));
				resList.add( initItem("t9_1_002", "template/9/200190002/", 9, 1));
				resList.add( initItem("t9_1_003", "template/9/200190003/", 9, 1));
				resList.add( initItem("t9_1_004", "template/9/200190004/", 9, 1));
				resList.add( initItem("t9_1_005", "template/9/200190005/", 9, 1));
				resList.add( initItem("t9_1_006", "template/9/200190006/", 9, 1));
				resList.add( initItem("t9_1_007", "template/9/200190007/", 9, 1));
				resList.add( initItem("t9_1_008", "template/9/200190008/", 9, 1));
				resList.add( initItem("t9_1_009", "template/9/200190009/", 9, 1));
				resList.add( initItem("t9_1_010", "template/9/200190010/", 9, 1));
			}
			
			if(mode == 1 || mode == -1){				
				resList.add( initItem("t9_2_001", "template/9/200290001/", 9, 2));
				resList.add( initItem("t9_2_002", "template/9/200290002/", 9, 2));
				resList.add( initItem("t9_2_003", "template/9/200290003/", 9, 2));
			}		
		}		
	}
	
	/**
	 * Creates one template resource from a name, an asset folder prefix, a photo count and a
	 * stored mode. It adds the manager's Context and mRatio to each item. The path must end with a
	 * slash, because the icon file name is built by plain string concatenation.
	 */
	public PuzzleRes initItem(String name, String path, int photoAmount, int mode ){
		PuzzleRes item = new PuzzleRes();
		item.setContext(mContext);
		item.setName(name);
		item.setPuzzlePath(path);		
		// The icon is located in the app's assets, using the template path as its folder.
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setPhotoAmount(photoAmount);
		item.setMode(mode);
		item.setRatio(mRatio);		
		// With ratio 1 the icon becomes the path followed by aurona_1.png, for example
		// template/2/200120001/aurona_1.png. Only ratios 1 and 2 set an icon file name at all; for
		// any other ratio none is set here.
		if( mRatio == 1){	
			item.setIconFileName(path + "aurona_1.png");
		}
		if( mRatio == 2){	
			item.setIconFileName(path + "aurona_2.png");
		}
		return item;
	}
	
	/**
	 * Reports how many entries survived the constructor's filter. It is 0 when the photoAmount or
	 * mode arguments matched no block.
	 */
	public int getCount() {
		return resList.size();
	}

	/**
	 * Returns the entry at the given list index, following the table order built in the
	 * constructor. An index outside 0 to getCount() - 1 makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}

	/**
	 * Scans the list from the start and returns the first entry whose name matches exactly. It
	 * returns null when no entry matches, for example when the name belongs to a template excluded
	 * by the constructor's filter.
	 */
	public WBRes getRes(String name) {		
		WBRes res = null;
		for (int i = 0; i < resList.size(); i++) {
			WBRes r = resList.get(i);
			// compareTo returns 0 only for identical strings, so the match is case-sensitive.
			// Passing a null name makes String.compareTo throw NullPointerException as soon as the
			// list has at least one entry.
			if (r.getName().compareTo(name) == 0) {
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
}
