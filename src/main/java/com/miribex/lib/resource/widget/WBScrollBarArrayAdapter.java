package com.miribex.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows each resource as its icon, with an optional name label under it, and marks the selected
 * one. Icons are made once per position and recycled by dispose().
 */
public class WBScrollBarArrayAdapter extends ArrayAdapter<WBRes> {

    private static final int SELECT_COLOR = 0xffff8a00;

    private int mItemHeightDp = 0;
    private int mImageWidthDp = 50;
    private int mImageHeightDp = 50;
    private int mTextHeightDp = 0;
    private int mTextWidthDp = 50;
    private int mTextBackColor = Color.TRANSPARENT;
    private int mTextSize = 9;
    private int mSelectPosition = -1;
    private Bitmap[] mIcons;
    private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();

    public WBScrollBarArrayAdapter(Context context, WBRes[] items) {
        super(context, 0, new ArrayList<WBRes>(Arrays.asList(items)));
        mIcons = new Bitmap[items.length];
    }

    /** Item height and image size, in dp. */
    public void setImageBorderViewLayout(int itemHeightDp, int imageWidthDp, int imageHeightDp) {
        mItemHeightDp = itemHeightDp;
        setImageBorderViewLayout(imageWidthDp, imageHeightDp);
    }

    /** Image size, in dp. */
    public void setImageBorderViewLayout(int imageWidthDp, int imageHeightDp) {
        mImageWidthDp = imageWidthDp;
        mImageHeightDp = imageHeightDp;
    }

    public void setTextViewHeightDp(int dp) {
        mTextHeightDp = dp;
    }

    public void setTextViewWidthDp(int dp) {
        mTextWidthDp = dp;
    }

    public void setTextViewBackColor(int color) {
        mTextBackColor = color;
    }

    public void setTextViewTextSize(int sp) {
        mTextSize = sp;
    }

    public void setSelectPosition(int pos) {
        mSelectPosition = pos;
        notifyDataSetChanged();
    }

    private int dp(int v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = (LinearLayout) convertView;
        ImageView img;
        TextView label = null;
        if (item == null) {
            item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(4), 0, dp(4), 0);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    mItemHeightDp > 0 ? dp(mItemHeightDp) : ViewGroup.LayoutParams.WRAP_CONTENT));
            img = new ImageView(getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setPadding(dp(2), dp(2), dp(2), dp(2));
            item.addView(img, new LinearLayout.LayoutParams(dp(mImageWidthDp), dp(mImageHeightDp)));
            mImageViews.add(img);
            if (mTextHeightDp > 0) {
                label = new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                label.setSingleLine(true);
                label.setEllipsize(TextUtils.TruncateAt.END);
                label.setTextColor(Color.DKGRAY);
                label.setBackgroundColor(mTextBackColor);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
                label.setPadding(0, 0, 0, 0);
                item.addView(label, new LinearLayout.LayoutParams(dp(mTextWidthDp), dp(mTextHeightDp)));
            }
        } else {
            img = (ImageView) item.getChildAt(0);
            if (item.getChildCount() > 1) label = (TextView) item.getChildAt(1);
        }
        WBRes res = getItem(position);
        if (mIcons[position] == null) mIcons[position] = res.getIconBitmap();
        img.setImageBitmap(mIcons[position]);
        img.setBackgroundColor(position == mSelectPosition ? SELECT_COLOR : Color.TRANSPARENT);
        if (label != null) label.setText(res.getName());
        return item;
    }

    /**
     * Detaches and recycles every icon and empties the list; an attached list then shows nothing.
     */
    public void dispose() {
        for (ImageView img : mImageViews) img.setImageBitmap(null);
        mImageViews.clear();
        for (int i = 0; i < mIcons.length; i++) {
            if (mIcons[i] != null && !mIcons[i].isRecycled()) mIcons[i].recycle();
            mIcons[i] = null;
        }
        clear();
        notifyDataSetInvalidated();
    }
}
