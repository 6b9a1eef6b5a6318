/*
 * Builds a fixed, in-memory list of frame background entries for a collage and serves them through
 * the WBManager lookup interface, by position or by name. The constructor fills the list once, and
 * only when the ratio is 1, by calling initItem for each entry. Each entry pairs a colour read
 * from the app's resources with an icon path and a foreground image path. For any other ratio the
 * list stays empty, so getCount returns 0 and every getRes(int) call fails.
 */
package com.miribex.collagelab.manager;

import android.content.Context;

import com.miribex.collagelab.R;
import com.miribex.collagelab.resource.FramePuzzleBgRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

public class FrameBgManager implements WBManager {

    private Context mContext;
    /**
     * Filled only by the constructor and never changed afterwards in this class; its order is the
     * order that positions in getRes(int) refer to.
     */
    private List<FramePuzzleBgRes> resList = new ArrayList<>();
    /**
     * Copied onto every entry by initItem; only the value 1 produces any entries.
     */
    private int mRatio = 1;


    /**
     * The context and ratio must be assigned before the list is built, because initItem reads both
     * fields for every entry it creates.
     */
    public FrameBgManager(Context context, int ratio) {
        this.mContext = context;
        this.mRatio = ratio;
        resList.clear();
        // Twenty entries with unique names f_bg_001 to f_bg_020. The five colour and image pairs
        // repeat in order, so entry n uses pair ((n - 1) mod 5) + 1; for example f_bg_007 gets
        // frame_color_2 with frame2_icon.png and frame2.png.
        if (mRatio == 1) {
            resList.add(initItem("f_bg_001", mContext.getResources().getColor(R.color.frame_color_1), "framecollage/framebg/frame1_icon.png", "framecollage/framebg/frame1.png"));
            resList.add(initItem("f_bg_002", mContext.getResources().getColor(R.color.frame_color_2), "framecollage/framebg/frame2_icon.png", "framecollage/framebg/frame2.png"));
            resList.add(initItem("f_bg_003", mContext.getResources().getColor(R.color.frame_color_3), "framecollage/framebg/frame3_icon.png", "framecollage/framebg/frame3.png"));
            resList.add(initItem("f_bg_004", mContext.getResources().getColor(R.color.frame_color_4), "framecollage/framebg/frame4_icon.png", "framecollage/framebg/frame4.png"));
            resList.add(initItem("f_bg_005", mContext.getResources().getColor(R.color.frame_color_5), "framecollage/framebg/frame5_icon.png", "framecollage/framebg/frame5.png"));
            resList.add(initItem("f_bg_006", mContext.getResources().getColor(R.color.frame_color_1), "framecollage/framebg/frame1_icon.png", "framecollage/framebg/frame1.png"));
            resList.add(initItem("f_bg_007", mContext.getResources().getColor(R.color.frame_color_2), "framecollage/framebg/frame2_icon.png", "framecollage/framebg/frame2.png"));
            resList.add(initItem("f_bg_008", mContext.getResources().getColor(R.color.frame_color_3), "framecollage/framebg/frame3_icon.png", "framecollage/framebg/frame3.png"));
            resList.add(initItem("f_bg_009", mContext.getResources().getColor(R.color.frame_color_4), "framecollage/framebg/frame4_icon.png", "framecollage/framebg/frame4.png"));
            resList.add(initItem("f_bg_010", mContext.getResources().getColor(R.color.frame_color_5), "framecollage/framebg/frame5_icon.png", "framecollage/framebg/frame5.png"));
            resList.add(initItem("f_bg_011", mContext.getResources().getColor(R.color.frame_color_1), "framecollage/framebg/frame1_icon.png", "framecollage/framebg/frame1.png"));
            resList.add(initItem("f_bg_012", mContext.getResources().getColor(R.color.frame_color_2), "framecollage/framebg/frame2_icon.png", "framecollage/framebg/frame2.png"));
            resList.add(initItem("f_bg_013", mContext.getResources().getColor(R.color.frame_color_3), "framecollage/framebg/frame3_icon.png", "framecollage/framebg/frame3.png"));
            resList.add(initItem("f_bg_014", mContext.getResources().getColor(R.color.frame_color_4), "framecollage/framebg/frame4_icon.png", "framecollage/framebg/frame4.png"));
            resList.add(initItem("f_bg_015", mContext.getResources().getColor(R.color.frame_color_5), "framecollage/framebg/frame5_icon.png", "framecollage/framebg/frame5.png"));
            resList.add(initItem("f_bg_016", mContext.getResources().getColor(R.color.frame_color_1), "framecollage/framebg/frame1_icon.png", "framecollage/framebg/frame1.png"));
            resList.add(initItem("f_bg_017", mContext.getResources().getColor(R.color.frame_color_2), "framecollage/framebg/frame2_icon.png", "framecollage/framebg/frame2.png"));
            resList.add(initItem("f_bg_018", mContext.getResources().getColor(R.color.frame_color_3), "framecollage/framebg/frame3_icon.png", "framecollage/framebg/frame3.png"));
            resList.add(initItem("f_bg_019", mContext.getResources().getColor(R.color.frame_color_4), "framecollage/framebg/frame4_icon.png", "framecollage/framebg/frame4.png"));
            resList.add(initItem("f_bg_020", mContext.getResources().getColor(R.color.frame_color_5), "framecollage/framebg/frame5_icon.png", "framecollage/framebg/frame5.png"));
        }

    }

    /**
     * Creates one entry from the given values plus this manager's current context and ratio, with
     * the icon location always set to LocationType.ASSERT and the foreground path stored as given.
     * It only returns the entry; adding it to the list is left to the caller.
     */
    public FramePuzzleBgRes initItem(String name, int frameColor, String iconPath, String forePath) {
        FramePuzzleBgRes item = new FramePuzzleBgRes();
        item.setContext(mContext);
        item.setName(name);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setRatio(mRatio);
        item.setIconFileName(iconPath);
        item.setFrameBackgroundColor(frameColor);
        item.setFrameForeground(forePath);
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
