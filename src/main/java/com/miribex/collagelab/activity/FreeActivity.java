/*
 * Runs a free-form collage editor for the images whose URI strings arrive in the "uris" intent
 * extra. onCreate maps those strings to indexed URIs and hands them to AsyncBitmapsCrop, and
 * onBitmapCropSuccess fills FreeView with the cropped bitmaps, a background list and square and
 * 4:3 layout lists before setData sizes the view and applies a layout. Bottom-bar items put one
 * panel at a time into toolbar (background or plate style), while selecting a sticker puts a
 * filter bar into editbar; resetBottomBar and resetEditBar dispose these and restore the title.
 * Sharing renders an output bitmap into the application object for ShareActivity, and picked
 * stickers come back from MyStickerActivity through BitmapIoCache under a fixed key.
 */
package com.miribex.collagelab.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.collagelab.R;
import com.miribex.collagelab.action.OnKeyDownViewAction;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.manager.ComposeManager_Free;
import com.miribex.collagelab.model.res.ComposeInfo_Free;
import com.miribex.collagelab.model.res.FrameLayoutInfo_Free;
import com.miribex.collagelab.resource.ComposePhotosDataInfo;
import com.miribex.collagelab.view.FreeView;
import com.miribex.collagelab.widget.ViewFreeBg;
import com.miribex.collagelab.widget.ViewFreeBottomBar;
import com.miribex.collagelab.widget.ViewFreeFilterBar;
import com.miribex.collagelab.widget.ViewFreePlateStyle;
import com.miribex.instafilter.resource.GPUFilterRes;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.bitmap.AsyncBitmapsCrop;
import com.miribex.lib.io.BitmapIoCache;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.lib.widget.colorgradient.ColorGradientDialogView;
import com.miribex.lib.widget.colorpicker.ColorPickerDialogView;
import com.miribex.lib.widget.listener.OnColorChangedListener;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeActivity extends FragmentActivityTemplate implements
        AsyncBitmapsCrop.OnBitmapCropListener, ViewFreeBg.OnTemplateFreedomBgSelectorListener,
        FreeView.onChangeSizeListener, FreeView.onStickerSelected_Free_Listener,
        ViewFreeFilterBar.OnFilterBarViewListener, OnColorChangedListener,
        ViewFreePlateStyle.OnTemplateFreedomPlateStyleListener {

    int sys_img_quality = 960;
    private FreeView freeView;
    private FrameLayout toolbar, editbar;
    private FrameLayout ly_sticker_select_free;
    ViewFreeBottomBar viewFreeBottomBar;
    private View mViewBack;
    /**
     * Source bitmaps keyed by image index; onDestroy recycles whatever it holds.
     */
    private Map<Integer, Bitmap> mSrcBitmaps;
    /**
     * Image URIs keyed by their position in the intent extra (0, 1, 2 ...); FreeView and the
     * cropper receive this same map.
     */
    private Map<Integer, Uri> urisMap;
    List<Uri> uris;
    /**
     * Current aspect mode, starting square; onSizeStyleClicked toggles it, and it decides which
     * layout list the selected index refers to.
     */
    ComposeManager_Free.FreeComposeType composeFreeType = ComposeManager_Free.FreeComposeType.COMPOSE_11;
    /**
     * True while a background or plate-style panel sits in toolbar; the back key uses it to close
     * that panel before finishing.
     */
    boolean isBottomOperationViewShow = false;
    /**
     * Pixel size worked out by moduleCollageView and passed to FreeView in setData.
     */
    private int collageViewWidth, collageViewHeight;
    private TextView txtContent;
    boolean isUseShadow = false;
    /**
     * Last rendered output for sharing; recycled before each new render and in onDestroy.
     */
    private Bitmap shareBitmap;
    private AdView adView;
    private View backView;
    /**
     * Request code that onActivityResult matches to route the sticker picker's result.
     */
    private int STICKER_REQUEST_CODE = 291;
    private int currentColor = Color.WHITE;

    /**
     * for color picker
     */
    AlertDialog colorPickerDialog;
    ColorPickerDialogView colorPickerView;
    AlertDialog colorGradientDialog;
    ColorGradientDialogView colorGradientView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_free);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A null or empty extra makes onCreate return before initView, so no listeners are wired
        // and freeView stays null; onDestroy checks for that null.
        List<String> string_uris = getIntent().getStringArrayListExtra("uris");
        urisMap = new HashMap<>();
        if (string_uris == null || string_uris.size() <= 0) {
            return;
        }
        for (int i = 0; i < string_uris.size(); ++i) {
            urisMap.put(i, Uri.parse(string_uris.get(i)));
        }
        // initView has to run first: it looks up freeView and records the container size that
        // moduleCollageView reads later.
        initView();
        int cropSize = getCollageCropSize(string_uris.size());
        freeView.setHashMapUris(urisMap);
        freeView.setCropSize(cropSize);
        // The crop runs asynchronously and reports back through onBitmapCropStart,
        // onBitmapCropSuccess or onBitmapCropFail on this activity.
        AsyncBitmapsCrop.AsyncBitmapCropExecute(this, urisMap, cropSize,
                this);

    }

    /**
     * Picks the crop edge length so that more images get smaller bitmaps, with smaller values on
     * low-memory devices; for example 4 images give 720, or 480 on a low-memory device. Any count
     * outside 1 to 9, including 0, keeps the default 640.
     */
    public int getCollageCropSize(int imageNum) {
        boolean isNotLowMemory = !CollageLabApplication.isLowMemoryDevice;
        int cropResolution = 640;
        switch (imageNum) {
            case 1:
                cropResolution = isNotLowMemory ? 1280 : 960;
                break;
            case 2:
                cropResolution = isNotLowMemory ? 960 : 640;
                break;
            case 3:
                cropResolution = isNotLowMemory ? 800 : 580;
                break;
            case 4:
                cropResolution = isNotLowMemory ? 720 : 480;
                break;
            case 5:
                cropResolution = isNotLowMemory ? 640 : 400;
                break;
            case 6:
                cropResolution = isNotLowMemory ? 640 : 360;
                break;
            case 7:
                cropResolution = isNotLowMemory ? 580 : 300;
                break;
            case 8:
                cropResolution = isNotLowMemory ? 500 : 280;
                break;
            case 9:
                cropResolution = isNotLowMemory ? 400 : 260;
                break;
        }
        return cropResolution;
    }

    /**
     * Fits an aspect ratio of heightC:widthC inside the container, filling the width unless that
     * would overflow the height. With a 1080 x 1500 px container (ratio 1.389), 4:3 gives rateHw
     * 1.333, so the result is 1080 x 1440; with a 1080 x 1000 px container (ratio 0.926), 1:1 is
     * taller than that ratio, so h = 1000 and w = 1000.
     */
    private void moduleCollageView(int heightC, int widthC,
                                   boolean isWithLayout) {
        float rateHw = 0;
        rateHw = heightC / (float) widthC;
        int w, h;
        // The container size is stored in dp by initView and converted back to pixels here.
        int containHeightPx = ScreenInfoUtil.dip2px(this, containerHeightDp);
        int screenWidthPx = ScreenInfoUtil.dip2px(this, containerWidthDp);

        float containerHw = containHeightPx / (float) screenWidthPx;
        if (rateHw > containerHw) {
            h = containHeightPx;
            w = (int) (containHeightPx / rateHw);
        } else {
            w = screenWidthPx;
            h = (int) (screenWidthPx * rateHw);
        }

        // The cast requires freeView's parent to be a FrameLayout; the new size takes effect after
        // requestLayout.
        FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) freeView.getLayoutParams();
        ly.height = h;
        ly.width = w;
        freeView.requestLayout();
        this.collageViewWidth = w;
        this.collageViewHeight = h;
    }

    /**
     * Available collage area in dp, set once in initView and read by moduleCollageView.
     */
    private int containerWidthDp;
    private int containerHeightDp;

    private void initView() {

        backView = findViewById(R.id.ly_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtContent = (TextView) findViewById(R.id.txtContent);
        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        editbar = (FrameLayout) findViewById(R.id.editbar);
        viewFreeBottomBar = (ViewFreeBottomBar) findViewById(R.id.viewFreeBottomBar);
        viewFreeBottomBar.setOnTemplateBottomBar_Free_ItemClickListener(new ViewFreeBottomBar.OnTemplateBottomBar_Free_ItemClickListener() {

            @Override
            public void OnTemplateBottomBar_Free_ItemClick(ViewFreeBottomBar.TemplateBottom_Free_Item itemId) {
                // Any bottom-bar item first dismisses the sticker filter bar and deselects the
                // sticker.
                filterBarDispose();

                if (itemId == ViewFreeBottomBar.TemplateBottom_Free_Item.FreedomBg) {
                    onFreedomBgClicked();
                } else if (itemId == ViewFreeBottomBar.TemplateBottom_Free_Item.PlateStyle) {
                    onFreedomPlateStyleClicked();
                } else if (itemId == ViewFreeBottomBar.TemplateBottom_Free_Item.SizeStyle) {
                    onSizeStyleClicked();
                }
            }
        });

        freeView = (FreeView) findViewById(R.id.freeView);
        // 170 dp are subtracted from the screen height, so an 800 dp tall screen leaves a 630 dp
        // container.
        int afterAdheight = 170;

        int containerHeightPx = ScreenInfoUtil.dip2px(this,
                (ScreenInfoUtil.screenHeightDp(this) - afterAdheight));
        // The width is the full screen width, read in pixels and stored in dp like the height.
        int screenWidthPx = ScreenInfoUtil.screenWidth(this);
        containerWidthDp = ScreenInfoUtil.px2dip(this, screenWidthPx);
        containerHeightDp = ScreenInfoUtil.px2dip(this, containerHeightPx);

        findViewById(R.id.btnRandom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against taps before cropping has produced any bitmap.
                if (freeView.getBmpsCount() <= 0) {
                    Toast.makeText(FreeActivity.this, "no image", Toast.LENGTH_LONG).show();
                    return;
                }
                // step to the next layout, wrapping around at the end
                if (composeFreeType == ComposeManager_Free.FreeComposeType.COMPOSE_11) {
                    // Both branches cycle the same selected index and differ only in which list
                    // length bounds it; for example, with 5 layouts, index 4 goes to 0.
                    int selected = freeView.getSelectedComposeInfo();
                    int size = freeView.getComposeListCount_1_1();
                    int nextSelect = selected + 1;
                    if (nextSelect >= size) {
                        nextSelect = 0;
                    }
                    freeView.setSelectedComposeInfo(nextSelect);
                } else {
                    int selected = freeView.getSelectedComposeInfo();
                    int size = freeView.getComposeListCount_4_3();
                    int nextSelect = selected + 1;
                    if (nextSelect >= size) {
                        nextSelect = 0;
                    }
                    freeView.setSelectedComposeInfo(nextSelect);
                }
                // The filter bar is hidden before the collage is rebuilt with the new layout.
                onFilterBarDisappear();
                freeView.setCollageBackGroup();
            }
        });

        freeView.setOnChangeSizeListener(this);
        freeView.setOnStickerSelected_Free_Listener(this);

        FrameLayout ly_save_share = (FrameLayout) findViewById(R.id.ly_save_share);
        ly_save_share.setOnClickListener(new OnShareClicker());

        // Opens the sticker picker; its result comes back through onActivityResult with
        // STICKER_REQUEST_CODE.
        ly_sticker_select_free = (FrameLayout) findViewById(R.id.ly_sticker_select_free);
        ly_sticker_select_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FreeActivity.this, MyStickerActivity.class),
                        STICKER_REQUEST_CODE);
            }
        });

    }

    /**
     * The application-wide ad view is hidden while paused and shown again on resume; the null
     * check covers the case where it has not been created.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (CollageLabApplication.adView != null)
            CollageLabApplication.adView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CollageLabApplication.adView != null)
            CollageLabApplication.adView.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles between square and 4:3, updates the bar icon and FreeView, and lays the collage out
     * again through setData. isSizeBtnUseful then ignores further taps for 1000 ms. The progress
     * dialog shown here is dismissed in onChangeSizeFinish.
     */
    public void onSizeStyleClicked() {
        if (isSizeBtnUseful) {
            if (freeView.getBmpsCount() <= 0) {
                Toast.makeText(this, "no image", Toast.LENGTH_LONG).show();
                return;
            }
            showProcessDialog();
            if (composeFreeType == ComposeManager_Free.FreeComposeType.COMPOSE_11) {
                composeFreeType = ComposeManager_Free.FreeComposeType.COMPOSE_43;
            } else {
                composeFreeType = ComposeManager_Free.FreeComposeType.COMPOSE_11;
            }
            viewFreeBottomBar.setChangeSizeImageResource(composeFreeType);
            freeView.setFreeComposeType(composeFreeType);
            onFilterBarDisappear();
            setData(false);
            isSizeBtnUseful = false;

            // re-enable the size button after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSizeBtnUseful = true;

                }
            }, 1000);
        }
    }

    private ViewFreePlateStyle mViewTplFreePlateStyle;

    /**
     * Acts as a toggle: if the panel is already open, a tap only closes it; otherwise the toolbar
     * is cleared and a new panel is built from the current photo count and aspect type.
     */
    public void onFreedomPlateStyleClicked() {
        if (mViewTplFreePlateStyle != null) {
            resetBottomBar();
        } else {
            resetBottomBar();

            isBottomOperationViewShow = true;
            int photoAmount = freeView.getBmpsCount();
            ComposeManager_Free.FreeComposeType cType = freeView.getFreeComposeType();
            mViewTplFreePlateStyle = new ViewFreePlateStyle(this, null,
                    photoAmount, cType);

            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mViewTplFreePlateStyle
                    .getLayoutParams();
            // A freshly constructed view has no layout params yet, so it gets a full-width box 70
            // dp tall.
            if (lf == null) {
                int height = ScreenInfoUtil.dip2px(this, 70);
                lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            }

            lf.gravity = Gravity.CENTER;
            mViewTplFreePlateStyle.setLayoutParams(lf);
            toolbar.addView(mViewTplFreePlateStyle);

            mViewTplFreePlateStyle.setOnTemplateFreedomPlateStyleListener(this);
        }
    }

    private ViewFreeBg mViewTplFreeBg;

    /**
     * Follows the same toggle pattern as the plate-style panel, and also registers the panel as
     * the first receiver of the back key.
     */
    public void onFreedomBgClicked() {
        if (mViewTplFreeBg != null) {
            resetBottomBar();
        } else {
            resetBottomBar();

            isBottomOperationViewShow = true;
            List<ComposeInfo_Free> bgList = freeView.getFreedomBgList();
            mViewTplFreeBg = new ViewFreeBg(this, null, bgList,
                    ViewFreeBg.BgShowType.ALL);

            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mViewTplFreeBg.getLayoutParams();
            if (lf == null) {
                int height = ScreenInfoUtil.dip2px(this, 70);
                lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            }

            lf.gravity = Gravity.CENTER;
            mViewTplFreeBg.setLayoutParams(lf);
            toolbar.addView(mViewTplFreeBg);
            mViewOnKeyDownAction = mViewTplFreeBg;

            mViewTplFreeBg.setOnTemplateFreedomBgSelectorListener(this);
        }
    }

    /**
     * Builds the colour picker once, seeded with the current background colour, and re-seeds it on
     * later opens. OK forwards to the view's onOKClick, and picked colours reach this activity
     * through onColorChanged as the registered listener.
     */
    public void onColorDialogClick() {
        if (colorPickerDialog == null) {
            colorPickerView = new ColorPickerDialogView(this, freeView.getUseColorAsBg());
            colorPickerView.setOnColorChangedListener(this);
            colorPickerView.setAlphaSliderVisible(false);
            colorPickerView.setHexValueEnabled(false);
            colorPickerDialog = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setView(colorPickerView)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    colorPickerView.onOKClick();
                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).create();
        } else {
            colorPickerView.setColor(freeView.getUseColorAsBg());
        }
        colorPickerDialog.show();
    }

    public void onFreedomGradientClicked() {
        onGradientPickDialog();
    }

    /**
     * Builds the gradient dialog once, starting from the two resource colours, and calls
     * updateGradient on later opens. OK drops the selected background and colour mode and sets the
     * gradient drawable as the square background; Cancel does nothing.
     */
    protected void onGradientPickDialog() {
        if (colorGradientDialog == null) {

            colorGradientView = new ColorGradientDialogView(
                    this,
                    new int[]{
                            getResources()
                                    .getColor(R.color.gradient_start_color),
                            getResources().getColor(R.color.gradient_end_color)});

            colorGradientDialog = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setView(colorGradientView)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    freeView.setSelectedBackGround(null);

                                    freeView.setIsUseColorAsBg(false);
                                    freeView.setSquareBackground(colorGradientView.getGradientDrawable());

                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                }
                            }).create();
        } else {
            colorGradientView.updateGradient();
        }
        colorGradientDialog.show();
    }

    /**
     * Empties toolbar, then disposes each panel and nulls its reference so the toggles in the
     * click handlers see it as closed. The sticker filter bar is also torn down here, with the
     * sticker deselected, and the title goes back to the collage title.
     */
    public void resetBottomBar() {
        toolbar.removeAllViews();

        // The back-key handler is cleared together with the background panel that it points to.
        if (mViewTplFreeBg != null) {
            mViewTplFreeBg.dispose();
            mViewTplFreeBg = null;
            mViewOnKeyDownAction = null;
        }
        if (mViewFilterBarFree != null) {
            mViewFilterBarFree.dispose();
            mViewFilterBarFree = null;
            freeView.cancelStickerSelected();
            freeView.setIsLySubShow(false);
        }
        if (mViewTplFreePlateStyle != null) {
            mViewTplFreePlateStyle.dispose();
            mViewTplFreePlateStyle = null;
        }
        isBottomOperationViewShow = false;
        txtContent.setText(getResources().getText(R.string.free_collage));
    }

    /**
     * Clears only the edit bar and its filter bar, leaving any toolbar panel in place.
     */
    public void resetEditBar() {
        editbar.removeAllViews();

        if (mViewFilterBarFree != null) {
            mViewFilterBarFree.dispose();
            mViewFilterBarFree = null;
            freeView.cancelStickerSelected();
            freeView.setIsLySubShow(false);
        }
        txtContent.setText(getResources().getText(R.string.free_collage));
    }

    /**
     * Releases the bitmaps held by FreeView, the source and share bitmaps, and the URI map, then
     * the panels, and drops any pending sticker from the cache. When onCreate returned early,
     * freeView is null, and the panel resets are skipped because the views they touch were never
     * looked up.
     */
    @Override
    protected void onDestroy() {
        if (freeView != null) {
            freeView.resetCollageViewAndClearBitmap();

            if (freeView.bmps != null) {
                for (int i = 0; i < freeView.bmps.size(); i++) {
                    Bitmap bmp_t = freeView.bmps.get(i);
                    if (bmp_t != null && !bmp_t.isRecycled()) {
                        bmp_t.recycle();
                    }
                }
            }
        }
        if (mSrcBitmaps != null) {
            // Walks keys 0 to size-1, which matches the index keys used for this map.
            for (int i = 0; i < mSrcBitmaps.size(); ++i) {
                if (mSrcBitmaps.get(i) == null || mSrcBitmaps.get(i).isRecycled()) {
                    continue;
                }
                mSrcBitmaps.get(i).recycle();
            }
            mSrcBitmaps.clear();
            mSrcBitmaps = null;
        }
        if (urisMap != null) {
            urisMap.clear();
            urisMap = null;
        }
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        if (freeView != null) {
            resetBottomBar();
            resetEditBar();
        }
        BitmapIoCache.remove("SWAP_STICKER_FILE");
        super.onDestroy();
    }

    @Override
    public void onBitmapCropStart() {
        showProcessDialog();
    }

    /**
     * Renders the collage at the size SysConfig returns for "middle", recycles the previous render
     * first, and hands the new bitmap to ShareActivity through the application object rather than
     * the intent.
     */
    public class OnShareClicker implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            {
                int squaresize = SysConfig.getImageQuality("middle");
                if (shareBitmap != null) {
                    if (!shareBitmap.isRecycled())
                        shareBitmap.recycle();
                    shareBitmap = null;
                }
                shareBitmap = freeView.getOutputBitmap(squaresize);
                CollageLabApplication application = (CollageLabApplication) getApplication();
                application.setSwapBitmap(null);
                application.setSwapBitmap(shareBitmap);
                Intent intent = new Intent(FreeActivity.this,
                        ShareActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns FreeView to an empty state: container 0 x 0, no images, no background and no layout
     * lists, with the selected layout index set to -1.
     */
    public void resetData() {
        freeView.setContainerWidthAndHeight(0, 0);

        freeView.setCollageImages(null);
        freeView.setFreedomBgList(null);
        freeView.setSelectedBackGround(null);

        freeView.setComposeList_1_1(null);
        freeView.setComposeList_4_3(null);
        freeView.setSelectedComposeInfo(-1);
    }

    private boolean isSizeBtnUseful = true;

    /**
     * Sizes the view for the current aspect, passes that size to FreeView, and clamps the selected
     * layout index into the current list before applying it. For example, an index of -1, or 5
     * when the list has 3 entries, becomes 0.
     */
    public void setData(boolean flag) {

        if (composeFreeType == ComposeManager_Free.FreeComposeType.COMPOSE_11) {
            moduleCollageView(1, 1, true);
        } else {
            moduleCollageView(4, 3, true);
        }

        freeView.setFreeComposeType(composeFreeType);
        freeView.setContainerWidthAndHeight(collageViewWidth,
                collageViewHeight);

        if (composeFreeType == ComposeManager_Free.FreeComposeType.COMPOSE_11) {
            int i = freeView.getSelectedComposeInfo();
            if (i < 0 || i >= freeView.getComposeListCount_1_1())
                freeView.setSelectedComposeInfo(0);
        } else {
            int i = freeView.getSelectedComposeInfo();
            if (i < 0 || i >= freeView.getComposeListCount_4_3())
                freeView.setSelectedComposeInfo(0);
        }
        freeView.setCollageBackGroup();

    }

    /**
     * Each list is loaded only when FreeView does not already hold one, so a repeated success
     * keeps the existing lists. The layout lists depend on the number of cropped bitmaps. The
     * background defaults to the first entry, which requires a non-empty background list.
     */
    @Override
    public void onBitmapCropSuccess(Map<Integer, Bitmap> bmpMap) {
        freeView.setCollageImages(bmpMap);

        if (freeView.getBgListCount() <= 0) {
            List<ComposeInfo_Free> bgList = ComposePhotosDataInfo.getFreeComposeBgList(this);
            freeView.setFreedomBgList(bgList);
        }

        if (freeView.getComposeListCount_1_1() <= 0) {
            List<FrameLayoutInfo_Free> composeList_1_1 = ComposePhotosDataInfo
                    .getFreeComposeInfoList_1_1(bmpMap.size());
            freeView.setComposeList_1_1(composeList_1_1);
        }

        if (freeView.getComposeListCount_4_3() <= 0) {
            List<FrameLayoutInfo_Free> composeList_4_3 = ComposePhotosDataInfo
                    .getFreeComposeInfoList_4_3(bmpMap.size());
            freeView.setComposeList_4_3(composeList_4_3);
        }
        List<ComposeInfo_Free> bgList = freeView.getFreedomBgList();
        freeView.setSelectedBackGround(bgList.get(0));

        setData(true);
    }

    @Override
    public void onBitmapCropFail() {
        dismissProcessDialog();
    }

    /**
     * Switches back to a resource background: it clears any custom drawable and the colour mode
     * before selecting res and redrawing.
     */
    @Override
    public void onFreedomBgChange(ComposeInfo_Free res) {
        freeView.resetSelectBackgroundDrawable();
        freeView.setIsUseColorAsBg(false);
        freeView.setSelectedBackGround(res);
        freeView.setCollageBackground();
    }

    @Override
    public void onFreedomBgCancel() {
        resetBottomBar();
    }

    /**
     * Only a RESULT_OK from the sticker picker is handled; its intent data is not needed because
     * the bitmap travels through BitmapIoCache.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == STICKER_REQUEST_CODE) {
                onStickerPickReturn(data);
            }
        }
    }

    /**
     * The cached sticker is read and then removed right away, so the same bitmap is not added
     * twice; onDestroy removes the same key as well.
     */
    private void onStickerPickReturn(Intent data) {
        resetBottomBar();
        Bitmap bitmap = BitmapIoCache
                .getBitmap("SWAP_STICKER_FILE");
        BitmapIoCache.remove("SWAP_STICKER_FILE");
        freeView.addSticker(bitmap);
    }

    @Override
    public void onChangeSizeFinish() {
        dismissProcessDialog();
    }

    /**
     * Rebuilds the filter bar on every selection after disposing any previous one. Its size comes
     * from FreeView's crop size for 120, and it marks the sub bar as shown, so the back key then
     * closes the edit bar first.
     */
    @Override
    public void onStickerSelected_Free() {
        editbar.removeAllViews();

        if (mViewFilterBarFree != null) {
            mViewFilterBarFree.dispose();
            mViewFilterBarFree = null;
            freeView.setIsLySubShow(false);
        }
        txtContent.setText(getResources().getText(R.string.free_collage));

        mViewFilterBarFree = new ViewFreeFilterBar(this, freeView.getCropSquareWidthSize(120));
        FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mViewFilterBarFree.getLayoutParams();
        if (lf == null) {
            int height = ScreenInfoUtil.dip2px(this, 70);
            lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        }

        lf.gravity = Gravity.CENTER;
        mViewFilterBarFree.setLayoutParams(lf);
        editbar.addView(mViewFilterBarFree);

        mViewFilterBarFree.setOnFilterBarViewListener(this);
        freeView.setIsLySubShow(true);
        txtContent.setText(getResources().getText(R.string.edit));

    }

    private ViewFreeFilterBar mViewFilterBarFree;

    /**
     * Disposes the bar, deselects the sticker, and lets resetEditBar empty editbar and restore the
     * title.
     */
    @Override
    public void onFilterBarDisappear() {

        if (mViewFilterBarFree != null) {
            mViewFilterBarFree.dispose();
            viewFreeBottomBar.removeView(mViewFilterBarFree);
            freeView.setIsLySubShow(false);
            mViewFilterBarFree = null;
        }
        freeView.cancelStickerSelected();
        resetEditBar();
        txtContent.setText(getResources().getText(R.string.free_collage));
    }

    /**
     * Does the same as onFilterBarDisappear except that the title is left unchanged.
     */
    public void filterBarDispose() {
        if (mViewFilterBarFree != null) {
            mViewFilterBarFree.dispose();
            editbar.removeView(mViewFilterBarFree);
            freeView.setIsLySubShow(false);
            mViewFilterBarFree = null;
        }
        freeView.cancelStickerSelected();
    }

    /**
     * A null resource is ignored; any other resource is cast to GPUFilterRes.
     */
    @Override
    public void resourceFilterChanged(WBRes res, String type, int count, int pos) {
        if (res != null) {
            freeView.setFilter((GPUFilterRes) res);
        }
    }

    /**
     * Acts only while the filter bar is marked as shown.
     */
    @Override
    public void onNoStickerSelected() {
        if (freeView.getIsLySubShow())
            onFilterBarDisappear();
    }

    /**
     * The bar reference is nulled before resetEditBar runs, so resetEditBar only empties editbar
     * and resets the title.
     */
    public void onOnlyFilterBarDisappearAndCancelSelected() {
        if (mViewFilterBarFree != null) {
            mViewFilterBarFree.dispose();
            viewFreeBottomBar.removeView(mViewFilterBarFree);
            freeView.setIsLySubShow(false);
            mViewFilterBarFree = null;
        }
        resetEditBar();
    }

    @Override
    public void onNoJustFreePuzzleSelected() {
        onOnlyFilterBarDisappearAndCancelSelected();
    }

    /**
     * Removes the edit bar but makes no cancelStickerSelected call, so the selection stays in
     * FreeView.
     */
    @Override
    public void onHiddenBarWithSelected() {

        editbar.removeAllViews();

        if (mViewFilterBarFree != null) {
            mViewFilterBarFree.dispose();
            viewFreeBottomBar.removeView(mViewFilterBarFree);
            freeView.setIsLySubShow(false);
            mViewFilterBarFree = null;
        }
        txtContent.setText(getResources().getText(R.string.free_collage));
    }

    /**
     * Only the background panel is ever assigned here; it gets the back key before this activity
     * handles it.
     */
    OnKeyDownViewAction mViewOnKeyDownAction;

    /**
     * Back-key priority: a panel that consumes the key stops it; otherwise an open edit bar is
     * closed, then an open toolbar panel, and only then does the activity finish. The method
     * returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mViewOnKeyDownAction != null
                    && mViewOnKeyDownAction.onMyKeyDown(keyCode, event) == true) {
            } else {
                if (freeView != null && freeView.getIsLySubShow())
                    resetEditBar();
                else if (isBottomOperationViewShow)
                    resetBottomBar();
                else
                    finish();
            }
        }
        return false;
    }

    /**
     * Switches to a plain colour background: it sets colour mode, clears the drawable and the
     * selected resource, stores the colour and redraws.
     */
    @Override
    public void onColorChanged(int color) {
        freeView.setIsUseColorAsBg(true);
        freeView.resetSelectBackgroundDrawable();
        freeView.setSelectedBackGround(null);
        freeView.setUseColorAsBg(color);
        freeView.setCollageBackground();
    }

    /**
     * pos is the layout index chosen in the plate-style panel; the collage is rebuilt with it.
     */
    @Override
    public void onFreedomPlateStyleChange(int pos) {
        freeView.setSelectedComposeInfo(pos);
        freeView.setCollageBackGroup();
    }

    /**
     * The colour and gradient requests from the panels are routed to the dialog builders above.
     */
    @Override
    public void onColorPickDialogClick() {
        onColorDialogClick();
    }

    @Override
    public void onGradientPickDialogClick() {
        onFreedomGradientClicked();
    }

    /**
     * Cancelling the plate-style panel closes it like any other toolbar reset.
     */
    @Override
    public void onFreePlateStyleCancel() {
        resetBottomBar();
    }

}
