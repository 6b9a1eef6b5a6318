/*
 * Builds a frame collage screen from a Puzzle held by the application and the image uris passed in
 * the "uris" extra. onCreate starts an asynchronous crop, and its success callback fills the
 * CollageView and applies the puzzle, foreground and background color. The bottom bar swaps a
 * foreground or a background picker into the toolbar container, and resetBottomBar disposes
 * whichever is open before another is added. Tapping a photo shows an EditBar in its own
 * container; its modes flip, rotate, filter, reset, swap or replace the selected photo, and
 * replacements come back through onActivityResult. Saving renders the collage to a bitmap that is
 * handed to the application before ShareActivity starts.
 */
package com.miribex.collagelab.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.manager.ComposeManager_Free;
import com.miribex.collagelab.manager.FrameBgManager;
import com.miribex.collagelab.model.res.ComposeInfo_Free;
import com.miribex.collagelab.resource.ComposePhotosDataInfo;
import com.miribex.collagelab.resource.FramePuzzleBgRes;
import com.miribex.collagelab.view.CollageView;
import com.miribex.collagelab.widget.EditBar;
import com.miribex.collagelab.widget.OnKeyDownBackListener;
import com.miribex.collagelab.widget.ViewFrameBottomBar;
import com.miribex.collagelab.widget.ViewFrameFg;
import com.miribex.collagelab.widget.ViewFreeBg;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.bitmap.AsyncBitmapsCrop;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.filter.gpu.GPUFilterType;
import com.miribex.lib.io.BitmapIoCache;
import com.miribex.lib.io.CameraTakenUri;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.lib.widget.colorgradient.ColorGradientDialogView;
import com.miribex.lib.widget.colorpicker.ColorPickerDialogView;
import com.miribex.lib.widget.listener.OnColorChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FrameActivity extends FragmentActivityTemplate implements
    OnColorChangedListener, AsyncBitmapsCrop.OnBitmapCropListener,
    CollageView.OnPhotoViewClickListener, EditBar.OnEditItemClickListener,
    EditBar.OnFilterClickListener {

  private View backView;
  private View saveView;
  private TextView txtContent;
  private CollageView mainView;
  private ViewFrameBottomBar bottomBar;
  private ViewFreeBg viewBg;
  private ViewFrameFg viewFg;

  private FrameLayout toolbar;

  /**
   * 1 when the puzzle is square, 2 otherwise; FrameBgManager receives it so the foreground list
   * matches that shape.
   */
  private int mRatioMode = 1;

  /**
   * Request codes passed to startActivityForResult in editPhoto and matched in onActivityResult.
   */
  private static final int GALLERY_IMAGE = 1;
  private static final int CAMERA_IMAGE = 2;

  /**
   * Last collage rendered by the save button; it is recycled before the next render replaces it.
   */
  private Bitmap shareBitmap;
  private Puzzle curPuzzle;

  /**
   * Background state: setBackground prefers curGradient, then curBgRes, then this color, and
   * resetCurrentBg clears the first two so a new choice takes over.
   */
  private int curBackgroundColor = Color.WHITE;
  private String curForeground = null;
  GradientDrawable curGradient = null;
  private ComposeInfo_Free curBgRes = null;
  List<ComposeInfo_Free> bgList = null;

  /**
   * Never reassigned here, so wallpaper backgrounds are always cropped square in
   * doBackgroundImage.
   */
  ComposeManager_Free.FreeComposeType composeType =
      ComposeManager_Free.FreeComposeType.COMPOSE_11;

  AlertDialog colorPickerDialog;
  ColorPickerDialogView colorPickerView;

  AlertDialog colorGradientDialog;
  ColorGradientDialogView colorGradientView;

  private EditBar editBar;
  private FrameLayout editLayout;
  private OnKeyDownBackListener keyDownBackListener;

  /**
   * Both are filled from the intent extra in the same order: the map, keyed by position, goes to
   * the cropper, and the list is looked up by photo index for the edit bar preview.
   */
  HashMap<Integer, Uri> urisMap;
  List<Uri> uriList;

  /**
   * Overwritten in onCreate, and getCollageCropSize ignores the value passed to it.
   */
  int sys_img_quality = 960;

  /**
   * Tracks whether an EditBar is attached, so a tap on a photo creates it only once and a tap
   * outside removes it only when present.
   */
  private boolean editBarShowed = false;

  /**
   * CHANGETO does nothing while the puzzle holds a single photo.
   */
  private int photoAmount = 1;

  /**
   * Set by the first CHANGETO press; the next photo tap passes its index to setSelectedPhotoChange
   * and clears the flag.
   */
  private boolean selectedWaitingChangeTo = false;

  /**
   * -1 means no photo is selected; otherwise it indexes uriList in showPhotoEditBar.
   */
  private int selectedIndex = -1;
  /**
   * Background bitmap currently shown; doBackgroundImage recycles it before building its
   * replacement.
   */
  private Bitmap bgBitmap;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_frame);

    initView();
    // Expects the application to hold the current Puzzle already, since its size and photo count
    // are read directly.
    CollageLabApplication application =
        (CollageLabApplication) getApplication();
    curPuzzle = application.getCurrentPuzzle();
    // For example, a 600x600 puzzle gives mode 1 and a 600x800 puzzle gives mode 2.
    if (curPuzzle.getWidth() == curPuzzle.getHeight()) {
      mRatioMode = 1;
    } else {
      mRatioMode = 2;
    }
    photoAmount = curPuzzle.getPhotoAmount();

    curBackgroundColor = application.getFrameBackgroundColor();
    curForeground = application.getFrameForeground();

    Intent intent = this.getIntent();
    List<String> string_uris = intent.getStringArrayListExtra("uris");

    urisMap = new HashMap<Integer, Uri>();
    uriList = new ArrayList<Uri>();
    // Parsed twice so the map and the list keep separate Uri objects in the same order.
    if (string_uris != null && string_uris.size() > 0) {
      for (int i = 0; i < string_uris.size(); i++) {
        urisMap.put(i, Uri.parse(string_uris.get(i)));
        uriList.add(Uri.parse(string_uris.get(i)));
      }
    } else {
      // With no uris the crop never starts, so photos, puzzle, foreground and background color are
      // never applied.
      return;
    }

    sys_img_quality = SysConfig.getImageQuality("high");
    int cropSize = this.getCollageCropSize(sys_img_quality, urisMap.size());
    mainView.setPhotosMaxSize(cropSize);
    // Hands the view its source uris with an empty bitmap list before the crop finishes;
    // onBitmapCropSuccess supplies the bitmaps later.
    mainView.setPhotos(new ArrayList<Bitmap>(), uriList);

    // Results come back through onBitmapCropStart, onBitmapCropSuccess or onBitmapCropFail on this
    // activity.
    AsyncBitmapsCrop.AsyncBitmapCropExecute(this, urisMap, cropSize, this);

    // Applied now, and again after the crop succeeds once the photos are in place.
    setForeground();
    setBackgroundColor();
  }

  private void initView() {
    txtContent = (TextView) findViewById(R.id.txtContent);
    backView = findViewById(R.id.img_back);
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FrameActivity.this.finish();
      }
    });

    saveView = (FrameLayout) findViewById(R.id.save);
    saveView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Recycles the previous render so repeated saves don't keep several full collage bitmaps.
        if (shareBitmap != null) {
          if (!shareBitmap.isRecycled())
            shareBitmap.recycle();
          shareBitmap = null;
        }
        shareBitmap = mainView.getCollageBitmap();

        CollageLabApplication application =
            (CollageLabApplication) getApplication();
        application.setSwapBitmap(shareBitmap);
        Intent intent =
            new Intent(FrameActivity.this, ShareActivity.class);
        startActivity(intent);
      }
    });

    mainView = (CollageView) findViewById(R.id.collageView);
    mainView.setOnPhotoViewClickListener(this);

    toolbar = (FrameLayout) findViewById(R.id.toolbar);
    editLayout = (FrameLayout) findViewById(R.id.editbar);

    bottomBar = (ViewFrameBottomBar) findViewById(R.id.bottomBar);
    // Only the Background and Foreground items have handlers; any other item is ignored.
    bottomBar
        .setOnFrameBottomBarItemClickListener(new ViewFrameBottomBar.OnFrameBottomBarItemClickListener() {
          @Override
          public void OnFrameBottomBarItemClick(ViewFrameBottomBar.FrameBottomItem itemId) {
            if (itemId == ViewFrameBottomBar.FrameBottomItem.Background) {
              onFrameBgItemClicked();
            } else if (itemId == ViewFrameBottomBar.FrameBottomItem.Foreground) {
              onFrameFgItemClicked();
            }
          }
        });
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The ad view is a static shared by the application, so it is hidden while this screen is
    // paused and shown again on resume.
    if (CollageLabApplication.adView != null) {
      CollageLabApplication.adView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (CollageLabApplication.adView != null) {
      CollageLabApplication.adView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // With the edit bar open, Back goes to the edit bar, which showPhotoEditBar registered as the
    // listener. Otherwise it clears the pending change and the selection, then closes an open
    // picker, or finishes when no picker or edit bar is open.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (editBar != null && keyDownBackListener != null) {
        keyDownBackListener.OnKeyDownBack();
      } else {
        mainView.setSelectedPhotoWaitingChange(false);
        mainView.unSelectAllPhotos();
        if (viewFg == null && viewBg == null && editBar == null)
          finish();
        else
          resetBottomBar();
      }
    }
    // Every key, Back included, is reported as not consumed.
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Sets only the plain color and leaves the gradient or image state untouched.
   */
  private void setBackgroundColor() {

    mainView.setBackgroundColor(curBackgroundColor);

  }

  /**
   * A null or empty asset path, or an asset that fails to load, leaves the current foreground on
   * the view.
   */
  private void setForeground() {

    if (curForeground != null && curForeground.length() > 0) {
      Bitmap foregroundBitmap =
          BitmapUtil.getImageFromAssetsFile(getResources(), curForeground);
      if (foregroundBitmap != null && !foregroundBitmap.isRecycled()) {
        mainView.setForeground(foregroundBitmap);
      }
    }

  }

  /**
   * Picks the crop edge from a fixed table that shrinks as the photo count grows and shrinks
   * further on low-memory devices. For example, 4 photos give 600, or 400 on a low-memory device;
   * a count of 0 or above 9 gives 612. The incoming sys_img_quality is overwritten in every
   * branch.
   */
  public int getCollageCropSize(int sys_img_quality, int imageNum) {

    boolean isNotLowMemory = true;

    if (CollageLabApplication.isLowMemoryDevice) {
      isNotLowMemory = false;
    }

    switch (imageNum) {
      case 1:
        if (isNotLowMemory) {
          sys_img_quality = 960;
        } else {
          sys_img_quality = 800;
        }
        break;
      case 2:
        if (isNotLowMemory) {
          sys_img_quality = 800;
        } else {
          sys_img_quality = 600;
        }
        break;
      case 3:
        if (isNotLowMemory) {
          sys_img_quality = 700;
        } else {
          sys_img_quality = 500;
        }
        break;
      case 4:
        if (isNotLowMemory) {
          sys_img_quality = 600;
        } else {
          sys_img_quality = 400;
        }
        break;
      case 5:
        if (isNotLowMemory) {
          sys_img_quality = 520;
        } else {
          sys_img_quality = 340;
        }
        break;
      case 6:
        if (isNotLowMemory) {
          sys_img_quality = 460;
        } else {
          sys_img_quality = 300;
        }
        break;
      case 7:
        if (isNotLowMemory) {
          sys_img_quality = 450;
        } else {
          sys_img_quality = 300;
        }
        break;
      case 8:
        if (isNotLowMemory) {
          sys_img_quality = 430;
        } else {
          sys_img_quality = 280;
        }
        break;
      case 9:
        if (isNotLowMemory) {
          sys_img_quality = 400;
        } else {
          sys_img_quality = 260;
        }
        break;
      default:
        sys_img_quality = 612;
        break;
    }

    return sys_img_quality;
  }

  /**
   * Closes both pickers and restores the collage title. Both picker handlers call it first, so at
   * most one picker sits in the toolbar.
   */
  public void resetBottomBar() {
    if (viewBg != null) {
      viewBg.dispose();
      viewBg = null;
    }
    if (viewFg != null) {
      viewFg.dispose();
      viewFg = null;
    }

    toolbar.removeAllViews();

    txtContent.setText(getResources().getText(R.string.frame_collage));

  }

  /**
   * Acts as a toggle: a second tap while the foreground picker is open only closes it.
   */
  public void onFrameFgItemClicked() {
    if (viewFg != null) {
      resetBottomBar();
    } else {

      resetBottomBar();

      viewFg = new ViewFrameFg(this, null);
      FrameBgManager fManager = new FrameBgManager(this, mRatioMode);
      viewFg.setFrameGroupAdapter(fManager);

      // A newly built view normally has no layout params yet, so a full-width row 70dp high is
      // created.
      FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewFg.getLayoutParams();
      if (lf == null) {

        int height = ScreenInfoUtil.dip2px(this, 70);
        lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
      }
      lf.gravity = Gravity.CENTER;
      viewFg.setLayoutParams(lf);

      viewFg.setOnFrameFgListener(new ViewFrameFg.OnFrameFgListener() {

        @Override
        public void onFrameFgChange(WBRes res) {
          // Expects the picker to deliver FramePuzzleBgRes items; the cast fails for any other
          // WBRes.
          curForeground = ((FramePuzzleBgRes) res).getFrameForeground();
          setForeground();
        }

        @Override
        public void onFrameFgCancel() {
          resetBottomBar();
        }

      });

      toolbar.addView(viewFg);
    }
  }

  /**
   * Applies the active background by precedence: gradient, then image resource, then plain color.
   * Any exception is swallowed, leaving the previous background.
   */
  public void setBackground() {
    try {
      if (curGradient != null) {
        mainView.setBackgroundGradient(curGradient);
      } else {
        if (curBgRes != null) {
          doBackgroundImage(curBgRes);
        } else {
          mainView.setBackgroundColor(curBackgroundColor);
        }
      }

    } catch (Exception e) {
    }
  }

  /**
   * Keeps a centred square band whose side equals the width. For example, a 400x600 input copies
   * rows 100 to 500 into a 400x400 bitmap. The input bitmap is recycled, so callers must not draw
   * it afterwards.
   */
  public Bitmap getCropSquareWallpaperBitmap(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    Bitmap newBt =
        Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(newBt);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Rect srcRect =
        new Rect(0, (height - width) / 2, width, (height - width) / 2
            + width);
    Rect dstRect = new Rect(0, 0, width, width);
    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }

    return newBt;
  }

  /**
   * Clears the gradient and then records res, so the image becomes the active source for
   * setBackground. A null res changes nothing.
   */
  public void doBackgroundImage(ComposeInfo_Free res) {
    if (res != null) {
      resetCurrentBg();

      curBgRes = res;

      if (bgBitmap != null && !bgBitmap.isRecycled()) {
        bgBitmap.recycle();
        bgBitmap = null;
      }

      Bitmap createBgBitmap = res.getBackgroundBitmap(composeType);
      // Only a wallpaper in the square compose type is cropped; the uncropped source is then
      // recycled and replaced.
      if (composeType == ComposeManager_Free.FreeComposeType.COMPOSE_11) {
        if (res.getIsWallpaper()) {
          Bitmap tempCreateBgBitmap =
              getCropSquareWallpaperBitmap(createBgBitmap);
          if (createBgBitmap != null && !createBgBitmap.isRecycled()) {
            createBgBitmap.recycle();
          }
          createBgBitmap = tempCreateBgBitmap;
        }
      }
      bgBitmap = createBgBitmap;

      // Non-tiled resources are drawn as one image, and tiled ones as a repeating pattern.
      if (!res.getIsTile()) {

        mainView.setBackgroundImage(bgBitmap);
      } else {
        mainView.setBackgroundPattern(bgBitmap);
      }

    }
  }

  public void onFrameBgItemClicked() {

    if (viewBg != null) {
      resetBottomBar();
    } else {

      resetBottomBar();
      // The background list is loaded once and reused on later openings unless it came back empty.
      if (bgList == null || bgList.size() <= 0) {
        bgList = ComposePhotosDataInfo.getFreeComposeBgList(this);
      }
      viewBg =
          new ViewFreeBg(this, null, bgList,
              ViewFreeBg.BgShowType.NO_FORE_BACKGROUND);
      FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewBg.getLayoutParams();
      if (lf == null) {

        int height = ScreenInfoUtil.dip2px(this, 70);
        lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
      }
      lf.gravity = Gravity.CENTER;
      viewBg.setLayoutParams(lf);
      toolbar.addView(viewBg);
      viewBg
          .setOnTemplateFreedomBgSelectorListener(new ViewFreeBg.OnTemplateFreedomBgSelectorListener() {

            @Override
            public void onFreedomBgChange(ComposeInfo_Free res) {
              doBackgroundImage(res);

            }

            @Override
            public void onFreedomBgCancel() {
              resetBottomBar();
            }

            @Override
            public void onColorPickDialogClick() {
              // The dialog is built lazily once; later openings only reset the picker to the
              // current background color.
              if (colorPickerDialog == null) {
                colorPickerView =
                    new ColorPickerDialogView(FrameActivity.this,
                        curBackgroundColor);
                colorPickerView
                    .setOnColorChangedListener(FrameActivity.this);
                colorPickerView.setAlphaSliderVisible(false);
                colorPickerView.setHexValueEnabled(false);
                colorPickerDialog =
                    new AlertDialog.Builder(FrameActivity.this)
                        .setTitle(null)
                        .setView(colorPickerView)
                        .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                              public void onClick(final DialogInterface dialog,
                                  final int whichButton) {
                                // Drops gradient and image choices before the picker's OK
                                // handling, so setBackground falls back to the plain color.
                                resetCurrentBg();
                                colorPickerView.onOKClick();
                              }
                            })
                        .setNegativeButton(
                            R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                              public void onClick(final DialogInterface dialog,
                                  final int whichButton) {
                              }
                            }).create();
              } else {
                colorPickerView.setColor(curBackgroundColor);
              }
              colorPickerDialog.show();
            }

            @Override
            public void onGradientPickDialogClick() {
              if (colorGradientDialog == null) {

                // The first opening seeds the gradient from two color resources; later openings
                // call updateGradient instead of rebuilding.
                colorGradientView =
                    new ColorGradientDialogView(FrameActivity.this,
                        new int[] {
                            getResources().getColor(
                                R.color.gradient_start_color),
                            getResources().getColor(
                                R.color.gradient_end_color)});

                colorGradientDialog =
                    new AlertDialog.Builder(FrameActivity.this)
                        .setTitle(null)
                        .setView(colorGradientView)
                        .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                              public void onClick(final DialogInterface dialog,
                                  final int whichButton) {
                                // The gradient replaces any image choice. If the view returns no
                                // drawable, nothing is drawn, though the image choice has still
                                // been cleared.
                                resetCurrentBg();

                                curGradient =
                                    colorGradientView.getGradientDrawable();
                                if (curGradient != null) {
                                  mainView.setBackgroundGradient(curGradient);
                                }
                              }
                            })
                        .setNegativeButton(
                            R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                              public void onClick(final DialogInterface dialog,
                                  final int whichButton) {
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

  public void resetCurrentBg() {

    curGradient = null;
    curBgRes = null;
  }

  @Override
  public void onColorChanged(int color) {

    curBackgroundColor = color;
    mainView.setBackgroundColor(color);
  }

  @Override
  public void onBitmapCropStart() {
    showProcessDialog();
  }

  List<Bitmap> photos;

  @Override
  public void onBitmapCropSuccess(Map<Integer, Bitmap> bmps) {

    // Bitmaps are added in the map's iteration order; the parsed index isn't used to place them.
    photos = new ArrayList<Bitmap>();

    Iterator<Map.Entry<Integer, Bitmap>> it =
        bmps.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Integer, Bitmap> entry = it.next();
      Object key = entry.getKey();
      int index = Integer.parseInt(key.toString());
      Bitmap bitmap = entry.getValue();
      photos.add(bitmap);
    }

    mainView.setPhotos(photos);

    setForeground();
    setBackgroundColor();
    // The puzzle is set only after the photos and backgrounds are in place.
    mainView.setPuzzle(curPuzzle);

    dismissProcessDialog();

  }

  @Override
  public void onBitmapCropFail() {
    dismissProcessDialog();
  }

  /**
   * Shared by the filter, reset and replace actions, each of which shows the progress dialog
   * first; the view calls finish when it completes.
   */
  private CollageView.ProcessFinishListener processFinishListener =
      new CollageView.ProcessFinishListener() {

        @Override
        public void finish() {
          dismissProcessDialog();
        }
      };

  @Override
  public void OnFilterClick(GPUFilterType filterType) {

    showProcessDialog();

    mainView.setSelectedPhotoFilter(filterType, processFinishListener);

  }

  /**
   * Destroys the edit bar and brings back the toolbar that showPhotoEditBar hid.
   */
  public void hidePhotoEditBar() {
    editBarShowed = false;
    if (editBar != null) {
      editBar.destroy();
      editBar = null;
      editBarShowed = false;
    }

    editLayout.removeAllViews();

    toolbar.setVisibility(View.VISIBLE);

    txtContent.setText(getResources().getText(R.string.frame_collage));

  }

  @Override
  public void editPhoto(EditBar.EditMode mode) {

    // Any edit action cancels a pending change-to highlight on the view and the change button
    // before the mode is handled. Any but CHANGETO also ends the wait; a second CHANGETO ends it
    // below.
    if (selectedWaitingChangeTo) {
      mainView.setSelectedPhotoWaitingChange(false);
      editBar.setChangePressed(false);
      if (mode != EditBar.EditMode.CHANGETO) {
        selectedWaitingChangeTo = false;
      }
    }

    // Each mode is tested separately and only one can match. BACK also clears the selection and
    // the pending change before closing the bar.
    if (mode == EditBar.EditMode.BACK) {
      mainView.unSelectAllPhotos();
      selectedWaitingChangeTo = false;
      hidePhotoEditBar();
    }
    if (mode == EditBar.EditMode.RESET) {

      // The dialog is dismissed through processFinishListener once the view has reset the photo.
      showProcessDialog();

      mainView.resetSelectedPhoto(processFinishListener);
    }

    // Picks from MediaStore images; if no activity can handle the pick, a toast is shown instead.
    if (mode == EditBar.EditMode.GALLERY) {

      try {
        Intent intent =
            new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_IMAGE);
      } catch (Exception e) {
        Toast.makeText(this, R.string.warning_no_gallery,
            Toast.LENGTH_LONG).show();
      }
    }
    if (mode == EditBar.EditMode.CAMERA) {
      // Does nothing unless external storage is mounted. The camera writes to .tmpb/capture.jpg,
      // the same path CAMERA_IMAGE reads back in onActivityResult.
      String sdState = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(sdState)) {
        File mPhotoPath =
            new File(Environment.getExternalStorageDirectory().getPath()
                + "/.tmpb/");
        mPhotoPath.mkdirs();

        File mCurrentPhotoFile = new File(mPhotoPath, "capture.jpg");
        Uri newImageUri = Uri.fromFile(mCurrentPhotoFile);
        try {
          Intent it =
              new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
          it.putExtra(MediaStore.EXTRA_OUTPUT, newImageUri);
          startActivityForResult(it, CAMERA_IMAGE);
        } catch (Exception e) {
          Toast.makeText(this, R.string.warning_no_camera,
              Toast.LENGTH_LONG).show();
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

    // With more than one photo, the first press arms the change and highlights the selection. A
    // second press disarms it; the block above has already removed the highlight.
    if (mode == EditBar.EditMode.CHANGETO) {

      if (photoAmount != 1) {

        if (selectedWaitingChangeTo == false) {
          selectedWaitingChangeTo = true;
          mainView
              .setSelectedPhotoWaitingChange(selectedWaitingChangeTo);
        } else {
          selectedWaitingChangeTo = false;
        }
      }

    }

  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Any result other than OK returns before the progress dialog is shown.
    if (resultCode != RESULT_OK) {// resultCode 0 means canceled
      return;
    }

    // The dialog closes through processFinishListener after the photo is replaced, or directly
    // when writing to the cache fails.
    showProcessDialog();

    switch (requestCode) {
      case GALLERY_IMAGE:
        // Falls back from the returned uri to a camera-taken uri in the extras, then to the "data"
        // bitmap saved to the cache as capture.jpg. A result with none of them fails as a failed
        // cache write does.
        Uri photoUri = data != null ? data.getData() : null;
        if (photoUri == null) {
          if (data != null && data.getExtras() != null) {
            photoUri = CameraTakenUri.uriFromCamera(data);
          }
        }

        if (photoUri == null) {
          Bitmap bitmaptmp = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
          String cachePhotoName =
              BitmapIoCache.putJPG("capture.jpg", bitmaptmp);
          if (cachePhotoName == null) {
            Toast.makeText(this, R.string.warning_no_sdmemory,
                Toast.LENGTH_LONG).show();
            dismissProcessDialog();
            break;
          } else {
            File photoFile = new File(cachePhotoName);
            photoUri = Uri.fromFile(photoFile);
          }
        }

        if (photoUri != null) {
          mainView.setSelectedPhotoUri(photoUri, processFinishListener);
        }

        break;

      case CAMERA_IMAGE:

        // Reads back the file the camera intent was told to write in editPhoto.
        File mPhotoPath =
            new File(Environment.getExternalStorageDirectory().getPath()
                + "/.tmpb/capture.jpg");
        Uri mCurrentUri = Uri.fromFile(mPhotoPath);
        mainView.setSelectedPhotoUri(mCurrentUri, processFinishListener);
        break;

      default:
        break;
    }

  }

  /**
   * Hides the toolbar while the edit bar is shown. selectedIndex must be a valid index into
   * uriList when this runs.
   */
  public void showPhotoEditBar() {

    toolbar.setVisibility(View.INVISIBLE);

    editBarShowed = true;
    editBar = new EditBar(this);
    editBar.editItemClickListener = this;
    editBar.filterClickListener = this;
    // Back presses go to the edit bar while it is attached; onKeyDown checks editBar too, so a
    // stale listener is not used.
    keyDownBackListener = editBar;

    Uri selectPhoto = uriList.get(selectedIndex);
    editBar.setSrcFromUri(selectPhoto);

    FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) editBar.getLayoutParams();
    if (lf == null) {

      int height = ScreenInfoUtil.dip2px(this, 70);
      lf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
    }
    lf.gravity = Gravity.CENTER;
    editBar.setLayoutParams(lf);

    editLayout.addView(editBar);

    txtContent.setText(getResources().getText(R.string.edit));
  }

  @Override
  public void OnPhotosClicked(int index) {
    selectedIndex = index;

    if (index >= 0) {
      if (!editBarShowed) {
        showPhotoEditBar();
      }
      if (selectedWaitingChangeTo) {
        mainView.setSelectedPhotoChange(index);
        selectedWaitingChangeTo = false;
        editBar.setChangePressed(false);
      }
      editBar.setSrcFromUri(uriList.get(index));
    } else {

      if (editBarShowed) {

        hidePhotoEditBar();
      }
    }

  }
}
