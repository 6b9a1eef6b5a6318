package com.miribex.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A single row of the adapter's item views that scrolls horizontally. A tap on an item reports its
 * adapter position to the OnItemClickListener (the parent argument is null: this is no AdapterView).
 */
public class WBHorizontalListView extends HorizontalScrollView {

    private LinearLayout mRow;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private int mPendingScrollX = -1;

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindItems();
        }

        @Override
        public void onInvalidated() {
            mRow.removeAllViews();
        }
    };

    private OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = mRow.indexOfChild(v);
            if (pos >= 0) performItemClick(v, pos, mAdapter.getItemId(pos));
        }
    };

    public WBHorizontalListView(Context context) {
        this(context, null);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Shows the items of adapter (none for null) from the start of the row.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        mRow.removeAllViews();
        mPendingScrollX = -1;
        scrollTo(0, 0);
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            bindItems();
        }
    }

    /**
     * Binds every position to a child, reusing the child already at that place.
     */
    private void bindItems() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = mRow.getChildAt(i);
            View v = mAdapter.getView(i, old, mRow);
            if (v != old) {
                if (old != null) mRow.removeViewAt(i);
                mRow.addView(v, i);
            }
            v.setOnClickListener(mItemClick);
        }
        if (mRow.getChildCount() > count) mRow.removeViews(count, mRow.getChildCount() - count);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) return false;
        mOnItemClickListener.onItemClick(null, view, position, id);
        return true;
    }

    /**
     * Puts pixel x of the row at the left edge; before the first layout it waits for it.
     */
    public void scrollTo(int x) {
        if (mRow.getWidth() == 0) mPendingScrollX = x;
        else scrollTo(x, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingScrollX >= 0 && mRow.getWidth() > 0) {
            scrollTo(mPendingScrollX, 0);
            mPendingScrollX = -1;
        }
    }
}
