/*
 * A horizontal list of image backgrounds for one Bg_Free_Manager.BgType. The constructor filters
 * the given resources by type into mList and, when any match, builds a WBScrollBarArrayAdapter
 * over them. Tapping an item selects it and passes the matching entry to OnFreeImageBg_Listener.
 * The back tile clears mList and asks the listener to close the panel. If no entries match, the
 * list gets neither an adapter nor a click handler.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.Bg_Free_Manager;
import com.miribex.collagelab.model.res.ComposeInfo_Free;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewFreeImageBg extends FrameLayout implements AdapterView.OnItemClickListener {
    private View ly_back;
    WBScrollBarArrayAdapter scrollBarAdapter;

    private OnFreeImageBg_Listener mListener;

    public interface OnFreeImageBg_Listener {
        public void onTemplateImageBg_Free_Change(ComposeInfo_Free res);

        public void onTemplateImageBg_Free_Cancel();
    }

    public void setOnFreeImageBg_Listener(OnFreeImageBg_Listener l) {
        mListener = l;
    }


    private WBHorizontalListView mImageBgList;

    /**
     * The filtered subset of resList, kept in its original order. Adapter position i corresponds
     * to mList.get(i). Both the back tile and dispose set it to null.
     */
    private List<ComposeInfo_Free> mList = new ArrayList<ComposeInfo_Free>();

    private List<ComposeInfo_Free> resList;

    private Bg_Free_Manager.BgType bgType;

    public ViewFreeImageBg(Context context, AttributeSet attrs, List<ComposeInfo_Free> resList, Bg_Free_Manager.BgType bgType) {
        super(context, attrs);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_free_image_bg, this, true);
        mImageBgList = (WBHorizontalListView) findViewById(R.id.imageBgList);
        this.resList = resList;
        this.bgType = bgType;

        if (mList != null)
            mList.clear();
        ly_back = findViewById(R.id.ly_return);
        ly_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mList != null) {
                    mList.clear();
                    mList = null;
                }
                // There is no null check here, so setOnFreeImageBg_Listener must be called before
                // the back tile is tapped, or this throws NullPointerException.
                ViewFreeImageBg.this.mListener.onTemplateImageBg_Free_Cancel();
            }
        });
        setForeBackgroundBgGroupAdapter();
    }

    /**
     * Keeps the entries whose getBgType is the same as bgType. For example, with resList
     * [Background, Foreground_Background, Background] and bgType Background, mList holds the first
     * and third entries at positions 0 and 1.
     */
    public void fillImageBackgroundList() {
        if (mList != null)
            mList.clear();
        if (resList != null && resList.size() > 0) {
            for (int i = 0; i < resList.size(); i++) {
                ComposeInfo_Free cf = resList.get(i);
                if (cf.getBgType() == bgType)
                    mList.add(cf);
            }
        }
    }

    /**
     * The array is copied from mList in order, which keeps adapter positions and mList indices
     * aligned for onItemClick.
     */
    private void setForeBackgroundBgGroupAdapter() {
        fillImageBackgroundList();
        if (mList != null && mList.size() > 0) {
            int count = mList.size();
            WBRes[] resArray = new WBRes[count];
            for (int i = 0; i < count; i++) {
                resArray[i] = mList.get(i);
            }
            // Any earlier adapter is disposed before it is replaced, so calling this again
            // releases the previous one.
            if (scrollBarAdapter != null)
                scrollBarAdapter.dispose();
            scrollBarAdapter = null;

            mImageBgList.setVisibility(View.VISIBLE);
            scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), resArray);
            mImageBgList.setAdapter(scrollBarAdapter);
            mImageBgList.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        scrollBarAdapter.setSelectPosition(position);
        ComposeInfo_Free rs = null;
        // If the back tile or dispose has already set mList to null, the listener receives null.
        if (mList != null) {
            rs = mList.get(position);
        }
        if (mListener != null) {
            mListener.onTemplateImageBg_Free_Change(rs);
        }
    }

    /**
     * The adapter is detached from the list before it is disposed.
     */
    public void dispose() {

        if (mList != null) {
            mList.clear();
            mList = null;
        }
        if (mImageBgList != null) {
            mImageBgList.setAdapter(null);
            mImageBgList = null;
        }

        if (scrollBarAdapter != null) {
            scrollBarAdapter.dispose();
        }
        scrollBarAdapter = null;
    }
}
