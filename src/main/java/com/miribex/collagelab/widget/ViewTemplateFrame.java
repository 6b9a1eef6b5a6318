/*
 * Shows a horizontal strip of frame resources supplied by FrameIconManager and reports the chosen
 * one to a listener. The constructor inflates the layout, ties the return control to onFrameCancel
 * and fills the list through setFrameGroupAdapter. That method copies each resource from the
 * manager into an array that backs a WBScrollBarArrayAdapter. Item taps map the tapped position
 * back to the manager's resource. dispose drops the manager, detaches and clears the list, and
 * disposes the adapter.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.resource.border.FrameIconManager;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;

public class ViewTemplateFrame extends FrameLayout implements AdapterView.OnItemClickListener{
    public interface OnTemplateFrameSelectorListener {
        public void onFrameCancel();

        public void onFrameChange(WBRes wbBorder);
    }

    /**
     * The return handler calls this without a null check, so it must be set before the return
     * control can be tapped.
     */
    private OnTemplateFrameSelectorListener mListener;
    WBScrollBarArrayAdapter scrollBarAdapter;
    private FrameIconManager mManager;
    private WBHorizontalListView mFrameList;
    private View ly_Return;

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_template_frame, this, true);

        mFrameList = (WBHorizontalListView) this.findViewById(R.id.frameList);

        ly_Return = findViewById(R.id.ly_return);
        ly_Return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFrameCancel();
            }
        });

        setFrameGroupAdapter();
    }

    public void setOnTemplateFrameSelectorListener(OnTemplateFrameSelectorListener listener) {
        mListener = listener;
    }

    /**
     * Creates the manager only when it is missing, so later calls reuse it; an empty manager gives
     * a zero-length array and an empty strip.
     */
    private void setFrameGroupAdapter() {
        if (mManager == null)
            mManager = new FrameIconManager(getContext());
        int count = mManager.getCount();
        WBRes[] resArray = new WBRes[count];
        for (int i = 0; i < count; i++) {
            resArray[i] = mManager.getRes(i);
        }

        // Any earlier adapter is disposed before a new one replaces it.
        if (scrollBarAdapter != null)
            scrollBarAdapter.dispose();
        scrollBarAdapter = null;

        mFrameList.setVisibility(View.VISIBLE);
        scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), resArray);
        // Gives each item's image cell a layout of 50 by 50, as the adapter reads those values.
        scrollBarAdapter.setImageBorderViewLayout(50, 50);
        mFrameList.setAdapter(scrollBarAdapter);
        mFrameList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        WBRes rs = null;
        if (mManager != null)
            rs = mManager.getRes(pos);
        if (mListener != null)
            mListener.onFrameChange(rs);
    }

    /**
     * Leaves the list field null afterwards, so setFrameGroupAdapter must not run again.
     */
    public void dispose() {
        if (mManager != null)
            mManager = null;
        if (mFrameList != null) {
            mFrameList.setAdapter(null);
            mFrameList = null;
        }
        if (scrollBarAdapter != null)
            scrollBarAdapter.dispose();
        scrollBarAdapter = null;
    }
}
