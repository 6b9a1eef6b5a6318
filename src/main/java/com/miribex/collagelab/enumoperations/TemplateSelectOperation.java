/*
 * Tells a template picker how many pages to show, chosen by the stored mode, and builds a
 * TemplateManager for each page from the stored context.
 */
package com.miribex.collagelab.enumoperations;

import android.content.Context;

import com.miribex.collagelab.manager.TemplateManager;

public class TemplateSelectOperation {
    private Context mContext;
    private int mMode = 0;
    private int mRatio = 1;

    public TemplateSelectOperation(Context context) {
        this.mContext = context;
    }

    public TemplateSelectOperation(Context context, int mode, int ratio) {
        this.mContext = context;
        this.mMode = mode;
        this.mRatio = ratio;
    }

    /**
     * Mode 0 gives 7 pages and any other mode gives 6; the ratio plays no part in the count.
     */
    public int getPageCount() {
        int count = 0;
        if(mMode == 0){
            count = 7;
        }else{
            count = 6;
        }
        return count;
    }

    public String getPageTitleByIndex(int index) {
        String title="";
        return title;
    }


    /*
     * 根据页码得到Manager
     */
    public TemplateManager getManagerByPage(int page, int mode, int ratio) {
        // Each call builds a new manager, with page, mode and ratio taken from the arguments
        // rather than the fields.
        return new TemplateManager(mContext,page,mode,ratio);
    }

}
