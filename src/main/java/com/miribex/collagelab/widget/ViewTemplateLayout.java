/*
 * Shows template layouts from a caller-supplied TemplateManager in a horizontal list, plus three
 * style icons, and reports choices to a listener. A style tap sets mStyleMode to 1, 2 or 3 and
 * calls onStyleChange. It then redraws the icons through setStyleMode, so only the chosen icon
 * shows its pressed image. setFrameGroupAdapter rebuilds the list from the manager, marks a start
 * position and scrolls to it. An item tap marks the new position and sends onLayoutChange with the
 * manager's resource. dispose releases the manager, list and adapter.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.TemplateManager;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

public class ViewTemplateLayout extends FrameLayout implements AdapterView.OnItemClickListener{
    public interface OnTemplateLayoutListener {
        public void onLayoutCancel();

        public void onLayoutChange(WBRes wbTextBg, int pos);

        public void onStyleChange(int style);
    }

    private OnTemplateLayoutListener mListener;
    WBScrollBarArrayAdapter scrollBarAdapter;
    private WBHorizontalListView mLayoutList;
    /**
     * The three vlayoutstyle views get empty click handlers, which makes them consume taps without
     * doing anything.
     */
    private View ly_Return,vlayoutstyle1,vlayoutstyle2,vlayoutstyle3;
    private ImageView img_src,img_nocorner,img_corner;

    private TemplateManager mManager;
    /**
     * Style last chosen by an icon tap: 1 for img_src, 2 for img_nocorner, 3 for img_corner;
     * starts at 1.
     */
    private int mStyleMode = 1;
    private Context mContext;

    public ViewTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_template_layout, this, true);

        mLayoutList = (WBHorizontalListView) findViewById(R.id.layoutList);
        ly_Return = findViewById(R.id.ly_return);
        ly_Return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLayoutCancel();
                }
            }
        });

        img_src = (ImageView) findViewById(R.id.img_src);
        img_src.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the new style before the icons are redrawn; with no listener
                // the call is skipped, but the icons still update.
                mStyleMode = 1;
                if (mListener != null) {
                    mListener.onStyleChange(mStyleMode);
                }
                setStyleMode(mStyleMode);
            }
        });

        img_nocorner = (ImageView) findViewById(R.id.img_nocorner);
        img_nocorner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStyleMode = 2;
                if (mListener != null) {
                    mListener.onStyleChange(mStyleMode);
                }
                setStyleMode(mStyleMode);
            }
        });

        img_corner = (ImageView) findViewById(R.id.img_corner);
        img_corner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStyleMode = 3;
                if (mListener != null) {
                    mListener.onStyleChange(mStyleMode);
                }
                setStyleMode(mStyleMode);
            }
        });


        vlayoutstyle1 = findViewById(R.id.vlayoutstyle1);
        vlayoutstyle1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        vlayoutstyle2 = findViewById(R.id.vlayoutstyle2);
        vlayoutstyle2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        vlayoutstyle3 = findViewById(R.id.vlayoutstyle3);
        vlayoutstyle3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Neither calls onStyleChange nor changes mStyleMode, so callers can move the highlight
     * without notifying anyone. All three plain images are set first and then one is swapped for
     * its pressed image; a style outside 1 to 3 leaves all three plain.
     */
    public void setStyleMode(int style){
        img_src.setImageResource(R.drawable.img_style_src);
        img_nocorner.setImageResource(R.drawable.img_style_nocorner);
        img_corner.setImageResource(R.drawable.img_style_corner);
        if(style == 1){
            img_src.setImageBitmap(null);
            img_src.setImageResource(R.drawable.img_style_src_press);
        } else if(style == 2){
            img_nocorner.setImageBitmap(null);
            img_nocorner.setImageResource(R.drawable.img_style_nocorner_press);
        }else if(style == 3){
            img_corner.setImageBitmap(null);
            img_corner.setImageResource(R.drawable.img_style_corner_press);
        }
    }



    public void setOnTemplateLayoutListener(OnTemplateLayoutListener listener) {
        mListener = listener;
    }

    /**
     * Needs a non-null tManager and a list that dispose has not cleared. Any previous manager is
     * dropped and the list detached before the new array is built in index order, so list
     * positions equal manager indices.
     */
    public void setFrameGroupAdapter(TemplateManager tManager, int pos) {

        if (mManager != null){
            mManager = null;
            mLayoutList.setAdapter(null);
        }

        mManager = tManager;
        int count = mManager.getCount();
        WBRes[] resArray = new WBRes[count];
        for (int i = 0; i < count; i++) {
            resArray[i] = mManager.getRes(i);
        }

        // The old adapter is disposed here and replaced by the new one below.
        if (scrollBarAdapter != null)
            scrollBarAdapter.dispose();

        mLayoutList.setVisibility(View.VISIBLE);
        scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), resArray);
        scrollBarAdapter.setImageBorderViewLayout(46, 46);
        mLayoutList.setAdapter(scrollBarAdapter);
        mLayoutList.setOnItemClickListener(this);

        // A negative pos marks no item.
        if(pos >= 0)
            scrollBarAdapter.setSelectPosition(pos);

        // Positions below 1 scroll to a fixed offset of 8; other positions scroll by pos times 54
        // dp in pixels, e.g. pos 3 where 54 dp is 108 px scrolls to 324.
        if(pos < 1){
            mLayoutList.scrollTo(8);
        } else {
            mLayoutList.scrollTo(ScreenInfoUtil.dip2px(mContext,54.0f) * pos);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Marks the tapped item before notifying, so the highlight moves even when no listener is
        // set.
        scrollBarAdapter.setSelectPosition(pos);
        WBRes rs = null;
        if (mManager != null){
            rs = mManager.getRes(pos);
        }
        if (mListener != null) {
            mListener.onLayoutChange(rs, pos);
        }
    }

    /**
     * Leaves the list field null afterwards, so setFrameGroupAdapter must not be called again.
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
