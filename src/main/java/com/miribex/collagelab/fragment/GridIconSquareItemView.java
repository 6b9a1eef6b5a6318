/*
 * A grid cell that shows a resource's icon bitmap, centre-cropped, and always measures as tall as
 * it is wide. setDataItem keeps the bitmap it shows. clear detaches that bitmap from the image and
 * recycles it, so an adapter clears a cell before reusing it for another item.
 */
package com.miribex.collagelab.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.collagelab.R;
import com.miribex.collagelab.resource.PuzzleRes;

public class GridIconSquareItemView extends FrameLayout {
    private Bitmap bitmap;
    private ImageView mImgView;

    public GridIconSquareItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_grid_item, this);
        mImgView = (ImageView) findViewById(R.id.imgView);
        mImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void clear(){
        // The image is detached before recycling, so it never holds a recycled bitmap; the
        // isRecycled check means a second clear does nothing.
        mImgView.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void setDataItem(PuzzleRes faceRes) {
        // The new bitmap replaces any held one without recycling it, which is why callers clear
        // first.
        bitmap = faceRes.getIconBitmap();
        mImgView.setImageBitmap(bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize gives the spec's size for EXACTLY and AT_MOST and falls back to 0 for
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY), heightMeasureSpec);


    }
}
