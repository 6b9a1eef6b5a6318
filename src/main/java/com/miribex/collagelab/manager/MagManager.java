/*
 * Builds a fixed catalog of magazine-style collage templates when constructed, filtered by photo
 * count and mode, and serves it through the WBManager interface. The constructor appends PuzzleRes
 * entries in a set order: photo counts 1 through 5, and within each count mode 1 before mode 2. A
 * value of -1 for either argument acts as a wildcard that selects every group on that axis. Each
 * entry comes from initItem, which stamps it with the context and ratio stored on the instance and
 * derives its icon file from its folder path. Callers then read entries by list position or by
 * exact name, and none of the methods shown change the list after construction.
 */
package com.miribex.collagelab.manager;

import android.content.Context;

import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers can page through the templates by index from 0 to getCount() - 1, or look one up by
 * name.
 */
public class MagManager implements WBManager {

    /**
     * Holds entries in insertion order, so each index returned by getRes(int) depends on which
     * groups the constructor appended and in what sequence.
     */
    private List<PuzzleRes> resList = new ArrayList<PuzzleRes>();
    /**
     * Handed to every PuzzleRes built in initItem, so it must be assigned before the first
     * initItem call.
     */
    private Context mContext;
    /**
     * The default of 1 is replaced in the constructor before any item is built, and initItem
     * copies this field into each item.
     */
    private int mRatio = 1;

    /**
     * photoAmount selects a group from 1 to 5 and mode selects 1 or 2; -1 matches all of either.
     * Any other value matches no group and leaves the list empty, so getCount() returns 0. For
     * example, photoAmount 3 with mode 2 yields only the fifteen m3_2 entries. photoAmount 3 with
     * mode -1 yields thirty: the m3_1 entries at indices 0 to 14, then the m3_2 entries.
     */
    public MagManager(Context context, int photoAmount, int mode, int ratio) {
        // Both fields are assigned before the first initItem call below, because initItem reads
        // them.
        mContext = context;
        mRatio = ratio;

        resList.clear();
        // The photo-count blocks are separate if statements, not an else chain, so with -1 each
        // block runs in turn and adds to the same list. With both arguments -1 the list holds 144
        // entries: m1_1_001 at index 0 and m5_2_022 at index 143.
        if (photoAmount == 1 || photoAmount == -1) {
            if (mode == 1 || mode == -1) {
                // Each call passes the template name, its asset folder ending in a slash, the
                // photo count and the mode matching the enclosing conditions, and a fifth argument
                // of 2.
                resList.add(initItem("m1_1_001", "mag/1/200110001/", 1, 1, 2));
                resList.add(initItem("m1_1_004", "mag/1/200110004/", 1, 1, 2));
                resList.add(initItem("m1_1_005", "mag/1/200110005/", 1, 1, 2));
                resList.add(initItem("m1_1_006", "mag/1/200110006/", 1, 1, 2));
                resList.add(initItem("m1_1_007", "mag/1/200110007/", 1, 1, 2));
                resList.add(initItem("m1_1_008", "mag/1/200110008/", 1, 1, 2));
                resList.add(initItem("m1_1_009", "mag/1/200110009/", 1, 1, 2));
                resList.add(initItem("m1_1_010", "mag/1/200110010/", 1, 1, 2));
                resList.add(initItem("m1_1_012", "mag/1/200110012/", 1, 1, 2));
                resList.add(initItem("m1_1_023", "mag/1/200110023/", 1, 1, 2));
                resList.add(initItem("m1_1_024", "mag/1/200110024/", 1, 1, 2));
                resList.add(initItem("m1_1_030", "mag/1/200110030/", 1, 1, 2));
                resList.add(initItem("m1_1_032", "mag/1/200110032/", 1, 1, 2));
                resList.add(initItem("m1_1_038", "mag/1/200110038/", 1, 1, 2));
                resList.add(initItem("m1_1_041", "mag/1/200110041/", 1, 1, 2));
            }

            if (mode == 2 || mode == -1) {
                resList.add(initItem("m1_2_001", "mag/1/200210001/", 1, 2, 2));
                resList.add(initItem("m1_2_002", "mag/1/200210002/", 1, 2, 2));
                resList.add(initItem("m1_2_006", "mag/1/200210006/", 1, 2, 2));
                resList.add(initItem("m1_2_008", "mag/1/200210008/", 1, 2, 2));
                resList.add(initItem("m1_2_009", "mag/1/200210009/", 1, 2, 2));
                resList.add(initItem("m1_2_010", "mag/1/200210010/", 1, 2, 2));
                resList.add(initItem("m1_2_013", "mag/1/200210013/", 1, 2, 2));
                resList.add(initItem("m1_2_016", "mag/1/200210016/", 1, 2, 2));
                resList.add(initItem("m1_2_017", "mag/1/200210017/", 1, 2, 2));
                resList.add(initItem("m1_2_019", "mag/1/200210019/", 1, 2, 2));
                resList.add(initItem("m1_2_020", "mag/1/200210020/", 1, 2, 2));
                resList.add(initItem("m1_2_022", "mag/1/200210022/", 1, 2, 2));
                resList.add(initItem("m1_2_025", "mag/1/200210025/", 1, 2, 2));
                resList.add(initItem("m1_2_032", "mag/1/200210032/", 1, 2, 2));
                resList.add(initItem("m1_2_037", "mag/1/200210037/", 1, 2, 2));
            }
        }

        // With both arguments -1 the 2-photo entries start at index 30, after the thirty 1-photo
        // entries.
        if (photoAmount == 2 || photoAmount == -1) {
            if (mode == 1 || mode == -1) {
                resList.add(initItem("m2_1_001", "mag/2/200120001/", 2, 1, 2));
                resList.add(initItem("m2_1_002", "mag/2/200120002/", 2, 1, 2));
                resList.add(initItem("m2_1_003", "mag/2/200120003/", 2, 1, 2));
                resList.add(initItem("m2_1_005", "mag/2/200120005/", 2, 1, 2));
                resList.add(initItem("m2_1_006", "mag/2/200120006/", 2, 1, 2));
                resList.add(initItem("m2_1_007", "mag/2/200120007/", 2, 1, 2));
                resList.add(initItem("m2_1_009", "mag/2/200120009/", 2, 1, 2));
                resList.add(initItem("m2_1_012", "mag/2/200120012/", 2, 1, 2));
                resList.add(initItem("m2_1_013", "mag/2/200120013/", 2, 1, 2));
                resList.add(initItem("m2_1_014", "mag/2/200120014/", 2, 1, 2));
                resList.add(initItem("m2_1_018", "mag/2/200120018/", 2, 1, 2));
                resList.add(initItem("m2_1_023", "mag/2/200120023/", 2, 1, 2));
                resList.add(initItem("m2_1_024", "mag/2/200120024/", 2, 1, 2));
                resList.add(initItem("m2_1_026", "mag/2/200120026/", 2, 1, 2));
                resList.add(initItem("m2_1_027", "mag/2/200120027/", 2, 1, 2));
            }
            if (mode == 2 || mode == -1) {
                resList.add(initItem("m2_2_002", "mag/2/200220002/", 2, 2, 2));
                resList.add(initItem("m2_2_003", "mag/2/200220003/", 2, 2, 2));
                resList.add(initItem("m2_2_004", "mag/2/200220004/", 2, 2, 2));
                resList.add(initItem("m2_2_007", "mag/2/200220007/", 2, 2, 2));
                resList.add(initItem("m2_2_008", "mag/2/200220008/", 2, 2, 2));
                resList.add(initItem("m2_2_017", "mag/2/200220017/", 2, 2, 2));
                resList.add(initItem("m2_2_020", "mag/2/200220020/", 2, 2, 2));
                resList.add(initItem("m2_2_021", "mag/2/200220021/", 2, 2, 2));
                resList.add(initItem("m2_2_024", "mag/2/200220024/", 2, 2, 2));
                resList.add(initItem("m2_2_026", "mag/2/200220026/", 2, 2, 2));
                resList.add(initItem("m2_2_027", "mag/2/200220027/", 2, 2, 2));
                resList.add(initItem("m2_2_028", "mag/2/200220028/", 2, 2, 2));
                resList.add(initItem("m2_2_029", "mag/2/200220029/", 2, 2, 2));
                resList.add(initItem("m2_2_030", "mag/2/200220030/", 2, 2, 2));
                resList.add(initItem("m2_2_033", "mag/2/200220033/", 2, 2, 2));
            }
        }

        // With both arguments -1 the 3-photo entries start at index 60.
        if (photoAmount == 3 || photoAmount == -1) {
            if (mode == 1 || mode == -1) {
                resList.add(initItem("m3_1_001", "mag/3/200130001/", 3, 1, 2));
                resList.add(initItem("m3_1_004", "mag/3/200130004/", 3, 1, 2));
                resList.add(initItem("m3_1_005", "mag/3/200130005/", 3, 1, 2));
                resList.add(initItem("m3_1_006", "mag/3/200130006/", 3, 1, 2));
                resList.add(initItem("m3_1_008", "mag/3/200130008/", 3, 1, 2));
                resList.add(initItem("m3_1_010", "mag/3/200130010/", 3, 1, 2));
                resList.add(initItem("m3_1_012", "mag/3/200130012/", 3, 1, 2));
                resList.add(initItem("m3_1_015", "mag/3/200130015/", 3, 1, 2));
                resList.add(initItem("m3_1_019", "mag/3/200130019/", 3, 1, 2));
                resList.add(initItem("m3_1_021", "mag/3/200130021/", 3, 1, 2));
                resList.add(initItem("m3_1_022", "mag/3/200130022/", 3, 1, 2));
                resList.add(initItem("m3_1_026", "mag/3/200130026/", 3, 1, 2));
                resList.add(initItem("m3_1_027", "mag/3/200130027/", 3, 1, 2));
                resList.add(initItem("m3_1_028", "mag/3/200130028/", 3, 1, 2));
                resList.add(initItem("m3_1_030", "mag/3/200130030/", 3, 1, 2));
            }
            if (mode == 2 || mode == -1) {
                resList.add(initItem("m3_2_001", "mag/3/200230001/", 3, 2, 2));
                resList.add(initItem("m3_2_004", "mag/3/200230004/", 3, 2, 2));
                resList.add(initItem("m3_2_005", "mag/3/200230005/", 3, 2, 2));
                resList.add(initItem("m3_2_008", "mag/3/200230008/", 3, 2, 2));
                resList.add(initItem("m3_2_012", "mag/3/200230012/", 3, 2, 2));
                resList.add(initItem("m3_2_014", "mag/3/200230014/", 3, 2, 2));
                resList.add(initItem("m3_2_015", "mag/3/200230015/", 3, 2, 2));
                resList.add(initItem("m3_2_024", "mag/3/200230024/", 3, 2, 2));
                resList.add(initItem("m3_2_025", "mag/3/200230025/", 3, 2, 2));
                resList.add(initItem("m3_2_027", "mag/3/200230027/", 3, 2, 2));
                resList.add(initItem("m3_2_028", "mag/3/200230028/", 3, 2, 2));
                resList.add(initItem("m3_2_029", "mag/3/200230029/", 3, 2, 2));
                resList.add(initItem("m3_2_030", "mag/3/200230030/", 3, 2, 2));
                resList.add(initItem("m3_2_032", "mag/3/200230032/", 3, 2, 2));
                resList.add(initItem("m3_2_035", "mag/3/200230035/", 3, 2, 2));
            }
        }

        // Unlike the earlier groups of fifteen per mode, this group has fifteen mode-1 entries and
        // fourteen mode-2 entries. With both arguments -1 it starts at index 90.
        if (photoAmount == 4 || photoAmount == -1) {

            if (mode == 1 || mode == -1) {
                resList.add(initItem("m4_1_001", "mag/4/200140001/", 4, 1, 2));
                resList.add(initItem("m4_1_007", "mag/4/200140007/", 4, 1, 2));
                resList.add(initItem("m4_1_011", "mag/4/200140011/", 4, 1, 2));
                resList.add(initItem("m4_1_016", "mag/4/200140016/", 4, 1, 2));
                resList.add(initItem("m4_1_017", "mag/4/200140017/", 4, 1, 2));
                resList.add(initItem("m4_1_021", "mag/4/200140021/", 4, 1, 2));
                resList.add(initItem("m4_1_023", "mag/4/200140023/", 4, 1, 2));
                resList.add(initItem("m4_1_025", "mag/4/200140025/", 4, 1, 2));
                resList.add(initItem("m4_1_026", "mag/4/200140026/", 4, 1, 2));
                resList.add(initItem("m4_1_027", "mag/4/200140027/", 4, 1, 2));
                resList.add(initItem("m4_1_028", "mag/4/200140028/", 4, 1, 2));
                resList.add(initItem("m4_1_029", "mag/4/200140029/", 4, 1, 2));
                resList.add(initItem("m4_1_030", "mag/4/200140030/", 4, 1, 2));
                resList.add(initItem("m4_1_031", "mag/4/200140031/", 4, 1, 2));
                resList.add(initItem("m4_1_033", "mag/4/200140033/", 4, 1, 2));

            }
            if (mode == 2 || mode == -1) {
                resList.add(initItem("m4_2_001", "mag/4/200240001/", 4, 2, 2));
                resList.add(initItem("m4_2_003", "mag/4/200240003/", 4, 2, 2));
                resList.add(initItem("m4_2_008", "mag/4/200240008/", 4, 2, 2));
                resList.add(initItem("m4_2_010", "mag/4/200240010/", 4, 2, 2));
                resList.add(initItem("m4_2_012", "mag/4/200240012/", 4, 2, 2));
                resList.add(initItem("m4_2_013", "mag/4/200240013/", 4, 2, 2));
                resList.add(initItem("m4_2_014", "mag/4/200240014/", 4, 2, 2));
                resList.add(initItem("m4_2_016", "mag/4/200240016/", 4, 2, 2));
                resList.add(initItem("m4_2_019", "mag/4/200240019/", 4, 2, 2));
                resList.add(initItem("m4_2_022", "mag/4/200240022/", 4, 2, 2));
                resList.add(initItem("m4_2_026", "mag/4/200240026/", 4, 2, 2));
                resList.add(initItem("m4_2_027", "mag/4/200240027/", 4, 2, 2));
                resList.add(initItem("m4_2_028", "mag/4/200240028/", 4, 2, 2));
                resList.add(initItem("m4_2_030", "mag/4/200240030/", 4, 2, 2));
            }
        }

        // Holds thirteen mode-1 and twelve mode-2 entries. With both arguments -1 it starts at
        // index 119, so its last entry lands at index 143.
        if (photoAmount == 5 || photoAmount == -1) {

            if (mode == 1 || mode == -1) {
                resList.add(initItem("m5_1_001", "mag/5/200150001/", 5, 1, 2));
                resList.add(initItem("m5_1_007", "mag/5/200150007/", 5, 1, 2));
                resList.add(initItem("m5_1_014", "mag/5/200150014/", 5, 1, 2));
                resList.add(initItem("m5_1_015", "mag/5/200150015/", 5, 1, 2));
                resList.add(initItem("m5_1_016", "mag/5/200150016/", 5, 1, 2));
                resList.add(initItem("m5_1_017", "mag/5/200150017/", 5, 1, 2));
                resList.add(initItem("m5_1_019", "mag/5/200150019/", 5, 1, 2));
                resList.add(initItem("m5_1_020", "mag/5/200150020/", 5, 1, 2));
                resList.add(initItem("m5_1_021", "mag/5/200150021/", 5, 1, 2));
                resList.add(initItem("m5_1_024", "mag/5/200150024/", 5, 1, 2));
                resList.add(initItem("m5_1_025", "mag/5/200150025/", 5, 1, 2));
                resList.add(initItem("m5_1_026", "mag/5/200150026/", 5, 1, 2));
                resList.add(initItem("m5_1_027", "mag/5/200150027/", 5, 1, 2));

            }
            if (mode == 2 || mode == -1) {
                resList.add(initItem("m5_2_002", "mag/5/200250002/", 5, 2, 2));
                resList.add(initItem("m5_2_003", "mag/5/200250003/", 5, 2, 2));
                resList.add(initItem("m5_2_004", "mag/5/200250004/", 5, 2, 2));
                resList.add(initItem("m5_2_010", "mag/5/200250010/", 5, 2, 2));
                resList.add(initItem("m5_2_011", "mag/5/200250011/", 5, 2, 2));
                resList.add(initItem("m5_2_014", "mag/5/200250014/", 5, 2, 2));
                resList.add(initItem("m5_2_016", "mag/5/200250016/", 5, 2, 2));
                resList.add(initItem("m5_2_017", "mag/5/200250017/", 5, 2, 2));
                resList.add(initItem("m5_2_018", "mag/5/200250018/", 5, 2, 2));
                resList.add(initItem("m5_2_019", "mag/5/200250019/", 5, 2, 2));
                resList.add(initItem("m5_2_020", "mag/5/200250020/", 5, 2, 2));
                resList.add(initItem("m5_2_022", "mag/5/200250022/", 5, 2, 2));
            }
        }

    }


    /**
     * Builds one template entry from the given name, folder path, photo count and mode. The ratio
     * on the item comes from mRatio, which the constructor sets.
     */
    public PuzzleRes initItem(String name, String imagePath, int photoAmount, int mode, int ratio) {
        PuzzleRes item = new PuzzleRes();
        item.setContext(mContext);
        item.setName(name);
        item.setPuzzlePath(imagePath);
        // Every entry gets the ASSERT location type, which goes with the relative folder paths
        // passed in from the constructor.
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setPhotoAmount(photoAmount);
        item.setMode(mode);
        item.setRatio(mRatio);

        // Appends the file name straight to the folder path, so the path must end in a slash. For
        // example, "mag/3/200230005/" gives "mag/3/200230005/thumbnail.post".
        item.setIconFileName(imagePath + "thumbnail.post");

        return item;
    }

    @Override
    public WBRes getRes(int index) {
        // No bounds check here: an index below 0 or at or above getCount() makes ArrayList throw
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    @Override
    public int getCount() {
        // Equals the number of entries the constructor's filters selected, from 0 for unmatched
        // arguments up to 144 when both are -1.
        return resList.size();
    }

    @Override
    public boolean isRes(String resName) {
        // Returns false for any name without looking at resList.
        return false;
    }

    @Override
    public WBRes getRes(String name) {
        // Stays null when no entry matches, so callers must handle a null result.
        WBRes res = null;
        // Scans linearly in insertion order, at most 144 steps for the full catalog.
        for (int i = 0; i < resList.size(); ++i) {

            WBRes r = resList.get(i);
            // compareTo returning 0 means an exact, case-sensitive match. A null name makes
            // String.compareTo throw NullPointerException instead of returning null. The break
            // keeps the first match, though the names built in the constructor are all distinct.
            if (r.getName().compareTo(name) == 0) {
                res = r;
                break;
            }

        }
        return res;
    }
}
