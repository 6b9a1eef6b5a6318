/*
 * A plate-style picker. PlateStyle_Free_Manager is set up with the photo count and compose type,
 * its resources fill a WBScrollBarArrayAdapter, and a tap reports the tapped position as the style
 * type to OnTemplateFreedomPlateStyleListener. The back tile reports onFreePlateStyleCancel.
 * Everything is built in the constructor, so the set of styles stays fixed for the life of the
 * view, and a different photo count or compose type needs a new instance.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.ComposeManager_Free;
import com.miribex.collagelab.manager.PlateStyle_Free_Manager;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;

public class ViewFreePlateStyle extends RelativeLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView mPlateStyleListView;
    private View ly_Return;
    WBScrollBarArrayAdapter scrollBarAdapter;
    private OnTemplateFreedomPlateStyleListener mListener;
    private PlateStyle_Free_Manager pfManager;


    public ViewFreePlateStyle(Context context, AttributeSet attrs, int photoAmount, ComposeManager_Free.FreeComposeType composeType) {
        super(context, attrs);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_free_platestyle, this, true);
        mPlateStyleListView = (WBHorizontalListView) findViewById(R.id.plateStyleList);

        ly_Return = findViewById(R.id.ly_return);
        ly_Return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFreePlateStyleCancel();
                }
            }
        });
        // initManager must run before setAdapter, because setAdapter reads getCount and getRes
        // from the manager.
        pfManager = new PlateStyle_Free_Manager(context);
        pfManager.initManager(photoAmount, composeType);
        setAdapter();
    }

    public void setOnTemplateFreedomPlateStyleListener(OnTemplateFreedomPlateStyleListener l) {
        mListener = l;
    }


    public interface OnTemplateFreedomPlateStyleListener {
        /**
         * type is the adapter position, which is the index of the manager resource that was
         * tapped.
         */
        public void onFreedomPlateStyleChange(int type);

        public void onFreePlateStyleCancel();
    }

    /**
     * The array follows the manager's order, so position i in the list is pfManager.getRes(i).
     */
    private void setAdapter() {

        int count = pfManager.getCount();
        WBRes[] resArray = new WBRes[count];
        for (int i = 0; i < count; i++) {
            resArray[i] = pfManager.getRes(i);
        }
        if (scrollBarAdapter != null)
            scrollBarAdapter.dispose();
        scrollBarAdapter = null;

        mPlateStyleListView.setVisibility(View.VISIBLE);
        scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), resArray);
        scrollBarAdapter.setImageBorderViewLayout(50, 50);
        mPlateStyleListView.setAdapter(scrollBarAdapter);
        mPlateStyleListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is marked selected before the listener is told, so the highlight moves even
        // when no listener is set.
        scrollBarAdapter.setSelectPosition(position);
        if (mListener != null) {
            mListener.onFreedomPlateStyleChange(position);
        }
    }

    /**
     * Drops the manager reference and detaches the adapter from the list, then disposes the
     * adapter.
     */
    public void dispose() {
        if (pfManager != null)
            pfManager = null;

        if (mPlateStyleListView != null) {
            mPlateStyleListView.setAdapter(null);
            mPlateStyleListView = null;
        }

        if (scrollBarAdapter != null) {
            scrollBarAdapter.dispose();
        }
        scrollBarAdapter = null;
    }

}
