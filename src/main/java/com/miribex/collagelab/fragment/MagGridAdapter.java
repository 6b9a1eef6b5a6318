/*
 * Lists every resource of a MagManager as grid cells. After setContext, initData copies each
 * resource into a list. getView fills a GridIconItemView for each position and records every view
 * it hands out. clearAll clears those views' bitmaps, and the owning fragment calls it when it is
 * destroyed.
 */
package com.miribex.collagelab.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miribex.collagelab.manager.MagManager;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MagGridAdapter extends BaseAdapter {
    private Context mContext;
    List<PuzzleRes> mItems = new ArrayList<PuzzleRes>();
    /**
     * Used as a set: each key maps to itself, so every cell created is recorded once for clearAll.
     */
    HashMap<GridIconItemView,GridIconItemView> bitmapHash = new HashMap<GridIconItemView,GridIconItemView>();

    public static enum FrameDataType {
        SIMPLE, ASSERT
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * setContext must run first, because the manager is built from mContext. The list is not
     * emptied, so a second call appends every item again.
     */
    public void initData() {
        WBManager manager = new MagManager(mContext,-1,-1,1);
        int count = manager.getCount();
        for (int i = 0; i < count; i++) {
            mItems.add((PuzzleRes) manager.getRes(i));
        }
    }




    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearAll() {
        // The views stay in the map after clearing, so a later clearAll clears them again, which
        // does nothing to an already-cleared cell.
        Iterator iter = bitmapHash.keySet().iterator();
        while (iter.hasNext()) {
            GridIconItemView imageView = (GridIconItemView)iter.next();
            imageView.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A reused cell is cleared first, which recycles the previous item's bitmap before the new
        // one is set.
        if (convertView==null){
            convertView = new GridIconItemView(mContext);
        } else {
            GridIconItemView v = (GridIconItemView) convertView;
            v.clear();
        }

        GridIconItemView v = (GridIconItemView) convertView;
        v.setDataItem(mItems.get(position));
        // The lookup keeps a reused cell from being recorded twice.
        if(bitmapHash.get(v)==null){
            bitmapHash.put(v,v);
        }
        return convertView;
    }

}
