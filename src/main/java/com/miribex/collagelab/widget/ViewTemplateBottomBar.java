/*
 * Inflates a bottom toolbar and turns taps on its item containers into one callback that carries a
 * TemplateBottomItem value. initView gives handlers to four containers (template, adjust,
 * background, frame), and each does nothing until setOnTemplateBottomBarItemClickListener supplies
 * a listener. The matching icon ImageViews are looked up at the end of initView, so
 * resetSelectorStat can put back their default images.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.collagelab.R;

public class ViewTemplateBottomBar extends LinearLayout
{

    /**
     * Filter has no click handler in initView, so it is never sent.
     */
    public enum TemplateBottomItem
    {
        Template, Adjust, Filter, Background, Frame
    }

    private int mNumOfItems = 6;
    private View ly_template, ly_adjust, ly_filter, ly_bg, ly_paster, ly_frame;
    private ImageView img_template, img_bg, img_adjust, img_frame;
    /**
     * Null until set; every handler checks it, so taps made before a listener is registered are
     * dropped.
     */
    OnTemplateBottomBarItemClickListener mListener;

    public interface OnTemplateBottomBarItemClickListener
    {
        public void OnTemplateBottomBarItemClick(
                TemplateBottomItem onTemplateBottomBarItem);
    }

    public ViewTemplateBottomBar(Context context)
    {
        super(context);
        initView();
    }

    public ViewTemplateBottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * Replaces any earlier listener; passing null silences all items.
     */
    public void setOnTemplateBottomBarItemClickListener(
            OnTemplateBottomBarItemClickListener listener)
    {
        mListener = listener;

    }

    /**
     * Sets the four icons back to their unselected images; both constructors run initView first,
     * so the icon fields are already filled.
     */
    public void resetSelectorStat(){
        img_template.setImageResource(R.drawable.toolbar_template);
        img_adjust.setImageResource(R.drawable.toolbar_adjust);
        img_bg.setImageResource(R.drawable.toolbar_bg_new_version);
        img_frame.setImageResource(R.drawable.toolbar_border_new_version);
    }

    /**
     * Called from both constructors; inflates into this view and ties each container's tap to one
     * enum value.
     */
    protected void initView()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_template_bottom_bar, this, true);

        ly_template = findViewById(R.id.ly_template);
        ly_template.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Template);
                }
            }
        });

        ly_adjust = findViewById(R.id.ly_adjust);
        ly_adjust.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Adjust);
                }
            }
        });

        ly_bg = findViewById(R.id.ly_bg);
        ly_bg.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (mListener != null)
                {
                    // The ly_bg container reports Background.
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Background);
                }
            }
        });

        ly_frame = findViewById(R.id.ly_frame);
        ly_frame.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.OnTemplateBottomBarItemClick(TemplateBottomItem.Frame);
                }
            }
        });

        // The icons are looked up after the handlers are set; no tap handler reads them, only
        // resetSelectorStat.
        img_frame = (ImageView) findViewById(R.id.img_frame);
        img_template = (ImageView) findViewById(R.id.img_template);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_adjust = (ImageView) findViewById(R.id.img_adjust);

    }

}
