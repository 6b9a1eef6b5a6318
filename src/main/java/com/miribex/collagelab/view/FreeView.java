/*
 * Places a set of keyed photo bitmaps as free-floating stickers on a StickersSurfaceView and
 * paints a background and an optional foreground around them. Callers supply the bitmaps, layout
 * lists for square and 4:3 modes, a layout index and a background choice; setCollageBackGroup then
 * rescales the bitmaps, places one sticker per bitmap from the chosen layout, restyles borders and
 * margins, draws the background and notifies the size listener. Selection, press and edit-button
 * events from the surface arrive through the StickerStateCallback methods, update mCurrentFace and
 * are forwarded to an onStickerSelected_Free_Listener. The bmps, urisMap and filterMap maps share
 * integer keys, which also serve as each photo sticker's key index, so filtering, cropping and
 * deleting find a photo's data by that key. Bitmaps that get replaced or removed are recycled on
 * the spot.
 */
package com.miribex.collagelab.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.ComposeManager_Free.FreeComposeType;
import com.miribex.collagelab.model.res.ComposeInfo_Free;
import com.miribex.collagelab.model.res.ComposeLayoutInfo_Free;
import com.miribex.collagelab.model.res.FrameLayoutInfo_Free;
import com.miribex.collagelab.resource.ComposePhotosDataInfo;
import com.miribex.instafilter.GPUFilter;
import com.miribex.instafilter.resource.GPUFilterRes;
import com.miribex.lib.bitmap.BitmapCrop;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.sticker.core.Sticker;
import com.miribex.lib.sticker.core.StickerRenderable;
import com.miribex.lib.sticker.util.StickerStateCallback;
import com.miribex.lib.sticker.view.StickersSurfaceView;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.lib.widget.colorstraw.ColorStraw;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class FreeView extends RelativeLayout implements StickerStateCallback {

    Context mContext;
    int mWidth;
    int mHeight;
    private String TAG = "TemplateView_Free";
    // 装图片的列表
    public Map<Integer, Bitmap> bmps = new HashMap<Integer, Bitmap>();
    private onChangeSizeListener mListener;
    private onStickerSelected_Free_Listener mStickerListener;
    StickersSurfaceView sfcView_faces;
    private Bitmap bgBitmap;
    private Bitmap foreBitmap;

    private List<ComposeInfo_Free> bgList;
    private ComposeInfo_Free mSelectedBackGroundRes = null;

    private Drawable mSelectBackGroundDrawable = null;

    private FreeComposeType composeType;

    private List<FrameLayoutInfo_Free> composeList_1_1;
    private List<FrameLayoutInfo_Free> composeList_4_3;
    /**
     * Index into composeList_1_1 or composeList_4_3, chosen by composeType; a negative value makes
     * layoutCompose return without placing any sticker.
     */
    private int mSelectedCompose = -1;
    int shadowRadius = 0;
    boolean shadowed = false;
    private int cropSize;
    private Map<Integer, Uri> urisMap = new HashMap<Integer, Uri>();
    private Map<Integer, GPUFilterRes> filterMap = new HashMap<Integer, GPUFilterRes>();
    private GPUFilterRes curFilterRes;
    private boolean reverseFlag = false;
    /**
     * While true, stickerSelected ignores a repeat selection of the sticker that is already
     * current.
     */
    private boolean isLySubShow = false;
    private boolean hasCrop = false;
    /**
     * Sticker last selected or pressed; its key index picks the bitmap, URI and filter used by
     * setFilter, the crop getters and editButtonClicked.
     */
    Sticker mCurrentFace;
    private boolean isUseColorAsBg = false;

    /**
     * Color used for the background when isUseColorAsBg is set and neither a drawable nor a
     * background resource is selected.
     */
    private int useColorAsBg = -1;

    private Boolean isStrawable = false;
    private ColorStraw mColorStraw = null;


    /**
     * Each constructor records the context and runs initView, so the surface view exists as soon
     * as construction ends.
     */
    public FreeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public FreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }


    public int getBmpsCount() {
        return bmps.size();
    }

    public void setUseColorAsBg(int cl) {
        useColorAsBg = cl;
    }

    public int getUseColorAsBg() {
        return useColorAsBg;
    }

    public void setIsUseColorAsBg(boolean flag) {
        isUseColorAsBg = flag;
    }

    public void resetSelectBackgroundDrawable() {
        mSelectBackGroundDrawable = null;
    }

    public void setIsLySubShow(boolean flag) {
        this.isLySubShow = flag;
    }

    public boolean getIsLySubShow() {
        return isLySubShow;
    }

    public void setCropSize(int size) {
        cropSize = size;
    }

    /**
     * A null argument empties the map held so far before the field is set to null.
     */
    public void setHashMapUris(Map<Integer, Uri> urisMap) {
        if (urisMap == null) {
            this.urisMap.clear();
        }
        this.urisMap = urisMap;
    }

    public void setFreeComposeType(FreeComposeType type) {
        this.composeType = type;
    }

    public FreeComposeType getFreeComposeType() {
        return this.composeType;
    }

    public void setFreedomBgList(List<ComposeInfo_Free> bgList) {
        this.bgList = bgList;
    }

    public List<ComposeInfo_Free> getFreedomBgList() {
        return this.bgList;
    }

    /**
     * Returns -1 rather than 0 so callers can tell an unset list from an empty one.
     */
    public int getBgListCount() {
        return bgList != null ? bgList.size() : -1;
    }

    /**
     * Passing null empties the current list object before dropping it, which also empties it for
     * any other holder of the same list; reInitData relies on this by passing null and then the
     * new list.
     */
    public void setComposeList_1_1(List<FrameLayoutInfo_Free> composeList) {
        if (composeList == null && this.composeList_1_1 != null && this.composeList_1_1.size() > 0) {
            this.composeList_1_1.clear();
            this.composeList_1_1 = null;
        }
        this.composeList_1_1 = composeList;
    }

    public int getComposeListCount_1_1() {
        return composeList_1_1 != null ? composeList_1_1.size() : -1;
    }

    public void setComposeList_4_3(List<FrameLayoutInfo_Free> composeList) {
        if (composeList == null && this.composeList_4_3 != null && this.composeList_4_3.size() > 0) {
            this.composeList_4_3.clear();
            this.composeList_4_3 = null;
        }
        this.composeList_4_3 = composeList;
    }


    public int getComposeListCount_4_3() {
        return composeList_4_3 != null ? composeList_4_3.size() : -1;
    }


    /**
     * These sizes drive sticker placement, photo rescaling and background sizes; with a width of 0
     * the photo rescaling is skipped and setBackground keeps backgrounds at their decoded size.
     */
    public void setContainerWidthAndHeight(int w, int h) {
        mHeight = h;
        mWidth = w;
    }


    public void clearBackgroundAndForeground() {
        sfcView_faces.setBackgroundColor(Color.WHITE);
        sfcView_faces.setForeGroundBitmap(null, mWidth, mHeight);
    }

    public void setSelectedBackGround(ComposeInfo_Free bgRes) {
        this.mSelectedBackGroundRes = bgRes;
    }

    public void setSelectedComposeInfo(int mSelectedCompose) {
        this.mSelectedCompose = mSelectedCompose;
    }

    public int getSelectedComposeInfo() {
        return mSelectedCompose;
    }


    /**
     * Inflates view_free into this layout, starts the surface rendering and registers this view as
     * its sticker callback, so selection and edit events reach the overridden methods below.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_free, this, true);
        sfcView_faces = (StickersSurfaceView) findViewById(R.id.freedomPuzzle);
        sfcView_faces.setZOrderOnTop(false);
        sfcView_faces.startRender();
        sfcView_faces.onShow();
        sfcView_faces.setStickerCallBack(this);


    }

    public int getCollageWidth() {
        return mWidth;
    }

    public int getCollageHeight() {
        return mHeight;
    }


    /**
     * Full teardown: stickers, photo bitmaps and background bitmaps are released, and the lists
     * and maps are emptied and set to null, so fresh data and setter calls are needed before any
     * layout or filter method runs again.
     */
    public void resetCollageViewAndClearBitmap() {
        sfcView_faces.clearStickers();
        clearBmps();
        if (mSelectBackGroundDrawable != null) {
            mSelectBackGroundDrawable.setCallback(null);
            mSelectBackGroundDrawable = null;
        }
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (foreBitmap != null && !foreBitmap.isRecycled()) {
            foreBitmap.recycle();
            foreBitmap = null;
        }
        if (sfcView_faces != null) {
            sfcView_faces.clearStickers();
        }
        if (bgList != null) {
            bgList.clear();
            bgList = null;
        }
        if (composeList_1_1 != null) {
            composeList_1_1.clear();
            composeList_1_1 = null;
        }
        if (composeList_4_3 != null) {
            composeList_4_3.clear();
            composeList_4_3 = null;
        }
        if (urisMap != null) {
            urisMap.clear();
            urisMap = null;
        }
        if (filterMap != null) {
            filterMap.clear();
            filterMap = null;
        }
    }


    public float getScreenWidth() {
        return this.getWidth();
    }

    public float getScreenHeight() {
        return this.getHeight();
    }

    /**
     * 设置图片显示的内容
     *
     * @param bmCollection
     */
    public void setBitmapList(Map<Integer, Bitmap> bmCollection) {
        bmps = bmCollection;
    }

    /**
     * The argument must be a different map from the one held, because clearBmps first recycles and
     * empties the held map.
     */
    public void setCollageImages(Map<Integer, Bitmap> bitmaps) {
        clearBmps();
        bmps = bitmaps;
    }


    /**
     * Recycles every bitmap not yet recycled, then empties the map and sets bmps to null; a null
     * or empty map is left untouched.
     */
    public void clearBmps() {
        if (bmps != null && bmps.size() > 0) {
            Iterator<Entry<Integer, Bitmap>> it = bmps.entrySet().iterator();
            while (it.hasNext()) {
                Entry<Integer, Bitmap> entry = it.next();
                Object keyObj = entry.getKey();
                int iKey = Integer.parseInt(keyObj.toString());
                Bitmap temp = entry.getValue();
                if (temp != null && !temp.isRecycled()) {
                    temp.recycle();
                }
            }
            bmps.clear();
            bmps = null;
        }
    }


    /**
     * Restyles the stickers already on the surface and redraws the background without moving any
     * sticker.
     */
    public void setCollageBackground() {
        layoutComposeReload();
        setBackground();
    }

    public void setOnChangeSizeListener(onChangeSizeListener l) {
        mListener = l;
    }

    public void setOnStickerSelected_Free_Listener(onStickerSelected_Free_Listener l) {
        mStickerListener = l;
    }

    public interface onChangeSizeListener {
        public void onChangeSizeFinish();
    }

    public interface onOutputImageListener {
        public void onOutputImageFinish(Bitmap finalOutPutBm);
    }


    public interface onStickerSelected_Free_Listener {
        public void onStickerSelected_Free();

        public void onHiddenBarWithSelected();

        public void onNoJustFreePuzzleSelected();

        public void onNoStickerSelected();
    }


    public interface OnViewItemClickListener {
        void onCollageViewItemClick(View view, int position, int x, int y,
                                    int height, int width);
    }


    /**
     * Cuts a centered square whose side is the source width and recycles the source; for example,
     * 600x1000 copies rows 200 to 800 into a 600x600 bitmap.
     */
    public Bitmap getCropSquareWallpaperBitmap(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap newBt = Bitmap.createBitmap(width, width, Config.ARGB_8888); //创建画布用来绘画剪裁后的图片
        Canvas canvas = new Canvas(newBt);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect src_rect = new Rect(0, (height - width) / 2, width, (height - width) / 2 + width);
        Rect dst_rect = new Rect(0, 0, width, width);
        canvas.drawBitmap(src, src_rect, dst_rect, paint);
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
        return newBt;
    }


    //此处只负责设置背景即可
    public void setBackground() {
        // Background precedence is drawable, then background resource, then solid color; with none
        // of them set the surface is left as it is. Any exception is printed and swallowed,
        // leaving the previous background in place.
        if (sfcView_faces != null) {
            try {
                if (mSelectBackGroundDrawable != null) {
                    // The drawable is rendered into a fresh bitmap of the collage size, since the
                    // surface takes its background as a bitmap.
                    mSelectBackGroundDrawable.setBounds(0, 0, mWidth, mHeight);

                    bgBitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
                    Canvas canvas = new Canvas(bgBitmap);
                    mSelectBackGroundDrawable.draw(canvas);

                    sfcView_faces.setBackgroundBitmap(
                            Color.WHITE, //Color
                            bgBitmap,
                            mWidth,
                            mHeight,
                            Color.WHITE,
                            false);
                    sfcView_faces.setForeGroundBitmap(null, 0, 0);
                } else if (mSelectedBackGroundRes != null) {
                    if (mSelectedBackGroundRes != null) {
                        Bitmap createBgBitmap = mSelectedBackGroundRes.getBackgroundBitmap(this.composeType);
                        // In square mode a wallpaper resource is first cropped to a square, so the
                        // later scale to mWidth x mHeight does not stretch it.
                        if (this.composeType == FreeComposeType.COMPOSE_11 && mSelectedBackGroundRes.getIsWallpaper()) {
                            Bitmap tempCreateBgBitmap = getCropSquareWallpaperBitmap(createBgBitmap);
                            if (createBgBitmap != null && !createBgBitmap.isRecycled()) {
                                createBgBitmap.recycle();
                            }
                            createBgBitmap = tempCreateBgBitmap;
                        }
                        // A non-tiled background is stretched to the collage size;
                        // createScaledBitmap can return its input when sizes already match, hence
                        // the identity check before recycling the decoded bitmap. A tiled one
                        // keeps its decoded size and is passed with the tile flag set.
                        if (mSelectedBackGroundRes.getIsTile() == false) {
                            bgBitmap = createBgBitmap == null ? null : (
                                    mWidth > 0 ? Bitmap.createScaledBitmap(
                                            createBgBitmap, mWidth, mHeight, true) : createBgBitmap);
                            if (createBgBitmap != bgBitmap) {
                                if (createBgBitmap != null && !createBgBitmap.isRecycled()) {
                                    createBgBitmap.recycle();
                                }
                            }
                        } else {
                            bgBitmap = createBgBitmap;
                        }

                        sfcView_faces.setBackgroundBitmap(
                                mSelectedBackGroundRes.getBackgroundColor(),
                                bgBitmap,
                                mWidth,
                                mHeight,
                                mSelectedBackGroundRes.getPhotoBackgroundColor(),
                                mSelectedBackGroundRes.getIsTile());

                        // A foreground is drawn only when the resource names one for the current
                        // composeType; it is scaled and recycled the same way as the background.
                        if (mSelectedBackGroundRes.getForegroundName(composeType) != null
                                && mSelectedBackGroundRes.getForegroundName(composeType).length() > 0) {
                            Bitmap createForeBitmap = mSelectedBackGroundRes.getForegroundBitmap(this.composeType);
                            foreBitmap = createForeBitmap == null ? null : (
                                    mWidth > 0 ? Bitmap.createScaledBitmap(
                                            createForeBitmap, mWidth, mHeight, true) : createForeBitmap);
                            if (createForeBitmap != foreBitmap) {
                                if (createForeBitmap != null && !createForeBitmap.isRecycled()) {
                                    createForeBitmap.recycle();
                                }
                            }
                            sfcView_faces.setForeGroundBitmap(foreBitmap, mWidth, mHeight);
                        } else {
                            sfcView_faces.setForeGroundBitmap(null, 0, 0);
                        }

                    }
                } else if (isUseColorAsBg == true) {
                    // The photo background color contrasts with the chosen color: black on white,
                    // white on any other color.
                    sfcView_faces.setBackgroundBitmap(
                            useColorAsBg,
                            null,
                            mWidth,
                            mHeight,
                            useColorAsBg == Color.WHITE ? Color.BLACK : Color.WHITE,
                            false);
                    sfcView_faces.setForeGroundBitmap(null, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Same sequence as setCollageBackGroup except that the photo bitmaps are not rescaled before
     * layout.
     */
    public void setCollageBackGroupNoImages() {

        layoutCompose();
        layoutComposeReload();
        setBackground();

        if (mListener != null) {
            mListener.onChangeSizeFinish();
        }
    }


    //此处应设置图片 还，原库缓存布局，排列图片,
    public void setCollageBackGroup() {
        // Order matters: photos are rescaled before layoutCompose because it reads sticker sizes
        // from the bitmaps, and layoutComposeReload runs after placement so it can restyle the new
        // stickers.
        sfcView_faces.clearStickersOnlyFreePuzzle();
        setCollageImages();
        layoutCompose(); //按布局排列图片
        layoutComposeReload(); //此处设置背景边框
        setBackground();
        if (mListener != null) {
            mListener.onChangeSizeFinish();
        }
    }


    /**
     * Adds a sticker that is not a collage photo (free-puzzle flag false, key -1), scaled to a
     * third of the view width and offset by a third of each side; a 600 px wide bitmap in a 900 px
     * view gets scale 0.5, becoming 300 px wide, placed at x 300.
     */
    public void addSticker(Bitmap bm) {
        Sticker sticker = new Sticker(mWidth, mHeight, false, -1);
        sticker.setBitmap(bm);
        float w = getWidth() / 3.0f;
        float scale = w / sticker.getWidth();
        Matrix rotateTrans = new Matrix();
        Matrix panTrans = new Matrix();
        Matrix scaleTrans = new Matrix();
        scaleTrans.postScale(scale, scale);
        panTrans.postTranslate(getWidth() / 3.0f, getHeight() / 3.0f);

        sfcView_faces.addSticker(sticker, rotateTrans, panTrans, scaleTrans);
    }

    /**
     * Rescales each photo to half the collage width, keeping its aspect ratio: with mWidth 1080,
     * tempWidth is 540 and a 1000x1500 photo becomes 540x810. Putting under an existing key does
     * not change the map's structure, so the iterator stays valid.
     */
    public void setCollageImages() {
        Iterator<Entry<Integer, Bitmap>> it = bmps.entrySet().iterator();

        while (it.hasNext()) {
            Entry<Integer, Bitmap> entry = it.next();
            Object keyObj = entry.getKey();
            Integer iKey = Integer.parseInt(keyObj.toString());
            Bitmap temp = entry.getValue();
            if (temp != null) {
                int realWidth = temp.getWidth();
                int realHeight = temp.getHeight();
                int tempWidth = (int) ((mWidth / 2.0f) + 0.5f);
                int tempHeight = (int) ((float) tempWidth / realWidth * realHeight);
                if (tempWidth > 0 && tempHeight > 0) {
                    Bitmap bt = Bitmap.createScaledBitmap(temp, tempWidth, tempHeight, true);
                    if (temp != bt) {
                        temp.recycle();
                    }

                    bmps.put(iKey, bt);
                }
            }
        }
    }

    /**
     * Output is squaresize wide and, for a non-square collage, four thirds as tall, so 1200 gives
     * 1200x1600; the surface's rendered bitmap is drawn filtered into the whole output.
     */
    public Bitmap getOutputBitmap(int squaresize) {
        Bitmap retBitmap;
        if (mWidth != mHeight) {
            int h = squaresize * 4 / 3;
            retBitmap = Bitmap.createBitmap(squaresize, h, Config.ARGB_8888);
        } else {
            retBitmap = Bitmap.createBitmap(squaresize, squaresize, Config.ARGB_8888);
        }
        Canvas c = new Canvas(retBitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Bitmap stickers = sfcView_faces.getResultBitmap();

        Rect srcRect = new Rect(0, 0, mWidth, mHeight);
        Rect dstRect;
        if (mWidth != mHeight) {
            int h = squaresize * 4 / 3;
            dstRect = new Rect(0, 0, squaresize, h);
        } else {
            dstRect = new Rect(0, 0, squaresize, squaresize);
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        c.drawBitmap(stickers, null, dstRect, p);
        return retBitmap;
    }


    /**
     * Returns early when no layout is selected; otherwise the chosen layout list must have at
     * least as many layoutInfos as bmps has entries, or get throws.
     */
    private void layoutCompose() {
        FrameLayoutInfo_Free composeInfo; //此处拿到 当前选中的布局样式 ID 的信息 ！！！
        if (composeType == FreeComposeType.COMPOSE_11) {
            if (mSelectedCompose < 0) {
                return;
            }
            composeInfo = composeList_1_1.get(mSelectedCompose);
        } else {
            if (mSelectedCompose < 0) {
                return;
            }
            composeInfo = composeList_4_3.get(mSelectedCompose);
        }

        Iterator<Entry<Integer, Bitmap>> it = bmps.entrySet().iterator();
        int i = 0;
        // Layout positions are stored on a 306-unit grid; a 612 px wide collage gives rate 2.
        float rate = mWidth / 306f;
        sfcView_faces.clearStickersOnlyFreePuzzle();
        while (it.hasNext()) {
            // The i-th layout slot goes to the i-th bitmap in map iteration order, and i advances
            // only when a bitmap is actually placed.
            ComposeLayoutInfo_Free layoutInfo = composeInfo.layoutInfos.get(i); //当前布局中的单个图层信息


            Entry<Integer, Bitmap> entry = it.next();
            Object keyObj = entry.getKey();
            Integer iKey = Integer.parseInt(keyObj.toString());
            Bitmap bt = entry.getValue();
            if (bt != null && !bt.isRecycled()) {

                // The true flag marks the sticker as a collage photo, which stickerSelected checks
                // through getIsFreePuzzleBitmap; iKey ties it back to the maps.
                Sticker dec = new Sticker(true, iKey);
                dec.setBitmap(bt);
                float bmWidth = dec.getBitmap().getWidth();
                float bmHeight = dec.getBitmap().getHeight();
                if (mSelectedBackGroundRes != null) {
                    if (mSelectedBackGroundRes != null) {
                        dec.borderColor = mSelectedBackGroundRes.getPhotoBackgroundColor(); //边框颜色
                        //留白
                        if (!mSelectedBackGroundRes.getMarginRectF().isEmpty()) {
                            mSelectedBackGroundRes.setMarginRectF(new RectF(3, 3, 3, 3));
                        }
                        float minSide = bmHeight < bmWidth ? bmHeight : bmWidth;
                        // Margins scale with the photo's shorter side against a 153-unit
                        // reference: a shorter side of 540 with margin 3 gives 540 * 3 / 153,
                        // about 10.6 px.
                        dec.marginBottom = minSide * mSelectedBackGroundRes.getMarginRectF().bottom / 153;
                        dec.marginLeft = minSide * mSelectedBackGroundRes.getMarginRectF().left / 153;
                        dec.marginRight = minSide * mSelectedBackGroundRes.getMarginRectF().right / 153;
                        dec.marginTop = minSide * mSelectedBackGroundRes.getMarginRectF().top / 153;
                    }
                }
                dec.width = bmWidth;
                dec.height = bmHeight;

                Matrix rotateTrans = new Matrix();
                Matrix panTrans = new Matrix();
                Matrix scaleTrans = new Matrix();
                // rotateRadius is in radians; the Matrix rotation takes degrees.
                float _degree = (float) Math.toDegrees(layoutInfo.rotateRadius);
                rotateTrans.setRotate(_degree);
                float scale_f = layoutInfo.scale;
                int posX = layoutInfo.position.x;
                int posY = layoutInfo.position.y;

                int desX = (int) (posX * rate);
                int desY = (int) (posY * rate);
                int x_radius = (int) (bmWidth / 2);
                int y_radius = (int) (bmHeight / 2);


                // desX and desY are the intended center, so half the bitmap size is subtracted to
                // get the top-left corner; posX 153 at rate 2 with a 540 px wide bitmap gives desX
                // 306 and dx 36, before the 6 dp offset.
                float dx = desX - x_radius;
                float dy = desY - y_radius;
                if (composeType == FreeComposeType.COMPOSE_11) {
                    dx += ScreenInfoUtil.dip2px(getContext(), 6);
                    dy += ScreenInfoUtil.dip2px(getContext(), 6);
                    panTrans.setTranslate(dx, dy);
                } else {
                    dx += ScreenInfoUtil.dip2px(getContext(), 6);
                    dy += ScreenInfoUtil.dip2px(getContext(), 6);
                    // In 4:3 mode the square-grid layout is shifted down by half the extra height
                    // to center it; a 1080x1440 collage adds 180.
                    panTrans.setTranslate(dx, dy + (mHeight - mWidth) / 2);
                }

                //计算出旋转后的新框，看是否越界
                RectF rect = new RectF(0, 0, bmWidth, bmHeight);
                Matrix m = new Matrix();
                m.postRotate(_degree, bmWidth / 2, bmHeight / 2);
                m.mapRect(rect);
                int n_bmpWidth = (int) (rect.right - rect.left);
                int n_bmpHeight = (int) (rect.bottom - rect.top);
                // The usable area excludes 12 dp in total, the 6 dp offset on each side.
                int n_width = mWidth - ScreenInfoUtil.dip2px(getContext(), 12);
                int n_height = mHeight - ScreenInfoUtil.dip2px(getContext(), 12);
                float scale = scale_f;

                //如果图片越界了，那就缩小图片
                do {
                    int scale_half_bmp_width = (int) ((n_bmpWidth / 2) * scale);
                    int scale_half_bmp_height = (int) ((n_bmpHeight / 2) * scale);
                    boolean isWidthFit = false;
                    if (desX - scale_half_bmp_width > 0 && desX + scale_half_bmp_width < n_width) {
                        isWidthFit = true;
                    } else {
                        isWidthFit = false;
                    }
                    boolean isHeightFit = false;
                    if (desY - scale_half_bmp_height > 0 && desY + scale_half_bmp_height < n_height) {
                        isHeightFit = true;
                    } else {
                        isHeightFit = false;
                    }
                    if (isWidthFit && isHeightFit) {
                        break;
                    }
                    scale = (float) (scale - 0.05);
                } while (scale >= 0.10);

                scaleTrans.setScale(scale, scale);


                sfcView_faces.addSticker(dec, rotateTrans, panTrans, scaleTrans);
                i++;
                sfcView_faces.cancelSelected();
            }
        }
        sfcView_faces.cancelSelected();
    }

    //按当前背景设置每张图片的边框颜色和留白
    private void layoutComposeReload() {

        if (mSelectedBackGroundRes != null || mSelectBackGroundDrawable != null || isUseColorAsBg == true) {

            if (mSelectBackGroundDrawable != null) {
                List<StickerRenderable> mSprites = sfcView_faces.getStickers();
                for (StickerRenderable mSprite : mSprites) {
                    Sticker dec = mSprite.getSticker();
                    // With a drawable background the border is white and each margin is 3/153 of
                    // the shorter side, the same ratio as the default resource margin.
                    dec.borderColor = Color.WHITE; //传入颜色
                    float bmWidth = dec.getBitmap().getWidth(); //传入宽
                    float bmHeight = dec.getBitmap().getHeight();//传入高
                    //留白
                    float minSide = bmHeight < bmWidth ? bmHeight : bmWidth;
                    dec.marginBottom = minSide * 3 / 153;
                    dec.marginLeft = minSide * 3 / 153;
                    dec.marginRight = minSide * 3 / 153;
                    dec.marginTop = minSide * 3 / 153;

                    mSprite.setSticker(dec);
                }
            } else if (mSelectedBackGroundRes != null) {
                List<StickerRenderable> mSprites = sfcView_faces.getStickers();
                for (StickerRenderable mSprite : mSprites) {
                    Sticker dec = mSprite.getSticker();
                    // A non-empty resource margin is replaced by 3 on every side before use, so
                    // the resulting margins match the drawable case.
                    dec.borderColor = mSelectedBackGroundRes.getPhotoBackgroundColor(); //传入颜色
                    //留白
                    if (!mSelectedBackGroundRes.getMarginRectF().isEmpty()) {
                        mSelectedBackGroundRes.setMarginRectF(new RectF(3, 3, 3, 3));
                    }
                    float bmWidth = dec.getBitmap().getWidth(); //传入宽
                    float bmHeight = dec.getBitmap().getHeight();//传入高
                    float minSide = bmHeight < bmWidth ? bmHeight : bmWidth;
                    dec.marginBottom = minSide * mSelectedBackGroundRes.getMarginRectF().bottom / 153;
                    dec.marginLeft = minSide * mSelectedBackGroundRes.getMarginRectF().left / 153;
                    dec.marginRight = minSide * mSelectedBackGroundRes.getMarginRectF().right / 153;
                    dec.marginTop = minSide * mSelectedBackGroundRes.getMarginRectF().top / 153;

                    mSprite.setSticker(dec);
                }

            } else if (isUseColorAsBg == true) {
                List<StickerRenderable> mSprites = sfcView_faces.getStickers();
                for (StickerRenderable mSprite : mSprites) {
                    Sticker dec = mSprite.getSticker();
                    // Same contrast rule as the solid-color branch of setBackground: black borders
                    // on white, white on any other color.
                    if (useColorAsBg == Color.WHITE) {
                        dec.borderColor = Color.BLACK; //传入颜色
                    } else {
                        dec.borderColor = Color.WHITE; //传入颜色
                    }
                    float bmWidth = dec.getBitmap().getWidth(); //传入宽
                    float bmHeight = dec.getBitmap().getHeight();//传入高
                    //留白
                    float minSide = bmHeight < bmWidth ? bmHeight : bmWidth;
                    dec.marginBottom = minSide * 3 / 153;
                    dec.marginLeft = minSide * 3 / 153;
                    dec.marginRight = minSide * 3 / 153;
                    dec.marginTop = minSide * 3 / 153;
                    mSprite.setSticker(dec);
                }
            }
        }
    }

    //图片被选中后
    @Override
    public void stickerSelected(final Sticker selectedItem) {
        // Selecting the current sticker again does nothing while isLySubShow is true. Otherwise a
        // collage photo becomes mCurrentFace and triggers onStickerSelected_Free, while any other
        // sticker clears mCurrentFace and triggers onNoJustFreePuzzleSelected.
        if (selectedItem != mCurrentFace || !isLySubShow) {
            mCurrentFace = null;
            if (selectedItem.getIsFreePuzzleBitmap() == false) {
                if (mStickerListener != null) {
                    mStickerListener.onNoJustFreePuzzleSelected();
                }
            } else {
                mCurrentFace = selectedItem;
                if (mStickerListener != null) {
                    mStickerListener.onStickerSelected_Free();
                }
            }
        }
    }

    public void cancelStickerSelected() {
        sfcView_faces.cancelSelected();
    }


    @Override
    public void onDoubleClicked() {
    }

    @Override
    public void editButtonClicked() {

        // Acts as delete for the selected photo, refused with a toast when one photo or fewer is
        // left. The photo's bitmap is recycled and removed by key index, then reInitData rebuilds
        // the layout lists for the new count; stickers are re-placed only when a layout method
        // runs again.
        if (this.bmps.size() <= 1) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.least_pic),
                    Toast.LENGTH_LONG).show();
        } else {
            Sticker removeSticker = sfcView_faces.getCurRemoveSticker();
            sfcView_faces.removeCurSelectedSticker();
            mCurrentFace = null;
            mCurrentFace = removeSticker;
            if (mCurrentFace != null && bmps != null && bmps.size() > 0) {
                int keyIndex = mCurrentFace.getKeyIndex();

                Bitmap bt = bmps.get(keyIndex);
                if (bt != null && !bt.isRecycled()) {
                    bt.recycle();
                }
                bmps.remove(keyIndex);
                reInitData();
            }

            if (mStickerListener != null) {
                mStickerListener.onNoJustFreePuzzleSelected();
            }
        }
    }

    @Override
    public void onImageDown(Sticker downItem) {
        // Pressing a sticker other than the current one makes it current and asks the listener to
        // hide its bar; pressing the current one does nothing.
        if (downItem != mCurrentFace) {
            mCurrentFace = null;
            mCurrentFace = downItem;
            if (mStickerListener != null) {
                mStickerListener.onHiddenBarWithSelected();
            }
        }
    }

    /**
     * The layout lists depend on the photo count, so both are rebuilt from bmps.size(); layout
     * index 0 is chosen because the old index may be out of range in the new list.
     */
    public void reInitData() {
        List<FrameLayoutInfo_Free> temp1_1 = ComposePhotosDataInfo.getFreeComposeInfoList_1_1(bmps.size()); //初始化排版样式列表 1:1
        setComposeList_1_1(null);
        setComposeList_1_1(temp1_1);

        List<FrameLayoutInfo_Free> temp4_3 = ComposePhotosDataInfo.getFreeComposeInfoList_4_3(bmps.size());
        setComposeList_4_3(null);
        setComposeList_4_3(temp4_3);
        setSelectedComposeInfo(0);
    }


    @Override
    public void noStickerSelected() {
        if (mStickerListener != null) {
            mStickerListener.onNoStickerSelected();
        }
    }

    public int getStickerCount() {
        return sfcView_faces != null ? sfcView_faces.getStickersCount() : 0;
    }

    public int getStickersNoFreePuzzleCount() {
        return sfcView_faces != null ? sfcView_faces.getStickersNoFreePuzzleCount() : 0;
    }


    /**
     * Returns a new bitmap in which the photo sits inside a rectangle inset by radius, painted
     * with color and a glow of that radius; a null or recycled input, or radius 0 or less, returns
     * the input unchanged. The longer side is kept and the other shrinks: a 400x600 photo with
     * radius 10 gives scale 620/420, about 1.476, a 406x600 canvas and the photo stretched into
     * (10,10)-(396,590).
     */
    public static Bitmap shadowFilter(Bitmap filterBm, int color, int radius) {
        if (filterBm != null && !filterBm.isRecycled()) {

            if (radius > 0) {
                int bmWidth = filterBm.getWidth();
                int bmHeight = filterBm.getHeight();
                Bitmap shadowRetBm = null;
                if (bmHeight > bmWidth) {
                    float scale = (float) (bmHeight + radius * 2) / (float) (bmWidth + radius * 2);
                    int tempWidth = (int) ((float) bmHeight / scale + 0.5f);
                    shadowRetBm = Bitmap.createBitmap(tempWidth, bmHeight, Config.ARGB_8888);
                    Canvas canvas = new Canvas(shadowRetBm);
                    Paint paint = new Paint();
                    paint.setColor(color);
                    paint.setShadowLayer(radius, 0, 0, color);

                    Rect rect_src = new Rect(radius, radius, tempWidth - radius, bmHeight - radius);
                    Rect rect_dst = new Rect(rect_src);
                    canvas.drawRect(rect_dst, paint);
                    // The shadow is cleared before drawing the photo so only the rectangle behind
                    // it glows.
                    paint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
                    canvas.drawBitmap(filterBm, null, rect_src, paint);
                } else {
                    // Landscape or square case, mirrored: a 600x400 photo with radius 10 gives
                    // scale 420/620 and a 600x406 canvas.
                    float scale = (float) (bmHeight + radius * 2) / (float) (bmWidth + radius * 2);
                    int tempHeight = (int) ((float) bmWidth * scale + 0.5f);
                    shadowRetBm = Bitmap.createBitmap(bmWidth, tempHeight, Config.ARGB_8888);
                    Canvas canvas = new Canvas(shadowRetBm);
                    Paint paint = new Paint();
                    paint.setColor(color);
                    paint.setShadowLayer(radius, 0, 0, color);

                    Rect rect_src = new Rect(radius, radius, bmWidth - radius, tempHeight - radius);
                    Rect rect_dst = new Rect(rect_src);
                    canvas.drawRect(rect_dst, paint);
                    paint.setShadowLayer(0.0f, 0.0f, 0, Color.TRANSPARENT);
                    canvas.drawBitmap(filterBm, null, rect_src, paint);
                }
                return shadowRetBm;
            }
        }
        return filterBm;
    }


    /**
     * A drawable background outranks resource and color backgrounds in setBackground and
     * layoutComposeReload until resetSelectBackgroundDrawable clears it.
     */
    public void setSquareBackground(GradientDrawable drawable) {
        if (mSelectBackGroundDrawable != null) {
            mSelectBackGroundDrawable = null;
        }
        mSelectBackGroundDrawable = drawable;
        layoutComposeReload();
        setCollageBackground();
    }


    public Bitmap getSelectedStickerBitmap() {
        // Returns the bitmap on the surface, already rescaled and possibly filtered, not the full
        // source.
        return mCurrentFace == null ? null : mCurrentFace.getBitmap();
    }

    /**
     * Reloads the selected photo from its URI at half the collage width, rotated upright; null
     * when nothing is selected or the lookup fails.
     */
    public Bitmap getSelectedStickerOriginBitmap() {
        Bitmap bitmap = null;
        if (mCurrentFace != null && mCurrentFace.getKeyIndex() >= 0) {
            int keyIndex = mCurrentFace.getKeyIndex();
            bitmap = getCropImage(urisMap.get(keyIndex));
        }
        return bitmap;
    }


    /**
     * Builds a square crop of the selected photo's source URI at the given size through
     * BitmapCrop.
     */
    public Bitmap getCropSquareWidthSize(int size) {
        Bitmap bitmap = null;
        if (mCurrentFace != null && mCurrentFace.getKeyIndex() >= 0) {
            int keyIndex = mCurrentFace.getKeyIndex();
            bitmap = BitmapCrop.CropSquareImage(mContext, urisMap.get(keyIndex), size);
        }
        return bitmap;
    }

    /**
     * Rescales one photo to half the collage width, keeping its aspect ratio as setCollageImages
     * does; a negative key, a missing bitmap or a recycled one is skipped.
     */
    public void setCollageImage(int keyIndex) {

        if (keyIndex >= 0 && bmps.get(keyIndex) != null && !bmps.get(keyIndex).isRecycled()) {

            Bitmap temp = bmps.get(keyIndex);
            if (temp != null) {
                int singleRealWidth = temp.getWidth();
                int singleRealHeight = temp.getHeight();
                int singleTempWidth = (int) ((mWidth / 2.0f) + 0.5f);
                int singleTempHeight = (int) ((float) singleTempWidth / singleRealWidth * singleRealHeight);
                if (singleTempWidth > 0 && singleTempHeight > 0) {
                    Bitmap bt = Bitmap.createScaledBitmap(temp, singleTempWidth, singleTempHeight, true);
                    if (temp != bt) {
                        temp.recycle();
                    }

                    bmps.put(keyIndex, bt);
                }
            }
        }
    }

    /**
     * Records the filter for the selected photo and rebuilds its bitmap from the source URI, so
     * filters replace each other instead of stacking. The result is rescaled, swapped into the
     * current sticker, and only then is the previous bitmap recycled.
     */
    public void setFilter(GPUFilterRes gpuFilterRes) {


        if (mCurrentFace != null && mCurrentFace.getKeyIndex() >= 0) {
            int keyIndex = mCurrentFace.getKeyIndex();

            //filterMap 和 bmps 是共存的
            filterMap.put(keyIndex, gpuFilterRes);

            //滤镜后的bmp
            Bitmap rBt = getFunctionBitmap(keyIndex, mCurrentFace.getWidth(), mCurrentFace.getHeight());
            Bitmap beforeFilterBitmap = bmps.get(keyIndex);

            bmps.remove(keyIndex);
            bmps.put(keyIndex, rBt);

            setCollageImage(keyIndex);
            sfcView_faces.replaceCurrentStickerWithImage(
                    bmps.get(keyIndex)
            );


            if (beforeFilterBitmap != null && !beforeFilterBitmap.isRecycled()) {
                beforeFilterBitmap.recycle();
            }
        }
    }

    /**
     * Decodes the source through getCropImage and applies the stored filter for this key when
     * there is one; the unfiltered decode is recycled only when the filter returned a different
     * object.
     */
    private Bitmap getFunctionBitmap(int keyIndex, int width, int height) {

        Bitmap srcFromCropBitmap = getCropImage(
                urisMap.get(keyIndex));

        Bitmap resultBt = srcFromCropBitmap;

        if (filterMap != null && filterMap.size() > 0
                && filterMap.get(keyIndex) != null) {

            GPUFilterRes selFilterRes = filterMap.get(keyIndex);

            //滤镜后的bitmap
            resultBt = GPUFilter.filterForType(mContext,
                    srcFromCropBitmap, selFilterRes.getFilterType());

            //原裁个后的bitmap
            if (srcFromCropBitmap != resultBt) {
                if (srcFromCropBitmap != null && !srcFromCropBitmap.isRecycled()) {
                    srcFromCropBitmap.recycle();
                }
            }

        }
        return resultBt;
    }

    /**
     * Reads the file path and orientation from the media store row for the URI, closes the cursor,
     * decodes the file sampled to about half the collage width and rotates it by the orientation
     * in degrees; an orientation of 90 turns 540x720 into 720x540. Returns null when there is no
     * row or no path.
     */
    private Bitmap getCropImage(Uri mImageCaptureUri) {
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(mImageCaptureUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String filePath = cursor.getString(cursor.getColumnIndex(Media.DATA));
            String orientation = cursor.getString(cursor.getColumnIndex(Media.ORIENTATION));
            cursor.close();
            if (filePath != null) {
                Bitmap bitmap = BitmapUtil.sampleZoomFromFile(filePath, (int) ((mWidth / 2.0f) + 0.5f));
                int angle = 0;
                if (orientation != null && !"".equals(orientation)) {
                    angle = Integer.parseInt(orientation);
                }
                if (angle != 0) {
                    Matrix m = new Matrix();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    m.setRotate(angle); // 旋转angle度
                    Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width,
                            height, m, true);// 从新生成图片
                    // createBitmap can hand back its input unchanged, so the decoded bitmap is
                    // recycled only when a new one was made.
                    if (bitmap != bitmap1) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    return bitmap1;
                } else {
                    return bitmap;
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return null;
    }

}
