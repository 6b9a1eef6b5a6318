/*
 * Hosts a background picker whose two image tiles open a ViewFreeImageBg sub-panel for one
 * Bg_Free_Manager.BgType, while the gradient, colour and return tiles only notify
 * OnTemplateFreedomBgSelectorListener. The first image-tile tap builds the sub-panel, adds it to
 * layout_pager and keeps it in mViewTplImageBg. Later image-tile taps do nothing until that
 * reference is cleared, either by the sub-panel's own cancel callback or by onMyKeyDown. Image
 * picks pass from the sub-panel's listener straight to onFreedomBgChange. Taps made while no
 * listener is set are dropped.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.collagelab.R;
import com.miribex.collagelab.action.OnKeyDownViewAction;
import com.miribex.collagelab.manager.Bg_Free_Manager;
import com.miribex.collagelab.model.res.ComposeInfo_Free;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;

import java.util.List;

/**
 * Background panel offering image, gradient and solid-colour choices. Picks go to
 * OnTemplateFreedomBgSelectorListener, and at most one ViewFreeImageBg sub-panel is hosted inside
 * layout_pager at a time.
 */
public class ViewFreeBg extends FrameLayout implements OnKeyDownViewAction {
    private View ly_Return;
    FrameLayout ly_foreground;
    FrameLayout item_foreground;
    FrameLayout item_ground;
    FrameLayout item_gradient;
    FrameLayout item_color;
    private FrameLayout layout_pager;
    WBScrollBarArrayAdapter scrollBarAdapter;
    private OnTemplateFreedomBgSelectorListener mListener;
    /**
     * The image sub-panel now attached to layout_pager, or null when none is shown. While it is
     * non-null, image-tile taps are ignored and onMyKeyDown closes it.
     */
    private ViewFreeImageBg mViewTplImageBg;
    /**
     * Passed unfiltered to each new sub-panel, which does its own filtering by BgType. If it is
     * null or empty, both image tiles do nothing.
     */
    private List<ComposeInfo_Free> resList;


    public enum BgShowType {
        ALL, NO_FORE_BACKGROUND
    }

    public ViewFreeBg(Context context, AttributeSet attrs, List<ComposeInfo_Free> resList, BgShowType bgShowType) {
        super(context, attrs);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_free_bg, this, true);
        this.resList = resList;
        layout_pager = (FrameLayout) findViewById(R.id.layout_pager);
        item_foreground = (FrameLayout) findViewById(R.id.item_foreground);
        item_foreground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageBgClick(Bg_Free_Manager.BgType.Foreground_Background);

            }
        });
        item_ground = (FrameLayout) findViewById(R.id.item_ground);
        item_ground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onImageBgClick(Bg_Free_Manager.BgType.Background);
            }
        });

        item_gradient = (FrameLayout) findViewById(R.id.item_gradient);
        item_gradient.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onGradientPickDialog();
            }
        });
        item_color = (FrameLayout) findViewById(R.id.item_color);
        item_color.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onColorPickDialog();
            }
        });
        ly_Return = findViewById(R.id.ly_return);
        ly_Return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onFreedomBgCancel();
            }
        });

        // Hidden at construction, and no code in this class changes its visibility afterward.
        ly_foreground = (FrameLayout) findViewById(R.id.ly_foreground);
        ly_foreground.setVisibility(View.GONE);
    }


    public void setOnTemplateFreedomBgSelectorListener(OnTemplateFreedomBgSelectorListener l) {
        mListener = l;
    }

    protected void onColorPickDialog() {
        if (mListener != null) {
            mListener.onColorPickDialogClick();
        }
    }

    protected void onGradientPickDialog() {
        if (mListener != null) {
            mListener.onGradientPickDialogClick();
        }
    }

    /**
     * Builds a sub-panel only when none is open and resList has entries. For example, tapping the
     * Background tile while a Foreground_Background panel is open does nothing, so the open panel
     * must be closed before the other type can be shown.
     */
    protected void onImageBgClick(Bg_Free_Manager.BgType bgType) {
        if (mViewTplImageBg == null) {
            if (resList != null && resList.size() > 0) {
                mViewTplImageBg = new ViewFreeImageBg(getContext(), null, resList, bgType);
                mViewTplImageBg.setOnFreeImageBg_Listener(new ViewFreeImageBg.OnFreeImageBg_Listener() {

                    @Override
                    public void onTemplateImageBg_Free_Change(ComposeInfo_Free res) {
                        if (mListener != null)
                            mListener.onFreedomBgChange(res);
                    }

                    // Detaching the panel and clearing the reference lets the next image-tile tap
                    // build a fresh panel for whichever type was tapped.
                    @Override
                    public void onTemplateImageBg_Free_Cancel() {
                        layout_pager.removeView(mViewTplImageBg);
                        mViewTplImageBg = null;

                    }
                });
                layout_pager.addView(mViewTplImageBg);
            }

        }

    }


    /**
     * keyCode is not checked, so any key routed here closes an open sub-panel and returns true to
     * consume it. With no sub-panel open it returns false, leaving the key to the caller.
     */
    @Override
    public boolean onMyKeyDown(int keyCode, KeyEvent event) {
        if (mViewTplImageBg != null) {
            layout_pager.removeView(mViewTplImageBg);

            mViewTplImageBg = null;
            return true;
        }
        return false;
    }

    /**
     * Passes disposal on to an open sub-panel without removing it from layout_pager or clearing
     * mViewTplImageBg.
     */
    public void dispose() {

        if (mViewTplImageBg != null) {
            mViewTplImageBg.dispose();
        }

        if (scrollBarAdapter != null) {
            scrollBarAdapter.dispose();
        }
        scrollBarAdapter = null;
    }

    /**
     * The two dialog callbacks only report that a tile was tapped. Showing any picker is left to
     * the implementer.
     */
    public interface OnTemplateFreedomBgSelectorListener {
        public void onFreedomBgChange(ComposeInfo_Free res);

        public void onFreedomBgCancel();

        public void onColorPickDialogClick();

        public void onGradientPickDialogClick();

    }

}
