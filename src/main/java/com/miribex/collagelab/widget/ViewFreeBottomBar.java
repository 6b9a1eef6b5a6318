/*
 * A bottom toolbar that reports taps on its background, plate-style and size tiles to one listener
 * as TemplateBottom_Free_Item values. It also lets the caller swap the size icon to match the
 * current compose type. Both constructors run initView, so the layout is inflated and the handlers
 * are wired before any setter can be called.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.ComposeManager_Free;

public class ViewFreeBottomBar extends LinearLayout {

    private View ly_sizeStyle;
    private ImageView img_changesize;
    private View ly_freedomBg;
    private View ly_plateStyle;
    /**
     * Null until set, and taps made before then are dropped.
     */
    OnTemplateBottomBar_Free_ItemClickListener mListener;

    public ViewFreeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ViewFreeBottomBar(Context context) {
        super(context);
        initView();
    }

    public void setOnTemplateBottomBar_Free_ItemClickListener(OnTemplateBottomBar_Free_ItemClickListener l) {
        mListener = l;
    }

    /**
     * Only COMPOSE_11 gets the 11 icon. Every other FreeComposeType, and also null since the test
     * uses ==, falls through to the 34 icon.
     */
    public void setChangeSizeImageResource(ComposeManager_Free.FreeComposeType composeType) {
        if (composeType == ComposeManager_Free.FreeComposeType.COMPOSE_11)
            img_changesize.setImageResource(R.drawable.toolbar_free_changesize_11);
        else
            img_changesize.setImageResource(R.drawable.toolbar_free_changesize_34);
    }

    /**
     * Each tile reports a fixed enum value and reads mListener at tap time, so setting the
     * listener after construction still takes effect.
     */
    protected void initView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_template_bottom_bar_free, this, true);
        ly_freedomBg = findViewById(R.id.ly_free_bg);
        ly_freedomBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnTemplateBottomBar_Free_ItemClick(TemplateBottom_Free_Item.FreedomBg);
                }
            }
        });

        ly_plateStyle = findViewById(R.id.ly_free_platestyle);
        ly_plateStyle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnTemplateBottomBar_Free_ItemClick(TemplateBottom_Free_Item.PlateStyle);
                }
            }
        });

        ly_sizeStyle = findViewById(R.id.ly_free_changesize);
        ly_sizeStyle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnTemplateBottomBar_Free_ItemClick(TemplateBottom_Free_Item.SizeStyle);
                }
            }
        });
        // setChangeSizeImageResource relies on this lookup, which runs inside every constructor.
        img_changesize = (ImageView) findViewById(R.id.img_free_changesize);
    }

    /**
     * The listener tells the tiles apart only by this value.
     */
    public static enum TemplateBottom_Free_Item {
        FreedomBg, PlateStyle, SizeStyle
    }

    public interface OnTemplateBottomBar_Free_ItemClickListener {
        public void OnTemplateBottomBar_Free_ItemClick(TemplateBottom_Free_Item item);
    }

}
