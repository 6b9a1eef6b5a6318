/*
 * Tells a frame picker how many pages to show and builds a manager for each page of frames or
 * backgrounds, all from the context given at construction. The page count reads the stored mode.
 * The two builders take their page and mode from their arguments, not from the fields.
 */
package com.miribex.collagelab.enumoperations;

import android.content.Context;

import com.miribex.collagelab.manager.FrameBgManager;
import com.miribex.collagelab.manager.FrameManager;
import com.miribex.collagelab.resource.FramePuzzleBgRes;

public class FrameSelectOperation {

    private Context mContext;
    private int mMode = 0;
    private int mRatio = 1;

    /**
     * With this constructor the mode stays 0 and the ratio stays 1.
     */
    public FrameSelectOperation(Context context) {
        this.mContext = context;
    }

    public FrameSelectOperation(Context context, int mode, int ratio) {
        this.mContext = context;
        this.mMode = mode;
        this.mRatio = ratio;
    }

    /**
     * The count depends only on the mode: mode 0 (FrameManager's 20 frames) and any other value
     * (FrameBgManager's 20 backgrounds) both give 2 pages of 12.
     */
    public int getPageCount() {
        int count = 0;
        if (mMode == 0) {
            count = 2;
        } else {
            count = 2;
        }
        return count;
    }

    public String getPageTitleByIndex(int index) {
        String title = "";
        return title;
    }


    /*
     * 根据页码得到Manager
     */
    public FrameManager getManagerByPage(int page, int mode, FramePuzzleBgRes bgRes) {
        // Each call builds a new FrameManager, so asking twice for the same page gives two
        // separate managers; bgRes is passed on as given and may be null.
        return new FrameManager(mContext, page,mode, bgRes);
    }

    public FrameBgManager getFrameBgManagerByPage(int mode) {
        // No page goes in here: each call builds a new FrameBgManager from the stored context and
        // the given mode.
        return new FrameBgManager(mContext,mode);
    }


}
