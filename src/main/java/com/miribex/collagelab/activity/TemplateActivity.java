/*
 * Runs the collage editing screen. It takes the photo URIs from the "uris" extra and the puzzle
 * and ratio mode held by the application object. It crops the photos through AsyncBitmapCut at a
 * size set by photo count and memory class, then hands the bitmaps and the puzzle to the
 * CollageView. The bottom bar opens one tool panel at a time (layout, adjust, background, frame)
 * in the toolbar container, because each opener first calls resetBottomBar. Tapping a photo hides
 * the toolbar behind an EditBar whose actions flip, rotate, filter, reset, swap or replace the
 * selected photo. Inner, outer and corner values are saved to the "Adjust" store on share and read
 * back on the next create.
 */
package com.miribex.collagelab.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.manager.ComposeManager_Free;
import com.miribex.collagelab.manager.TemplateManager;
import com.miribex.collagelab.manager.resource.border.TBorderRes;
import com.miribex.collagelab.model.res.ComposeInfo_Free;
import com.miribex.collagelab.resource.ComposePhotosDataInfo;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.collagelab.view.CollageView;
import com.miribex.collagelab.widget.EditBar;
import com.miribex.collagelab.widget.OnKeyDownBackListener;
import com.miribex.collagelab.widget.ViewFreeBg;
import com.miribex.collagelab.widget.ViewTemplateAdjust;
import com.miribex.collagelab.widget.ViewTemplateBottomBar;
import com.miribex.collagelab.widget.ViewTemplateFrame;
import com.miribex.collagelab.widget.ViewTemplateLayout;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.ad.AdLoader;
import com.miribex.lib.ad.AdLoaderFactory;
import com.miribex.lib.bitmap.AsyncBitmapCut;
import com.miribex.lib.filter.gpu.GPUFilterType;
import com.miribex.lib.io.BitmapIoCache;
import com.miribex.lib.io.CameraTakenUri;
import com.miribex.lib.io.FileLocation;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.secrecy.Base64;
import com.miribex.lib.secrecy.InputStreamUtils;
import com.miribex.lib.store.StoreUtil;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.lib.sysutillib.SysInfoUtil;
import com.miribex.lib.widget.colorgradient.ColorGradientDialogView;
import com.miribex.lib.widget.colorpicker.ColorPickerDialogView;
import com.miribex.lib.widget.listener.OnColorChangedListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TemplateActivity extends FragmentActivityTemplate implements CollageView.OnPhotoViewClickListener, EditBar.OnEditItemClickListener, EditBar.OnFilterClickListener, OnColorChangedListener, AsyncBitmapCut.OnBitmapCutListener {
    /**
     * 请求代码-画廊
     */
    private static final int GALLERY_IMAGE = 1;
    /**
     * 请求代码-相机
     */
    private static final int CAMERA_IMAGE = 2;

    /**
     * Assigned in onCreate. It supplies the current puzzle and ratio mode, and on share it
     * receives the collage bitmap for ShareActivity.
     */
    CollageLabApplication application;
    private CollageView mainView;
    private ViewTemplateBottomBar bottomBar;
    private EditBar editBar;
    private OnKeyDownBackListener keyDownBackListener;
    /**
     * Puzzle taken from the application in onCreate. Its photo amount feeds photoAmount and
     * TemplateManager, and it is the layout applied once cropping succeeds.
     */
    private Puzzle mPuzzle;
    /**
     * 当前选中的拼图模板 比例模式
     */
    private int mRatioMode = 1;

    /**
     * Parsed from the "uris" extra. OnPhotosClicked and showPhotoEditBar look photos up in it by
     * the index CollageView reports, and its size picks the crop size in onResume.
     */
    List<Uri> uriList;
    /**
     * Defaults to 960 and is replaced from SysConfig when URIs arrive. getCollageCropSize takes it
     * as an argument, but its result depends only on photo count and the low-memory flag.
     */
    int sys_img_quality = 960;
    /**
     * Copied from the puzzle. The CHANGETO swap mode is only honoured when this is not 1.
     */
    private int photoAmount = 1;
    /**
     * 当前选中的背景颜色
     */
    private int curBackgroundColor = Color.WHITE;
    /**
     * Loaded the first time the background panel opens, and loaded again whenever it is null or
     * empty.
     */
    List<ComposeInfo_Free> bgList = null;
    /**
     * Picks which bitmap variant a ComposeInfo_Free background returns. onCreate switches it to
     * COMPOSE_43 when the ratio mode is not 1.
     */
    ComposeManager_Free.FreeComposeType composeType = ComposeManager_Free.FreeComposeType.COMPOSE_11;
    /**
     * Hosts the single open tool panel. It is hidden, not cleared, while the photo EditBar is
     * shown.
     */
    private FrameLayout toolbar;
    /**
     * Hosts the EditBar and is emptied by hidePhotoEditBar.
     */
    private FrameLayout editLayout;
    private View backView;
    private View shareView;
    private TextView txtContent;

    /**
     * Each color dialog is built once, on first use, and then reused. Later opens only refresh the
     * color or gradient of the view inside it.
     */
    AlertDialog colorPickerDialog;
    ColorPickerDialogView colorPickerView;
    AlertDialog colorGradientDialog;
    ColorGradientDialogView colorGradientView;
    /**
     * 当前选中的 photo 是否已显示编辑窗口
     */
    private boolean editBarShowed = false;
    /**
     * 当前选中的 photo 索引
     */
    private int selectedIndex = -1;

    /**
     * True while the selected photo waits for the next tapped photo to swap with. CHANGETO sets
     * it, and OnPhotosClicked consumes it by performing the swap.
     */
    private boolean selectedWaitingChangeTo = false;

    /**
     * mCorner is held in px, while mInner and mOuter hold the raw slider or preset values.
     */
    private int mCorner = 0;
    /**
     * All three start at zero. They are overwritten from the "Adjust" store in onCreate, by the
     * adjust sliders and by the layout style presets. They are reapplied to CollageView after
     * every puzzle load.
     */
    private int mInner = 0;
    private int mOuter = 0;

    /**
     * At most one of these four panel fields is non-null at a time, because each opener calls
     * resetBottomBar before creating its panel. onKeyDown uses their nullness to decide whether
     * Back closes a panel or the screen.
     */
    private ViewFreeBg viewBg;
    private ViewTemplateLayout viewLayoutBar;
    private ViewTemplateFrame mViewTplFrame;
    private ViewTemplateAdjust viewAdjust;

    /**
     * 模板布局位置
     */
    private int mTempPos = -1;
    /**
     * Last frame picked in the frame panel. It is applied to CollageView through addBorder as soon
     * as it is chosen.
     */
    private TBorderRes borderRes;

    // ** options **//
    private int mStyleMode = 1;

    /**
     * Lets onResume start the crop only once, on the first resume after creation, so returning
     * from ShareActivity or a picker does not crop again.
     */
    private boolean isCreate = true;


    /**
     * Reads the puzzle and ratio mode from the application and parses the "uris" extra into
     * uriList. Only when that list has at least one entry does it set the quality, the 0.75
     * horizontal scale and the stored adjust values. The crop itself waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        // Views are bound first because the ratio branch below calls mainView.postPuzzleScaleX.
        initView();


        application = (CollageLabApplication) getApplication();
        mPuzzle = application.getCurrentPuzzle();

        mRatioMode = 1;

        mRatioMode = application.getCurrentRatioMode();

        // The application must already hold a current puzzle, since getPhotoAmount is called on it
        // directly.
        photoAmount = mPuzzle.getPhotoAmount();

        // With no extra, uriList stays empty, and onResume crops zero photos with the default crop
        // size of 612.
        List<String> stringUris = getIntent().getStringArrayListExtra("uris");
        uriList = new ArrayList<>();
        if (stringUris != null && stringUris.size() > 0) {
            for (int i = 0; i < stringUris.size(); i++) {
                Uri uri = Uri.parse(stringUris.get(i));
                uriList.add(uri);
            }
            sys_img_quality = SysConfig.getImageQuality("high");

            // Any ratio mode other than 1 narrows the puzzle horizontally to 0.75 and makes
            // backgrounds use the COMPOSE_43 variant.
            if (mRatioMode != 1) {
                mainView.postPuzzleScaleX(0.75f);
                composeType = ComposeManager_Free.FreeComposeType.COMPOSE_43;
            }

            // The key "mOutter" is spelled the same way here and in the share handler, and both
            // spellings must match for the value to round-trip. A stored string that fails to
            // parse leaves the field at 0.
            String valueString = StoreUtil.get(CollageLabApplication.getContext(), "Adjust", "mOutter");
            if (valueString != null) {
                try {
                    mOuter = Integer.parseInt(valueString);
                } catch (Exception et) {

                }

            }
            valueString = StoreUtil.get(CollageLabApplication.getContext(), "Adjust", "mInner");
            if (valueString != null) {
                try {
                    mInner = Integer.parseInt(valueString);
                } catch (Exception et) {

                }
            }
            // mCorner is stored in px as saved on share, so it is passed straight to
            // changeCornerRadius with no further conversion.
            valueString = StoreUtil.get(CollageLabApplication.getContext(), "Adjust", "mCorner");
            if (valueString != null) {
                try {
                    mCorner = Integer.parseInt(valueString);
                } catch (Exception et) {

                }
            }
            return;

        }
    }


    /**
     * Binds the views and wires the bottom bar, share and back listeners. It runs before
     * application is assigned, but the listeners only read application when they are clicked.
     */
    private void initView() {
        mainView = (CollageView) findViewById(R.id.collageView);
        mainView.setOnPhotoViewClickListener(this);


        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        editLayout = (FrameLayout) findViewById(R.id.editbar);

        bottomBar = (ViewTemplateBottomBar) this.findViewById(R.id.bottomBar);
        // Each bottom item toggles its panel: tapping the item whose panel is already open closes
        // it.
        bottomBar.setOnTemplateBottomBarItemClickListener(new ViewTemplateBottomBar.OnTemplateBottomBarItemClickListener() {
            @Override
            public void OnTemplateBottomBarItemClick(ViewTemplateBottomBar.TemplateBottomItem itemId) {
                if (itemId == ViewTemplateBottomBar.TemplateBottomItem.Template) {
                    onTemplateItemClicked();
                } else if (itemId == ViewTemplateBottomBar.TemplateBottomItem.Adjust) {
                    onAdjustItemClicked();
                } else if (itemId == ViewTemplateBottomBar.TemplateBottomItem.Background) {
                    onTemplateBgItemClicked();
                } else if (itemId == ViewTemplateBottomBar.TemplateBottomItem.Frame) {
                    onFrameItemClicked();
                }

            }
        });

        shareView = findViewById(R.id.vSaveShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The composite is rendered at tap time and handed over through the application's
                // swap bitmap. The Intent to ShareActivity carries no extras.
                Bitmap shareBitmap = mainView.getCollageBitmap();
                application.setSwapBitmap(shareBitmap);

                Intent intent_share = new Intent(TemplateActivity.this, ShareActivity.class);
                startActivity(intent_share);
                // Adjust values are persisted as strings only here, on share, using the same keys
                // onCreate reads. mCorner is saved in px, while the other two keep their raw
                // values.
                StoreUtil.save(CollageLabApplication.getContext(), "Adjust", "mOutter", String.valueOf(mOuter));
                StoreUtil.save(CollageLabApplication.getContext(), "Adjust", "mInner", String.valueOf(mInner));
                StoreUtil.save(CollageLabApplication.getContext(), "Adjust", "mCorner", String.valueOf(mCorner));
            }
        });

        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the screen without saving the adjust values.
                finish();
            }
        });


        txtContent = (TextView) findViewById(R.id.tx_title);
    }

    /**
     * 加载广告
     */
    protected void loadAdView() {
        // Skips the banner when the WebView may not open. Any exception while loading is caught
        // and only printed.
        if (SysInfoUtil.isWebViewMayNotOpen(this)) {
            return;
        }
        try {
            LinearLayout ad_banner = (LinearLayout) findViewById(R.id.ad_banner);
            ad_banner.setVisibility(View.VISIBLE);
            AdLoader adLoader = AdLoaderFactory.getDefaultAdLoader();
            adLoader.loadAdView(this, ad_banner, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared ad view again. On the first resume only, it sets the maximum photo size and
     * starts cropping uriList, with results arriving in the onBitmapCut callbacks. Example: three
     * URIs on a device not flagged as low-memory give a crop size of 700.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (CollageLabApplication.adView != null) {
            CollageLabApplication.adView.setVisibility(View.VISIBLE);
        }
        if (isCreate) {
            int cropSize = getCollageCropSize(sys_img_quality, uriList.size());
            mainView.setPhotosMaxSize(cropSize);
            AsyncBitmapCut.AsyncBitmapCutExecute(this, uriList, cropSize, this);
            isCreate = false;
        }
    }


    /**
     * Hides the shared ad view while the screen is paused; onResume makes it visible again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (CollageLabApplication.adView != null) {
            CollageLabApplication.adView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back is handled innermost first. A showing EditBar gets the key through its listener.
     * Otherwise the selection and swap highlight are cleared, then the edit bar, an open panel or
     * the screen is closed, in that order. The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editBar != null && keyDownBackListener != null) {
                keyDownBackListener.OnKeyDownBack();
            } else {
                mainView.setSelectedPhotoWaitingChange(false);
                mainView.unSelectAllPhotos();
                if (editBar != null) {
                    hidePhotoEditBar();
                } else if (viewAdjust != null || viewLayoutBar != null || viewBg != null || mViewTplFrame != null) {
                    resetBottomBar();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    /**
     * destroy puzzle view manual
     */
    @Override
    protected void onDestroy() {
        // Tears down the puzzle view, then releases the edit bar and any panel. Both helpers
        // null-check their fields, so they also work when nothing is open.
        if (mainView != null) {
            mainView.destroyPuzzle();
        }
        hidePhotoEditBar();
        resetBottomBar();
        super.onDestroy();
    }


    /**
     * load up a puzzle layout
     */
    private void setPuzzle(final PuzzleRes puzzle) {
        // Reads PuzzleEB.dat from the resource's asset folder, passes its text through
        // Base64.codeDecode and parses the result into a Puzzle. On success it sets the root path
        // and the asset location, and reapplies the current inner, outer and corner values so the
        // new layout keeps them. A puzzle flagged as failed shows a toast, a null result changes
        // nothing, and exceptions are caught without a message.
        try {
            InputStream inputStream = getResources().getAssets().open(puzzle.getPuzzlePath() + "PuzzleEB.dat");

            String encBase64 = InputStreamUtils.InputStreamTOString(inputStream);
            InputStream inputStreamEnc = InputStreamUtils.StringTOInputStream(Base64.codeDecode(encBase64));
            // The raw stream can be closed here because its whole content has already been read
            // into encBase64.
            inputStream.close();
            Puzzle p = PuzzleParser.parse(inputStreamEnc);
            if (p != null) {
                if (p.getParseFailed()) {
                    Toast.makeText(TemplateActivity.this, R.string.parse_failed, Toast.LENGTH_LONG).show();
                } else {
                    p.setRootPath(puzzle.getPuzzlePath());
                    p.setLocation(FileLocation.ASSERT);

                    // Reposted on every load, as in onCreate, so a non-1 ratio mode keeps the 0.75
                    // horizontal scale for each new layout.
                    if (mRatioMode != 1) {
                        mainView.postPuzzleScaleX(0.75f);
                    }
                    mainView.setPuzzle(p, true);
                    mainView.changeInnerPadding(mInner);
                    mainView.changeOuterPadding(mOuter);
                    mainView.changeCornerRadius(mCorner);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * supply max photo size for crop photos, refer to photo amount and
     * device memory
     */
    public int getCollageCropSize(int sys_img_quality, int imageNum) {
        // The crop edge shrinks as photo count grows and drops further on low-memory devices. For
        // example, 1 photo gives 960 or 800, 5 give 520 or 340, and 9 give 400 or 260. Counts
        // outside 1 to 9, including 0, fall to 612 whatever the memory. The sys_img_quality
        // argument is not read.
        int cropResolution;
        boolean isNotLowMemory = CollageLabApplication.isLowMemoryDevice ? false : true;
        switch (imageNum) {
            case 1:
                cropResolution = isNotLowMemory ? 960 : 800;
                break;
            case 2:
                cropResolution = isNotLowMemory ? 800 : 600;
                break;
            case 3:
                cropResolution = isNotLowMemory ? 700 : 500;
                break;
            case 4:
                cropResolution = isNotLowMemory ? 600 : 400;
                break;
            case 5:
                cropResolution = isNotLowMemory ? 520 : 340;
                break;
            case 6:
                cropResolution = isNotLowMemory ? 460 : 300;
                break;
            case 7:
                cropResolution = isNotLowMemory ? 450 : 300;
                break;
            case 8:
                cropResolution = isNotLowMemory ? 430 : 280;
                break;
            case 9:
                cropResolution = isNotLowMemory ? 400 : 260;
                break;
            default:
                cropResolution = 612;
                break;
        }
        return cropResolution;
    }


    /******************************
     * bottom bar
     **************************************/

    public void resetBottomBar() {

        // Closes every open panel and empties the toolbar. Each opener calls it first, and Back,
        // the panels' cancel callbacks and onDestroy call it to close. viewAdjust is only set to
        // null, while the other three are disposed first.
        if (viewAdjust != null) {
            viewAdjust = null;
        }

        if (viewBg != null) {
            viewBg.dispose();
            viewBg = null;
        }

        if (mViewTplFrame != null) {
            mViewTplFrame.dispose();
            mViewTplFrame = null;
        }

        if (viewLayoutBar != null) {
            viewLayoutBar.dispose();
            viewLayoutBar = null;
        }

        // Runs even when no panel field was set, so the toolbar always ends up empty.
        toolbar.removeAllViews();
    }

    /**
     * Toggles the adjust panel. A slider move writes straight into the field and the view: mode 1
     * sets inner, mode 2 sets outer, and any other mode sets the corner after converting dip to
     * px.
     */
    public void onAdjustItemClicked() {
        if (viewAdjust != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            viewAdjust = new ViewTemplateAdjust(this, null);
            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewAdjust.getLayoutParams();
            if (lf == null) {
                // Fallback height of 100dp, used when the new panel carries no layout params.
                int height = ScreenInfoUtil.dip2px(this, 100);
                lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }

            lf.gravity = Gravity.CENTER;

            viewAdjust.setLayoutParams(lf);

            toolbar.addView(viewAdjust);
            // Sliders are seeded from the view's current values after the panel is attached, so
            // reopening shows what is applied. The corner slider is in dip, the radius in px.
            viewAdjust.setOuterValue(mainView.getOuterWidth());
            viewAdjust.setInnerValue(mainView.getInnerWidth());
            viewAdjust.setCornerValue(ScreenInfoUtil.px2dip(this, mainView.getRadius()));
            viewAdjust.resetMode();

            viewAdjust.mListener = new ViewTemplateAdjust.OnCropSeekBarChangeListener() {
                @Override
                public void progressChanged(int mode, int progress) {
                    // Example: a corner progress of 10 on a screen with density 2.0 gives about 20
                    // px in mCorner, which is also the value saved on share.
                    if (mode == 1) {
                        mInner = progress;
                        mainView.changeInnerPadding(mInner);
                    } else if (mode == 2) {
                        mOuter = progress;
                        mainView.changeOuterPadding(mOuter);

                    } else {
                        mCorner = ScreenInfoUtil.dip2px(TemplateActivity.this, progress);

                        mainView.changeCornerRadius(mCorner);
                    }
                }

                @Override
                public void OnReturnClick() {
                    resetBottomBar();
                }
            };
        }
    }

    /**
     * Toggles the frame panel. Picking a frame applies it at once through addBorder, with no
     * confirm step.
     */
    public void onFrameItemClicked() {
        if (mViewTplFrame != null) {
            resetBottomBar();
        } else {
            resetBottomBar();

            mViewTplFrame = new ViewTemplateFrame(this, null);
            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mViewTplFrame.getLayoutParams();
            if (lf == null) {
                int height = ScreenInfoUtil.dip2px(this, 70);
                lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }

            lf.gravity = Gravity.CENTER;

            mViewTplFrame.setLayoutParams(lf);

            toolbar.addView(mViewTplFrame);
            mViewTplFrame.setOnTemplateFrameSelectorListener(new ViewTemplateFrame.OnTemplateFrameSelectorListener() {
                @Override
                public void onFrameChange(WBRes res) {
                    // The panel must deliver TBorderRes items, or this cast throws
                    // ClassCastException.
                    borderRes = ((TBorderRes) res);
                    mainView.addBorder(borderRes);
                }

                @Override
                public void onFrameCancel() {
                    resetBottomBar();
                }
            });
        }
    }


    /**
     * Toggles the layout panel. It lists layouts for the current photo amount and ratio mode,
     * marks mTempPos as the current one, and restores the last chosen style mode.
     */
    public void onTemplateItemClicked() {
        if (viewLayoutBar != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            viewLayoutBar = new ViewTemplateLayout(this, null);

            TemplateManager tManager = new TemplateManager(this, mPuzzle.getPhotoAmount(), -1, mRatioMode);
            viewLayoutBar.setFrameGroupAdapter(tManager, mTempPos);

            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewLayoutBar.getLayoutParams();
            if (lf == null) {
                int height = ScreenInfoUtil.dip2px(this, 120);
                lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }

            lf.gravity = Gravity.CENTER;

            viewLayoutBar.setLayoutParams(lf);

            viewLayoutBar.setOnTemplateLayoutListener(new ViewTemplateLayout.OnTemplateLayoutListener() {
                @Override
                public void onLayoutChange(WBRes res, int pos) {
                    // Loads the picked layout and records its position, so the panel marks it when
                    // it next opens.
                    setPuzzle(((PuzzleRes) res));
                    mTempPos = pos;
                }

                @Override
                public void onLayoutCancel() {
                    resetBottomBar();
                }

                @Override
                public void onStyleChange(int mode) {
                    // Style presets overwrite the adjust values. Mode 1 clears all three, mode 2
                    // sets inner 10 and outer 4 with no corner, and mode 3 adds a 10dp corner
                    // converted to px. Any other mode is recorded but changes nothing.
                    mStyleMode = mode;
                    if (mode == 1) {
                        mInner = 0;
                        mOuter = 0;
                        mCorner = 0;
                        mainView.changeInnerPadding(mInner);
                        mainView.changeOuterPadding(mOuter);
                        mainView.changeCornerRadius(mCorner);
                    } else if (mode == 2) {
                        mInner = 10;
                        mOuter = 4;
                        mCorner = 0;
                        mainView.changeInnerPadding(mInner);
                        mainView.changeOuterPadding(mOuter);
                        mainView.changeCornerRadius(mCorner);
                    } else if (mode == 3) {
                        mInner = 10;
                        mOuter = 4;
                        mCorner = ScreenInfoUtil.dip2px(TemplateActivity.this, 10);
                        mainView.changeInnerPadding(mInner);
                        mainView.changeOuterPadding(mOuter);
                        mainView.changeCornerRadius(mCorner);
                    }
                }
            });

            // Passes the style last chosen, so reopening the panel reflects mStyleMode.
            viewLayoutBar.setStyleMode(mStyleMode);

            toolbar.addView(viewLayoutBar);
        }
    }

    /**
     * Toggles the background panel, which offers compose backgrounds, a solid color picker and a
     * gradient picker.
     */
    public void onTemplateBgItemClicked() {
        // set view to bottom bar;
        if (viewBg != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            if (bgList == null || bgList.size() <= 0) {
                bgList = ComposePhotosDataInfo.getFreeComposeBgList(this);
            }
            viewBg = new ViewFreeBg(this, null, bgList, ViewFreeBg.BgShowType.ALL);
            FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewBg.getLayoutParams();
            if (lf == null) {
                int height = ScreenInfoUtil.dip2px(this, 70);
                lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }

            lf.gravity = Gravity.CENTER;

            viewBg.setLayoutParams(lf);

            toolbar.addView(viewBg);
            viewBg.setOnTemplateFreedomBgSelectorListener(new ViewFreeBg.OnTemplateFreedomBgSelectorListener() {
                @Override
                public void onFreedomBgChange(ComposeInfo_Free res) {
                    if (res != null) {
                        // The bitmap variant follows composeType, so a ratio mode other than 1
                        // gets COMPOSE_43 backgrounds. A null selection is ignored.
                        mainView.setBackgroundImage(res.getBackgroundBitmap(composeType));
                    }
                }

                @Override
                public void onFreedomBgCancel() {
                    resetBottomBar();
                }

                @Override
                public void onColorPickDialogClick() {
                    // The picker dialog is created on first use with curBackgroundColor, and later
                    // opens only reset its color. The activity is registered as its
                    // OnColorChangedListener, so onColorChanged applies the chosen color. Cancel
                    // does nothing.
                    if (colorPickerDialog == null) {
                        colorPickerView = new ColorPickerDialogView(TemplateActivity.this, curBackgroundColor);
                        colorPickerView.setOnColorChangedListener(TemplateActivity.this);
                        colorPickerView.setAlphaSliderVisible(false);
                        colorPickerView.setHexValueEnabled(false);
                        colorPickerDialog = new AlertDialog.Builder(TemplateActivity.this).setTitle(null).setView(colorPickerView).setPositiveButton(R.string.alert_dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        colorPickerView.onOKClick();
                                    }
                                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                }).create();
                    } else {
                        colorPickerView.setColor(curBackgroundColor);
                    }
                    colorPickerDialog.show();
                }

                @Override
                public void onGradientPickDialogClick() {
                    // The gradient dialog starts from the two gradient resource colors. OK applies
                    // the view's drawable as the background only when it is non-null, and later
                    // opens only refresh the gradient.
                    if (colorGradientDialog == null) {
                        colorGradientView = new ColorGradientDialogView(TemplateActivity.this, new int[]{getResources().getColor(R.color.gradient_start_color), getResources().getColor(R.color.gradient_end_color)});
                        colorGradientDialog = new AlertDialog.Builder(TemplateActivity.this).setTitle(null).setView(colorGradientView).setPositiveButton(R.string.alert_dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        GradientDrawable gradientDrawable = colorGradientView.getGradientDrawable();
                                        if (gradientDrawable != null) {
                                            mainView.setBackgroundGradient(colorGradientView.getGradientDrawable());
                                        }
                                    }
                                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                }).create();
                    } else {
                        colorGradientView.updateGradient();
                    }
                    colorGradientDialog.show();
                }
            });
        }
    }


    /********************************** photo options *******************************************/

    @Override
    public void OnPhotosClicked(int index) {
        // A non-negative index selects a photo. The edit bar opens if it is not already showing, a
        // pending swap is completed with the newly tapped index, and the bar previews that photo's
        // URI. A negative index deselects and closes the bar. selectedIndex is stored first
        // because showPhotoEditBar reads it.
        selectedIndex = index;
        if (index >= 0) {//is select
            if (!editBarShowed) {//当前选中的 photo 未显示编辑窗口,则显示
                showPhotoEditBar();
            }

            if (selectedWaitingChangeTo) {
                mainView.setSelectedPhotoChange(index);
                selectedWaitingChangeTo = false;
                editBar.setChangePressed(false);
            }
            // Preview source is taken from uriList at the tapped index.
            editBar.setSrcFromUri(uriList.get(index));
        } else {
            if (editBarShowed) {
                hidePhotoEditBar();
            }
        }
    }


    /**
     * Covers the toolbar with a new EditBar. The title becomes the edit label, the toolbar is
     * hidden rather than cleared so an open panel survives, and the bar becomes the Back handler.
     * selectedIndex must be a valid index into uriList.
     */
    public void showPhotoEditBar() {
        txtContent.setText(getResources().getText(R.string.edit));
        toolbar.setVisibility(View.INVISIBLE);
        editBarShowed = true;
        editBar = new EditBar(this);
        editBar.editItemClickListener = this;
        editBar.filterClickListener = this;
        keyDownBackListener = editBar;
        Uri selectPhoto = uriList.get(selectedIndex);
        editBar.setSrcFromUri(selectPhoto);
        FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) editBar.getLayoutParams();
        if (lf == null) {
            int height = ScreenInfoUtil.dip2px(this, 70);
            lf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }

        lf.gravity = Gravity.CENTER;

        editBar.setLayoutParams(lf);
        editLayout.addView(editBar);
    }

    /**
     * Reverses showPhotoEditBar: it destroys the bar, empties its container, shows the toolbar
     * again and restores the template title. editBar is null-checked, so this also runs when no
     * bar is open.
     */
    public void hidePhotoEditBar() {
        editBarShowed = false;
        if(editBar != null){
            editBar.destroy();
            editBar = null;
            editBarShowed = false;
        }

        editLayout.removeAllViews();
        toolbar.setVisibility(View.VISIBLE);
        txtContent.setText(getResources().getText(R.string.template_title));
    }

    /**
     * Shared by the filter, reset and photo-replace calls, so the progress dialog closes when
     * CollageView reports it has finished.
     */
    private CollageView.ProcessFinishListener processFinishListener = new CollageView.ProcessFinishListener() {
        @Override
        public void finish() {
            dismissProcessDialog();
        }
    };

    /**
     * Shows progress, then applies the filter to the selected photo. The shared finish listener
     * dismisses the dialog.
     */
    @Override
    public void OnFilterClick(GPUFilterType filterType) {
        showProcessDialog();
        if (filterType != null) {
            mainView.setSelectedPhotoFilter(filterType, processFinishListener);
        }
    }


    @Override
    public void editPhoto(EditBar.EditMode mode) {
        // Any edit action first clears the view's waiting-to-swap highlight and the change button,
        // and any but CHANGETO ends swap mode. For CHANGETO, a second press turns swap mode off in
        // both the view and the flag.
        if (selectedWaitingChangeTo) {
            mainView.setSelectedPhotoWaitingChange(false);
            editBar.setChangePressed(false);
            if (mode != EditBar.EditMode.CHANGETO) {
                selectedWaitingChangeTo = false;
            }
        }

        // The mode checks that follow are independent, and at most one of them acts for a given
        // mode.
        if (mode == EditBar.EditMode.BACK) {
            mainView.unSelectAllPhotos();
            selectedWaitingChangeTo = false;
            hidePhotoEditBar();
        }

        if (mode == EditBar.EditMode.RESET) {
            showProcessDialog();
            mainView.resetSelectedPhoto(processFinishListener);
        }

        if (mode == EditBar.EditMode.GALLERY) {
            try {
                // When no app can handle the pick Intent, startActivityForResult throws, and the
                // exception becomes a toast.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, GALLERY_IMAGE);
            } catch (Exception e) {
                Toast.makeText(this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
            }
        }

        if (mode == EditBar.EditMode.CAMERA) {
            // The camera writes to a fixed capture.jpg under .tmpb on external storage, and
            // onActivityResult rebuilds the same path for CAMERA_IMAGE. Without mounted storage,
            // nothing happens.
            String state = android.os.Environment.getExternalStorageState();
            if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
                File path = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                path.mkdirs();
                File mCurrentPhotoFile = new File(path, "capture.jpg");
                Uri newImageUri = Uri.fromFile(mCurrentPhotoFile);

                try {
                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, newImageUri);
                    startActivityForResult(cameraIntent, CAMERA_IMAGE);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                }
            }
        }

        if (mode == EditBar.EditMode.HFLIP) {
            mainView.setSelectedPhotoHorizontalFlip();
        }
        if (mode == EditBar.EditMode.VFLIP) {
            mainView.setSelectedPhotoVerticalFlip();
        }
        if (mode == EditBar.EditMode.ROTATE90) {
            mainView.setSelectedPhotoRotate90();
        }

        // The first CHANGETO arms swap mode and highlights the photo, and a second one disarms it.
        // With a single photo it does nothing.
        if (mode == EditBar.EditMode.CHANGETO) {
            if (photoAmount != 1) {
                if (!selectedWaitingChangeTo) {
                    selectedWaitingChangeTo = true;
                    mainView.setSelectedPhotoWaitingChange(selectedWaitingChangeTo);
                } else {
                    selectedWaitingChangeTo = false;
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including cancel, are ignored. The progress dialog shown
        // here is dismissed by processFinishListener once CollageView loads the new photo, or
        // directly when the cache write fails.
        if (resultCode == Activity.RESULT_OK) {
            showProcessDialog();
            Uri photoUri = null;
            // The gallery result is tried in order: the returned data URI, then a URI recovered
            // from camera-style extras, then the "data" thumbnail bitmap written to the cache as a
            // JPG. If there is no such bitmap or the cache write returns null, a warning is shown
            // and the photo is left unchanged.
            switch (requestCode) {
                case GALLERY_IMAGE:
                    photoUri = data != null ? data.getData() : null;
                    if (photoUri == null && data != null && data.getExtras() != null) {
                        photoUri = CameraTakenUri.uriFromCamera(data);
                    }
                    if (photoUri == null) {
                        Bitmap bitmapTmp = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                        String cachePhotoName = BitmapIoCache.putJPG("capture.jpg", bitmapTmp);
                        if (cachePhotoName == null) {
                            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
                            dismissProcessDialog();
                            break;
                        }
                        File photoFile = new File(cachePhotoName);
                        photoUri = Uri.fromFile(photoFile);
                    }
                    if (photoUri != null) {
                        mainView.setSelectedPhotoUri(photoUri, processFinishListener);
                        // The edit bar must still be open here, because its preview is updated
                        // with the new URI.
                        editBar.setSrcFromUri(photoUri);
                    }
                    break;
                case CAMERA_IMAGE:
                    // Relies on the camera having written to the path passed as EXTRA_OUTPUT in
                    // the CAMERA branch of editPhoto.
                    File cameraTempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
                    Uri cameraUri = Uri.fromFile(cameraTempFile);
                    mainView.setSelectedPhotoUri(cameraUri, processFinishListener);
                    editBar.setSrcFromUri(cameraUri);
                    break;
            }
        }
    }

    /**
     * Keeps curBackgroundColor so the picker reopens on the color last applied.
     */
    @Override
    public void onColorChanged(int color) {
        curBackgroundColor = color;
        mainView.setBackgroundColor(color);
    }

    /**
     * The progress dialog spans the whole crop, and both the success and the failure callbacks
     * dismiss it.
     */
    @Override
    public void onBitmapCutStart() {
        showProcessDialog();
    }

    @Override
    public void onBitmapCutSuccess(List<Bitmap> bmps) {
        mainView.setPhotos(bmps, uriList);
        mainView.setPuzzle(mPuzzle);
        mainView.changeInnerPadding(mInner);
        mainView.changeOuterPadding(mOuter);
        mainView.changeCornerRadius(mCorner);
        dismissProcessDialog();
    }

    @Override
    public void onBitmapCutFail() {
        dismissProcessDialog();
    }
}
