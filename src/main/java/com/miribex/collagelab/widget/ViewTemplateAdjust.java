/*
 * Inflates a panel with three mode icons, a return control and one shared SeekBar, and forwards
 * slider moves to a listener as (mode, progress) pairs. The mode field picks which of three stored
 * values (outer, inner, corner) the slider is editing. Tapping an icon switches mode,
 * re-highlights the icons and loads that mode's stored value into the slider. Slider changes are
 * forwarded and stored only once a touch on the bar has set seekbarTouched. Callers seed the
 * stored values with the setters and restore defaults with reset or resetMode.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.collagelab.R;

public class ViewTemplateAdjust extends RelativeLayout
{
    static String TAG = "ViewTemplateAdjust";
    ImageView img_outer, img_inner, img_corner;
    View ly_Return;
    View layout_pager;
    public OnCropSeekBarChangeListener mListener;
    /**
     * Defaults to outer (2); setIconState and the slider listener treat any value other than 1 or
     * 2 as corner.
     */
    int mode = 2;   //1:inner 2:outer 3:corner
    /**
     * Last progress for each mode, loaded back into the slider when that mode is chosen; all start
     * at 0.
     */
    int outer = 0, inner = 0, corner = 0;

    public ViewTemplateAdjust(Context context)
    {
        super(context);
        init(context);
    }

    public ViewTemplateAdjust(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view lets the findViewById lookups below search the inflated children.
        layoutInflater.inflate(R.layout.view_template_adjust, this, true);

        img_outer = (ImageView) findViewById(R.id.img_outter);
        img_outer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mode = 2;
                setIconState();
                // setProgress calls onProgressChanged when the value differs, so after a first
                // touch the stored value is also sent to the listener under the new mode.
                seekBar.setProgress(outer);
            }
        });
        img_inner = (ImageView) findViewById(R.id.img_inner);
        img_inner.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mode = 1;
                setIconState();
                seekBar.setProgress(inner);
            }
        });
        img_corner = (ImageView) findViewById(R.id.img_corner);
        img_corner.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mode = 3;
                setIconState();
                seekBar.setProgress(corner);
            }
        });

        ly_Return = findViewById(R.id.ly_return);
        ly_Return.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (mListener != null)
                {
                    mListener.OnReturnClick();
                }
            }
        });

        layout_pager = findViewById(R.id.layout_pager);
        // An empty handler still makes the pager area clickable, so it consumes taps instead of
        // passing them to views behind it.
        layout_pager.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        // The icon handlers read seekBar only when tapped, so assigning it after they are
        // registered is enough.
        seekBar = (SeekBar) this.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarValueChangeListener());
        // Shows the pressed image for the default mode 2, which is outer.
        setIconState();
    }

    protected void resetSelStatus()
    {
    }

    /**
     * Clears all three stored values and the slider but leaves mode as it was.
     */
    public void reset()
    {
        outer = 0;
        inner = 0;
        corner = 0;
        seekBar.setProgress(0);
    }

    /**
     * Stores the value only; the slider shows it on the next switch to outer or on resetMode.
     */
    public void setOuterValue(int progress)
    {
        this.outer = progress;
    }

    public void setInnerValue(int progress){
        this.inner = progress;
    }

    public void setCornerValue(int progress)
    {
        this.corner = progress;
    }

    /**
     * Returns to outer mode and loads its stored value into the slider.
     */
    public void resetMode(){
        mode = 2;
        seekBar.setProgress(outer);
    }


    public void setEnable(Boolean blnEnable)
    {
    }

    /**
     * Puts all three icons back to their plain images, then swaps in the pressed image for the
     * current mode.
     */
    private void setIconState()
    {
        img_outer.setImageResource(R.drawable.img_outter);
        img_inner.setImageResource(R.drawable.img_inner);
        img_corner.setImageResource(R.drawable.img_corner);
        if (mode == 1)
            img_inner.setImageResource(R.drawable.img_inner_press);
        else if (mode == 2)
            img_outer.setImageResource(R.drawable.img_outter_press);
        else
            img_corner.setImageResource(R.drawable.img_corner_press);
    }

    private SeekBar seekBar;
    /**
     * Set true by onStartTrackingTouch; nothing in this class sets it back to false.
     */
    private boolean seekbarTouched = false;

    /**
     * Gets the return tap and each forwarded slider change, with mode in the same 1/2/3 coding as
     * the field.
     */
    public interface OnCropSeekBarChangeListener
    {
        public void OnReturnClick();

        // mode 1:inner 2:outer 3:corner
        public void progressChanged(int mode, int progress);
    }

    public interface OnResizeOperationListener
    {

        public void onResizeRoundCorner(int corner);
    }

    class OnSeekBarValueChangeListener implements
            SeekBar.OnSeekBarChangeListener
    {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser)
        {
            // Needs both a listener and a prior touch, or the change is neither sent nor stored;
            // with no listener, dragging to 40 in outer mode leaves outer at its old value.
            if (mListener != null && seekbarTouched)
            {
                // The listener is called before the value is saved: mode 2 goes to outer, 1 to
                // inner, and anything else to corner.
                if (mode == 2){
                    mListener.progressChanged(2, progress);
                    outer = progress;
                } else if (mode == 1){
                    mListener.progressChanged(1, progress);
                    inner = progress;
                } else{
                    mListener.progressChanged(3, progress);
                    corner = progress;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            seekbarTouched = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {

        }

    }
}
