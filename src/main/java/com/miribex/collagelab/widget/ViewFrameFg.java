/*
 * Horizontal picker for frame foreground resources. setFrameGroupAdapter copies every resource
 * from a FrameBgManager into a scroll-bar adapter, an item tap selects that cell and reports the
 * matching resource, and the return button reports a cancel. The manager, adapter and list are
 * held between calls; dispose releases them and sets the list reference to null.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.FrameBgManager;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;

public class ViewFrameFg extends FrameLayout implements
        AdapterView.OnItemClickListener {
    public interface OnFrameFgListener {
        public void onFrameFgChange(WBRes format);

        public void onFrameFgCancel();
    }

    /**
     * This is the only constructor, so the view is created from XML. It inflates the shared
     * template layout and wires its return button.
     */
    public ViewFrameFg(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_template_layout, this, true);

        mLayoutList = (WBHorizontalListView) findViewById(R.id.layoutList);
        ly_Return = findViewById(R.id.ly_return);
        ly_Return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFrameFgCancel();
                }
            }
        });

    }

    private View ly_Return;
    private WBHorizontalListView mLayoutList;
    private FrameBgManager mManager;
    private OnFrameFgListener mListener;

    public void setOnFrameFgListener(OnFrameFgListener listener) {
        mListener = listener;
    }

    /**
     * manager must be non-null, because getCount is called on it. Calling again swaps managers:
     * the old list adapter is detached and the previous scroll-bar adapter disposed before a new
     * one is built. Resources are copied in index order, so a manager with 5 entries gives a
     * 5-cell list whose cell 2 is getRes(2).
     */
    public void setFrameGroupAdapter(FrameBgManager manager) {
        if (mManager != null) {
            mManager = null;
            mLayoutList.setAdapter(null);
        }

        mManager = manager;

        int count = mManager.getCount();

        WBRes[] layouts = new WBRes[count];

        for (int i = 0; i < count; i++) {
            layouts[i] = mManager.getRes(i);
        }

        if (scrollBarAdapter != null) {
            scrollBarAdapter.dispose();
        }

        mLayoutList.setVisibility(View.VISIBLE);
        scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), layouts);
        scrollBarAdapter.setImageBorderViewLayout(46, 46);
        mLayoutList.setAdapter(scrollBarAdapter);
        mLayoutList.setOnItemClickListener(this);
    }

    WBScrollBarArrayAdapter scrollBarAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The selection highlight is updated before the listener is called. pos maps straight to
        // getRes(pos) because the adapter was built in manager order.
        scrollBarAdapter.setSelectPosition(pos);

        // If no manager is set, the listener still gets the callback, with null.
        WBRes rs = null;
        if (mManager != null) {
            rs = mManager.getRes(pos);
        }
        if (mListener != null) {
            mListener.onFrameFgChange(rs);
        }
    }

    /**
     * Clears the manager, detaches and drops the list, then disposes the scroll-bar adapter; the
     * adapter field itself keeps its reference.
     */
    public void dispose() {
        if (mManager != null) {
            mManager = null;
        }

        if (mLayoutList != null) {
            mLayoutList.setAdapter(null);
            mLayoutList = null;
        }

        if (scrollBarAdapter != null) {
            scrollBarAdapter.dispose();
        }
    }
}
