/*
 * Builds an in-memory list of collage layout entries, filtered by how many photos they hold, and
 * serves them through WBManager by position or by name. The constructor picks groups by
 * photoAmount and ratio: 1 adds fifteen one-photo layouts, 4 adds five four-photo layouts, and -1
 * adds both for twenty in all. Any other amount, or a ratio other than 1, leaves the list empty.
 * Each entry comes from initItem, which reads mContext and mRatio, so both are assigned before the
 * list is filled.
 */
package com.miribex.collagelab.manager;

import android.content.Context;

import com.miribex.collagelab.resource.FramePuzzleBgRes;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

public class FrameManager implements WBManager {

    private Context mContext;
    private List<PuzzleRes> resList = new ArrayList<>();
    private int mRatio = 1;
    private FramePuzzleBgRes mBgRes = null;


    public FrameManager(Context context, int photoAmount, int ratio, FramePuzzleBgRes bgRes) {
        this.mContext = context;
        this.mRatio = ratio;
        mBgRes = bgRes;

        resList.clear();
        // The one-photo group cycles through three layout folders, so t1_1_004 points at the same
        // folder as t1_1_001 while the names stay unique.
        if ((photoAmount == 1 || photoAmount == -1) && mRatio == 1) {
            resList.add(initItem("t1_1_001", "framecollage/1/200110001/", 1));
            resList.add(initItem("t1_1_002", "framecollage/1/200110002/", 1));
            resList.add(initItem("t1_1_003", "framecollage/1/200110003/", 1));
            resList.add(initItem("t1_1_004", "framecollage/1/200110001/", 1));
            resList.add(initItem("t1_1_005", "framecollage/1/200110002/", 1));
            resList.add(initItem("t1_1_006", "framecollage/1/200110003/", 1));
            resList.add(initItem("t1_1_007", "framecollage/1/200110001/", 1));
            resList.add(initItem("t1_1_008", "framecollage/1/200110002/", 1));
            resList.add(initItem("t1_1_009", "framecollage/1/200110003/", 1));
            resList.add(initItem("t1_1_010", "framecollage/1/200110001/", 1));
            resList.add(initItem("t1_1_011", "framecollage/1/200110002/", 1));
            resList.add(initItem("t1_1_012", "framecollage/1/200110003/", 1));
            resList.add(initItem("t1_1_013", "framecollage/1/200110001/", 1));
            resList.add(initItem("t1_1_014", "framecollage/1/200110002/", 1));
            resList.add(initItem("t1_1_015", "framecollage/1/200110003/", 1));
        }

        // Checked independently of the first block, so -1 passes both. The one-photo entries then
        // sit at positions 0 to 14 and the four-photo ones at 15 to 19. All five four-photo
        // entries share one folder.
        if ((photoAmount == 4 || photoAmount == -1) && mRatio == 1) {
            resList.add(initItem("t1_4_001", "framecollage/4/200110001/", 4));
            resList.add(initItem("t1_4_002", "framecollage/4/200110001/", 4));
            resList.add(initItem("t1_4_003", "framecollage/4/200110001/", 4));
            resList.add(initItem("t1_4_004", "framecollage/4/200110001/", 4));
            resList.add(initItem("t1_4_005", "framecollage/4/200110001/", 4));
        }

    }

    /**
     * Builds the icon path by appending aurona.png to the folder path, so
     * framecollage/1/200110002/ becomes framecollage/1/200110002/aurona.png; the path therefore
     * needs its trailing slash. The photoAmount argument is stored on the entry and is separate
     * from the constructor's filter.
     */
    public PuzzleRes initItem(String name, String path, int photoAmount) {
        PuzzleRes item = new PuzzleRes();
        item.setContext(mContext);
        item.setName(name);
        item.setPuzzlePath(path);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setPhotoAmount(photoAmount);
        item.setRatio(mRatio);
        item.setIconFileName(path + "aurona.png");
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
        for (int i = 0; i < resList.size(); i++) {
            WBRes r = resList.get(i);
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
