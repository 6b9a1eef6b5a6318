/*
 * A horizontal filter strip. FilterArtManager supplies the filters, each one is given the source
 * bitmap through setSRC, and a WBScrollBarArrayAdapter shows them in filterList. A tap marks the
 * item as selected and reports the resource, an empty category name, the item count and the
 * position to OnFilterBarViewListener. The back tile reports onFilterBarDisappear. The bar takes
 * the source bitmap as its own: dispose recycles it together with the adapter.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.FilterArtManager;
import com.miribex.instafilter.resource.GPUFilterRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;

public class ViewFreeFilterBar extends RelativeLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView filterList;
    private WBScrollBarArrayAdapter filterAdapter;
    private Context mContext;
    private RelativeLayout filter_back;
    private OnFilterBarViewListener mListener;
    private FilterArtManager filterManager;


    /**
     * The same reference is handed to every filter resource through setSRC. dispose recycles it,
     * after which it can no longer be drawn.
     */
    protected Bitmap mSrcBitmap;

    public interface OnFilterBarViewListener {
        public void resourceFilterChanged(WBRes res, String cataName, int count,
                                          int position);

        public void onFilterBarDisappear();
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        mListener = listener;
    }

    public ViewFreeFilterBar(Context context, Bitmap oriBitmap) {
        super(context);
        filterManager = new FilterArtManager(context);
        // This must be assigned before init runs, because initFilters hands it to each filter.
        mSrcBitmap = oriBitmap;
        mContext = context;
        init(context);
    }

    public ViewFreeFilterBar(Context context, AttributeSet attrs, Bitmap oriBitmap) {
        super(context, attrs);
        filterManager = new FilterArtManager(context);
        mSrcBitmap = oriBitmap;
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_size_filter_free, this, true);

        filterList = (WBHorizontalListView) findViewById(R.id.filterList);
        filterList.setOnItemClickListener(this);
        filter_back = (RelativeLayout) findViewById(R.id.filter_back);
        filter_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFilterBarDisappear();
                }
            }
        });
        initFilters();
    }

    /**
     * Runs only while filterAdapter is null, so repeated calls keep the existing adapter. The cast
     * assumes every resource from FilterArtManager is a GPUFilterRes; any other type would throw
     * ClassCastException.
     */
    public void initFilters() {
        if (filterAdapter == null) {
            int count = filterManager.getCount();
            WBRes[] resArray = new WBRes[count];
            for (int i = 0; i < count; i++) {
                GPUFilterRes res = (GPUFilterRes) filterManager.getRes(i);
                res.setSRC(mSrcBitmap);
                resArray[i] = res;
            }

            filterAdapter = new WBScrollBarArrayAdapter(mContext, resArray);
            filterAdapter.setImageBorderViewLayout(66, 52, 52);
            filterAdapter.setTextViewHeightDp(13);
            filterAdapter.setTextViewBackColor(Color.WHITE);
            filterAdapter.setTextViewWidthDp(52);
            filterAdapter.setTextViewTextSize(9);

            filterList.setAdapter(filterAdapter);
        }
    }

    /**
     * The bitmap is recycled only if it is still live, and the field is cleared only in that case.
     */
    public void dispose() {
        if (filterAdapter != null) filterAdapter.dispose();
        filterAdapter = null;
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        filterAdapter.setSelectPosition(position);
        WBRes res = filterAdapter.getItem(position);
        if (mListener != null)
            mListener.resourceFilterChanged(res, "", filterAdapter.getCount(), position);
    }
}
