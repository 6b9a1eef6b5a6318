/*
 * Lays out a collage template (a Puzzle) as layered SuperImageViews inside this FrameLayout, lets
 * the user edit the photos in it, and renders the finished collage to one bitmap. The layers are a
 * background view, a photo layer holding one view per photo piece plus optional frame backgrounds,
 * the template's image pieces, and a foreground view. The photo state is four parallel stores
 * indexed by photo slot: mPhotos, mPhotoUris, mPhotoFilterTypes and mPhotoRotate90. Views tagged
 * "photo"+i tie each slot to its view. onSizeChanged must capture a size before setPuzzle can lay
 * anything out, and photos should be set before setPuzzle because each piece takes its bitmap from
 * mPhotos. Touches on photo views come back through onTouching to set mSelectIndex, which every
 * setSelectedPhoto method edits. getCollageBitmap repeats the screen geometry at output
 * resolution, reading crops and mirror flags back from the views.
 */
package com.miribex.collagelab.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.collagelab.R;
import com.miribex.collagelab.activity.SysConfig;
import com.miribex.collagelab.manager.resource.border.TBorderProcess;
import com.miribex.collagelab.manager.resource.border.TBorderRes;
import com.miribex.instafilter.GPUFilter;
import com.miribex.lib.bitmap.AsyncBitmapCrop;
import com.miribex.lib.bitmap.BitmapCrop;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.filter.gpu.GPUFilterType;
import com.miribex.lib.filter.listener.OnPostFilteredListener;
import com.miribex.lib.io.FileLocation;
import com.miribex.lib.puzzle.FrameRect;
import com.miribex.lib.puzzle.ImagePuzzlePiece;
import com.miribex.lib.puzzle.PhotoPuzzlePiece;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.view.superimage.OnSuperImageViewTouchedListener;
import com.miribex.lib.view.superimage.SuperImageView;
import com.miribex.lib.view.superimage.UIPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Each photo view created in setPuzzle registers this view as its touch listener, so onTouching
 * sees the touches on every photo piece.
 */
public class CollageView extends FrameLayout implements OnSuperImageViewTouchedListener{
    /**
     * Size limit passed to BitmapCrop and AsyncBitmapCrop whenever a photo is decoded from its
     * Uri; it only affects photos decoded after it is set.
     */
    private int mPhotoMaxSize = 960;
    private List<Uri> mPhotoUris = new ArrayList<Uri>();
    /**
     * One bitmap per photo slot, at the same index as mPhotoUris, mPhotoFilterTypes,
     * mPhotoRotate90 and the "photo"+i view tags; edit methods replace and recycle the entry at
     * mSelectIndex.
     */
    private List<Bitmap> mPhotos = new ArrayList<Bitmap>();
    private GPUFilterType[] mPhotoFilterTypes;
    /**
     * Quarter turns applied to each slot's bitmap since it was decoded, kept in 0..3, so that a
     * reload from the Uri can re-apply the same rotation before filtering.
     */
    private int[] mPhotoRotate90;
    /**
     * View size rounded down to a multiple of ten; it is set once, in onSizeChanged, and is the
     * base for every layout in setPuzzle.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private float viewRatio = 0;
    private int puzzleWidth = 0;
    private int puzzleHeight = 0;
    private float puzzleRatio = 0;
    private int puzzleContentWidth = 0;
    private int puzzleContentHeight = 0;
    /**
     * Screen pixels per puzzle unit, set in setPuzzle; getCollageBitmap divides by it to turn
     * screen-space values such as mRadius into output pixels.
     */
    private float puzzleScale = 1.0f;
    /**
     * Subsampling used when decoding template images for the screen; export reuses the views'
     * bitmaps only when it is 1 and otherwise reloads them at full size.
     */
    private int puzzleImageSampleSize = 1;
    private float mRadius = 0;
    /**
     * Outer padding value; the photo area is shrunk to (100 - value/2) percent of the content, so
     * 20 gives 90 percent.
     */
    private int mOuterProgress  = 0;
    /**
     * Inner padding value; it is divided by 100 and damped by the photo count, then moves each
     * photo frame toward its inner frame rect.
     */
    private int mInnerProgress = 0;
    /**
     * Horizontal stretch applied to every x coordinate and width taken from the template;
     * postPuzzleScaleX changes it and rebuilds the layout.
     */
    private float mScaleX = 1;
    private Puzzle mPuzzle;
    private SuperImageView mPuzzleBackground;
	private SuperImageView mPuzzleForeground;
	/**
	 * True until onSizeChanged has stored the first usable size.
	 */
	private boolean blnCreate = true;
	/**
	 * Rounding offset for photo view sizes. A width of 100.25 becomes (int)101.05 = 101 here,
	 * while the 0.5 offset used for margins would give 100.
	 */
	private final float Addfloat = 0.8f;

    /**
     * Border overlay taken from the inflated layout; addBorder sizes it and sets its resource.
     */
    private FramesViewProcess mFrameView;
    private TBorderRes tBorderRes;
    private Context mContext;
	private FrameLayout mPuzzleContent;
	private FrameLayout mPhotoContent;
	private SuperImageView mSelectPhotoView;
	private int mSelectIndex;
	/**
	 * Slot and view chosen by setSelectedPhotoWaitingChange, kept so that setSelectedPhotoChange
	 * can swap them with whichever photo is selected afterwards.
	 */
	private int mWaitingChangeIndex;
	private SuperImageView mWaitingChangePhotoView;

	/**
	 * Inflates R.layout.view_collage into this view, so mPuzzleContent and mFrameView exist from
	 * construction on. setWillNotDraw(false) lets this FrameLayout receive draw calls.
	 */
	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_collage, this, true);
        mPuzzleContent=(FrameLayout)findViewById(R.id.collage);
        mFrameView=(FramesViewProcess)findViewById(R.id.border);
        setWillNotDraw(false);

	}
	 @Override
	 public void onSizeChanged(int w, int h, int oldw, int oldh)
	    {
	        super.onSizeChanged(w, h, oldw, oldh);
	        // Only the first non-zero size is kept, because blnCreate is cleared once it is stored.
	        // Later size changes leave the layout base unchanged.
	        if(blnCreate&&w>0&&h>0)
	        {
	        	// Integer division drops the last digit, so 1083x1917 is stored as 1080x1910, a
	        	// ratio of about 0.565.
	        	viewWidth=w/10*10;
	        	viewHeight=h/10*10;
	        	if(viewWidth!=0&&viewHeight!=0)
	        	{
		        	viewRatio=(float)viewWidth/(float)viewHeight;
		        	blnCreate=false;
		        	// A puzzle set before now is laid out after this layout pass.
		        	if(mPuzzle!=null)post(new Runnable(){
		        		public void run(){setPuzzle(mPuzzle);}
		        	});
	        	}
	        }
	    }
    /**
     * Views are torn down before the bitmaps they display are recycled.
     */
    public void destroy(){
    	destroyPuzzle();
    	destroyPhoto();
    }
    /**
     * Recycles every stored bitmap that is not already recycled, then empties the list. Because
     * setPhotos stores the caller's list itself, it is that same list object that gets cleared.
     */
    public void destroyPhoto(){
    	for(int i=0;i<mPhotos.size();i++){
    		Bitmap bitmap=mPhotos.get(i);
    		if(bitmap!=null&&!bitmap.isRecycled()){
    			bitmap.recycle();
    		}
    	}
    	mPhotos.clear();
    }
    /**
     * Destroys every SuperImageView in the photo layer and in the content, including the
     * background and foreground, and detaches them. Before the first layout mPhotoContent is null
     * and only the content is handled.
     */
    public void destroyPuzzle(){
    	if(mPhotoContent!=null){
	    	for(int i=0;i<mPhotoContent.getChildCount();i++){
	            if(mPhotoContent.getChildAt(i) instanceof SuperImageView){
	            	SuperImageView imageView=(SuperImageView)mPhotoContent.getChildAt(i);
	            	imageView.destroy();
	            }
	    	}
	    	mPhotoContent.removeAllViews();
    	}
        if(mPuzzleContent.getChildCount() > 0){
        	for(int i=0;i<mPuzzleContent.getChildCount();i++){
	            if(mPuzzleContent.getChildAt(i) instanceof SuperImageView){
	            	SuperImageView imageView=(SuperImageView)mPuzzleContent.getChildAt(i);
	            	imageView.destroy();
	            }
	    	}
        	mPuzzleContent.removeAllViews();
        	// The shared background and foreground were destroyed with the rest, so the next
        	// setPuzzle makes new ones.
        	mPuzzleBackground=null;
        	mPuzzleForeground=null;
        }
    }
    /**
     * Tears down the same views as destroyPuzzle, except that the background and foreground views
     * are only detached, not destroyed or nulled. The next setPuzzle re-adds them with their
     * current colour, pattern or image.
     */
    private void destroyPuzzleEx(){

    	if(mPhotoContent!=null){
	    	for(int i=0;i<mPhotoContent.getChildCount();i++){
	            if(mPhotoContent.getChildAt(i) instanceof SuperImageView){
	            	SuperImageView imageView=(SuperImageView)mPhotoContent.getChildAt(i);
	            	imageView.destroy();
	            }
	    	}
	    	mPhotoContent.removeAllViews();
    	}
    	
        if(mPuzzleContent.getChildCount() > 0){
        	for(int i=0;i<mPuzzleContent.getChildCount();i++){
	            if(mPuzzleContent.getChildAt(i) instanceof SuperImageView){
	            	SuperImageView imageView=(SuperImageView)mPuzzleContent.getChildAt(i);
	            	if(imageView!=mPuzzleBackground&&imageView!=mPuzzleForeground)
	            	{
		            	imageView.destroy();
	            	}
	            }
	    	}
        	mPuzzleContent.removeAllViews();
        }
    }
    /**
     * Searches the direct children of mPuzzleContent, and one level into the photo layer when it
     * reaches mPhotoContent. The first view whose tag matches is returned, or null when no view
     * matches.
     */
    public SuperImageView findSuperImageViewByTag(String tag){
        for(int i=0;i<mPuzzleContent.getChildCount();i++){
        	View puzzleItem=mPuzzleContent.getChildAt(i);
        	if(puzzleItem==mPhotoContent){
        		FrameLayout photoContent=(FrameLayout)puzzleItem;
        		for(int j=0;j<photoContent.getChildCount();j++){
        			View photoItem=photoContent.getChildAt(j);
        			// The tags searched for are the ones setPuzzle assigns: "photo"+i,
        			// "photo"+i+"background" and "image"+i.
        			if(photoItem.getTag()!=null&&photoItem.getTag().equals(tag)){
        	            return (SuperImageView) photoItem;
        			}
        		}
        	}else if(puzzleItem.getTag()!=null){
	        	if(puzzleItem.getTag().equals(tag)){
		            return (SuperImageView) puzzleItem;
		        }
        	}
        }
        return null;
    }
	public void setPhotosMaxSize(int maxSize){
		mPhotoMaxSize=maxSize;
	}
	/**
	 * Stores the list as given without recycling earlier bitmaps, and resets every slot to
	 * NOFILTER and zero rotation. mPhotoUris is left as it was.
	 */
	public void setPhotos(List<Bitmap> photos){
		mPhotos=photos;
        mPhotoFilterTypes=new GPUFilterType[photos.size()];
        for(int i=0;i<photos.size();i++){
        	mPhotoFilterTypes[i]=GPUFilterType.NOFILTER;
        }
        mPhotoRotate90=new int[photos.size()];
        for(int i=0;i<photos.size();i++){
        	mPhotoRotate90[i]=0;
        }
	}
    /**
     * Does nothing when the Uri list is null. Otherwise the old bitmaps are recycled first and
     * both lists are stored together, so their indexes line up.
     */
    public void setPhotos(List<Bitmap> photos, List<Uri> photoUris){
        if(photoUris != null){
            destroyPhoto();

            mPhotoUris = photoUris;
            mPhotos=photos;
            mPhotoFilterTypes=new GPUFilterType[photos.size()];
            for(int i=0;i<photos.size();i++){
            	mPhotoFilterTypes[i]=GPUFilterType.NOFILTER;
            }
            mPhotoRotate90=new int[photos.size()];
            for(int i=0;i<photos.size();i++){
            	mPhotoRotate90[i]=0;
            }
        }
    }
    /**
     * Decodes every Uri on the calling thread and appends each result to mPhotos, so
     * listener.finish runs before this method returns. A null list does nothing and never calls
     * the listener.
     */
    public void setPhotoUris(List<Uri> photoUris,ProcessFinishListener listener) {
        if(photoUris != null){
            destroyPhoto();

            mPhotoUris = photoUris;
            mPhotoFilterTypes=new GPUFilterType[photoUris.size()];
            mPhotoRotate90=new int[photoUris.size()];
            for(int i=0;i<photoUris.size();i++){
            	Uri photoUri=photoUris.get(i);
            	mPhotoFilterTypes[i]=GPUFilterType.NOFILTER;
            	mPhotoRotate90[i]=0;
                // A failed decode is stored as it comes back; later drawing code checks each
                // bitmap for null or recycled before using it.
                Bitmap photo = BitmapCrop.CropItemImage(mContext, photoUri, mPhotoMaxSize);
                mPhotos.add(photo);
            }
            if(listener!=null){
            	listener.finish();
            }
        }
    }
    public  void setPuzzle(Puzzle puzzle){
    	 setPuzzle(puzzle,false);
    }
    /**
     * blnUseCloneView chooses destroyPuzzleEx, which keeps the existing background and foreground
     * views for the new template.
     */
    public  void setPuzzle(Puzzle puzzle,boolean blnUseCloneView){
    	if(puzzle==null){
    		return;
    	}
    	// Setting the same puzzle object again skips teardown. The views built below are then
    	// added beside any old ones unless the caller has cleared them, as postPuzzleScaleX does.
    	if(this.mPuzzle!=puzzle){
    		if(blnUseCloneView){
    			destroyPuzzleEx();
    		}else{
    			destroyPuzzle();
    		}
    		mPuzzle=puzzle;
    	}
    	// Layout needs the size captured in onSizeChanged; before that, only mPuzzle is updated
    	// and onSizeChanged has it laid out.
    	if(viewWidth>=1&&viewHeight>=1)
    	{
        try {
	    	// Example: a 1000x1000 puzzle with mScaleX 1 in a 1080x1910 view has puzzleRatio 1.0,
	    	// above the viewRatio of 0.565. The width fills: the scale is 1.08 and the content is
	    	// 1080x1080.
	    	puzzleWidth=(int)(puzzle.getWidth()*mScaleX+0.5f);
	    	puzzleHeight=puzzle.getHeight();
	    	puzzleRatio=(float)puzzle.getWidth()*mScaleX/(float)puzzleHeight;
	    	puzzleContentWidth=viewWidth;
	    	puzzleContentHeight=viewHeight;
	    	// The equal and wider cases compute the same thing, fitting the content to the view
	    	// width.
	    	if(puzzleRatio==viewRatio){
	    		puzzleScale=(float)(viewWidth)/(float)(puzzle.getWidth()*mScaleX);
	    		puzzleContentHeight=(int)(puzzleHeight*puzzleScale+0.5f);
	    	}else if(puzzleRatio>viewRatio){
	    		puzzleScale=(float)(viewWidth)/(float)(puzzle.getWidth()*mScaleX);
	    		puzzleContentHeight=(int)(puzzleHeight*puzzleScale+0.5f);
	    	}else if(puzzleRatio<viewRatio){
	    		puzzleContentHeight=(int)((float)viewHeight*0.9f+0.5f);
	    		puzzleScale=((float)viewHeight*0.9f)/(float)(puzzleHeight);
	    		puzzleContentWidth=(int)(puzzleWidth*puzzleScale+0.5f);
	    	}
	    	FrameLayout.LayoutParams puzzleContentLayout = new FrameLayout.LayoutParams(puzzleContentWidth,puzzleContentHeight);
	    	puzzleContentLayout.setMargins(0, 0, 0, 0);
	    	puzzleContentLayout.gravity=Gravity.CENTER;
	    	mPuzzleContent.setLayoutParams(puzzleContentLayout);
	    	// A scale of 1.08 gives (int)0.93 = 0, which is clamped to 1. A 3000-wide puzzle in a
	    	// 1080 view gives a scale of 0.36 and a sample size of (int)2.78 = 2, so template
	    	// images decode at reduced size.
	    	puzzleImageSampleSize=(int)(1.0f/puzzleScale);
	    	if(puzzleImageSampleSize<1)
	    		puzzleImageSampleSize=1;

			// The background view is created, coloured and given the puzzle's image only while it
			// is null. Puzzles set with blnUseCloneView reuse it with whatever it already shows.
			if(mPuzzleBackground==null){
				mPuzzleBackground=new SuperImageView(mContext);
				mPuzzleBackground.setBackgroundColor(puzzle.getBackgroundColor());
				Bitmap puzzlebgBitmap = null;
				// Only ASSERT and SDCARD locations load an image; for any other location the
				// background keeps just the template colour.
				if(puzzle.getLocation()==FileLocation.ASSERT){
					puzzlebgBitmap=BitmapUtil.getImageFromAssetsFile(this.getResources(), puzzle.getRootPath()+puzzle.getBackgroundImagePath(), puzzleImageSampleSize);
				}
				if(puzzle.getLocation()==FileLocation.SDCARD){
					puzzlebgBitmap =BitmapUtil.getImageFromSDFile(this.getContext(), puzzle.getRootPath()+puzzle.getBackgroundImagePath(),puzzleImageSampleSize);
				}
				if(puzzlebgBitmap!=null){
					mPuzzleBackground.setBackgroundImage(puzzlebgBitmap);
				}

			}
			// These params are also given to the photo layer, so both fill the content from its
			// top-left corner.
			FrameLayout.LayoutParams puzzleBackgroundLayout = new FrameLayout.LayoutParams(puzzleContentWidth,puzzleContentHeight);
			puzzleBackgroundLayout.setMargins(0, 0, 0, 0);
			puzzleBackgroundLayout.gravity=Gravity.TOP;
			mPuzzleBackground.setLayoutParams(puzzleBackgroundLayout);
	        mPuzzleContent.addView(mPuzzleBackground);

	        /*
	         * Setup Photos
	         */
	        mPhotoContent = new FrameLayout(mContext);
			mPhotoContent.setLayoutParams(puzzleBackgroundLayout);
	        // FrameLayout draws children in the order they were added, so the photo layer lies
	        // above the background and below the image pieces and the foreground added later.
	        mPuzzleContent.addView(mPhotoContent);

	        
	        for(int i = 0; i < puzzle.getPhotoPuzzlePieceArray().size(); i++){
	        	PhotoPuzzlePiece photoPuzzle = puzzle.getPhotoPuzzlePieceArray().get(i);
	            /*
	             * Get photo.
	             */
	        	SuperImageView photoView=new SuperImageView(mContext);
	        	// The numeric suffix ties this view to photo slot i; onTouching parses it back
	        	// into mSelectIndex.
	        	photoView.setTag("photo"+i);
	            // Screen layout uses only the first frame rect; a second rect, when present, is
	            // the inner frame used for masks and padding.
	            FrameRect photoFrameRect = photoPuzzle.getFrameRectArray().get(0);

	            int photoWidth=(int)(photoFrameRect.width*puzzleScale*mScaleX+Addfloat);
	            int photoHeight=(int)(photoFrameRect.height*puzzleScale+Addfloat);
	            int photoMarginLeft=(int)(photoFrameRect.left*puzzleScale*mScaleX+0.5f);
	            int photoMarginTop=(int)(photoFrameRect.top*puzzleScale+0.5f);
	            // A frame ending at the puzzle's right edge is pinned to the content's right edge,
	            // which absorbs rounding. For example, content 1080 and width 541 give a margin of
	            // 539.
	            if(photoFrameRect.getRight()==puzzle.getWidth()){
	            	photoMarginLeft=puzzleContentWidth-photoWidth;
	            }
	            if(photoFrameRect.getBottom()==puzzle.getHeight()){
	            	photoMarginTop=puzzleContentHeight-photoHeight;
	            }
	            /*
	             * set photo background(Frame background) view.
	             */
	            Bitmap photoBackgroundBitmap = null;
				if(puzzle.getLocation()==FileLocation.ASSERT){
					photoBackgroundBitmap=BitmapUtil.getImageFromAssetsFile(this.getResources(), puzzle.getRootPath()+photoPuzzle.getBackgroundImagePath(),puzzleImageSampleSize);
				}
				if(puzzle.getLocation()==FileLocation.SDCARD){
					photoBackgroundBitmap=BitmapUtil.getImageFromSDFile(this.getContext(), puzzle.getRootPath()+photoPuzzle.getBackgroundImagePath(),puzzleImageSampleSize);
				}
				
	            // A frame background is placed at the piece's offset plus its inner frame's
	            // offset, with the same right and bottom edge pinning as the photo.
	            if(photoBackgroundBitmap != null){
	            	SuperImageView photoBackground = new SuperImageView(mContext);
	            	photoBackground.setBackgroundImage(photoBackgroundBitmap);
	            	photoBackground.setTag("photo"+i+"background");
		            /*
		             * Set rect for background.
		             */
	            	FrameRect photoBackgroundFrameRect = photoPuzzle.getBackgroundImageInnerFrame();
	            	int photoBackgroundWidth=(int)(photoBackgroundFrameRect.width*puzzleScale*mScaleX+0.5f);
		            int photoBackgroundHeight=(int)(photoBackgroundFrameRect.height*puzzleScale+0.5f);
		            int photoBackgroundMarginLeft=(int)((photoBackgroundFrameRect.left+photoFrameRect.left)*puzzleScale*mScaleX+0.5f);
		            int photoBackgroundMarginTop=(int)((photoBackgroundFrameRect.top+photoFrameRect.top)*puzzleScale+0.5f);
		            if(photoFrameRect.left+photoBackgroundFrameRect.getRight()==puzzle.getWidth()){
		            	photoBackgroundMarginLeft=puzzleContentWidth-photoBackgroundWidth;
		            }
		            if(photoFrameRect.top+photoBackgroundFrameRect.getBottom()==puzzle.getHeight()){
		            	photoBackgroundMarginTop=puzzleContentHeight-photoBackgroundHeight;
		            }

		            FrameLayout.LayoutParams photoBackgroundParams =  new FrameLayout.LayoutParams(photoBackgroundWidth, photoBackgroundHeight);
		            photoBackgroundParams.setMargins(photoBackgroundMarginLeft, photoBackgroundMarginTop, 0, 0);
		            photoBackgroundParams.gravity=Gravity.TOP;
		            photoBackground.setLayoutParams(photoBackgroundParams);
		            mPhotoContent.addView(photoBackground);
	            }
	            // Pieces beyond the photo count reuse the first photo. With an empty list, get(0)
	            // throws and the catch below ends the layout at this piece.
	            Bitmap photo = mPhotos.get(mPhotos.size() > i ? i : 0);
	            photoView.setImageBitmap(photo);
	            photoView.setImageScrollable(true);
	            // Setup photo shape.
	            if(photoPuzzle.getMaskPath().contains(":")){
	            	UIPath maskUIPath=null;
	            	if(photoPuzzle.getInnerMaskPath().equals("")){
	            		maskUIPath=new UIPath(photoPuzzle.getMaskPath(),photoFrameRect.width,photoFrameRect.height);
	            	}else{
	            		FrameRect photoInnerFrameRect=photoFrameRect.clone();
	            		// The inner mask path is sized by the second frame rect when there is one;
	            		// otherwise the outer rect's own size is used for both paths.
	            		if(photoPuzzle.getFrameRectArray().size()>1){
	            			photoInnerFrameRect=photoPuzzle.getFrameRectArray().get(1);
	            		}
	            		maskUIPath=new UIPath(photoPuzzle.getMaskPath(),photoPuzzle.getInnerMaskPath(),photoFrameRect.width,photoFrameRect.height,photoInnerFrameRect.width,photoInnerFrameRect.height);
	            	}
	            	// The path is defined in puzzle units and is scaled to screen pixels, with x
	            	// also stretched by mScaleX.
	            	maskUIPath.setScale(puzzleScale*mScaleX, puzzleScale);
	            	photoView.setShapePath(maskUIPath,false);
	            }else{
	            	Bitmap shapeBitmap=null;
					if(puzzle.getLocation()==FileLocation.ASSERT){
						shapeBitmap=BitmapUtil.getImageFromAssetsFile(this.getResources(), puzzle.getRootPath()+photoPuzzle.getMaskPath(),puzzleImageSampleSize);
					}
					if(puzzle.getLocation()==FileLocation.SDCARD){
						shapeBitmap=BitmapUtil.getImageFromSDFile(this.getContext(), puzzle.getRootPath()+photoPuzzle.getMaskPath(),puzzleImageSampleSize);
					}
					if(shapeBitmap!=null){
						photoView.setShapeImage(shapeBitmap,false);
					}
	            }
		        FrameLayout.LayoutParams photoParams =  new FrameLayout.LayoutParams(photoWidth, photoHeight);
		        photoParams.setMargins(photoMarginLeft, photoMarginTop, 0, 0);
		        photoParams.gravity=Gravity.TOP;
		        photoView.setLayoutParams(photoParams);
		        photoView.setViewTouchedListener(this);
			    mPhotoContent.addView(photoView);
	        }
	        /*
	         * Setup ImagePieces
	         */
	        for(int i = 0; i < puzzle.getImagePuzzlePieceArray().size(); i++){
	        	ImagePuzzlePiece imagePuzzle = puzzle.getImagePuzzlePieceArray().get(i);

	            SuperImageView imageView=new SuperImageView(mContext);
	            imageView.setTag("image"+i);
	            imageView.setBackgroundColor(imagePuzzle.getBackgroundColor());
				Bitmap imageBitmap = null;
				if(puzzle.getLocation()==FileLocation.ASSERT){
					imageBitmap=BitmapUtil.getImageFromAssetsFile(this.getResources(), puzzle.getRootPath()+imagePuzzle.getImagePath(),puzzleImageSampleSize);
				}
				if(puzzle.getLocation()==FileLocation.SDCARD){
					imageBitmap=BitmapUtil.getImageFromSDFile(this.getContext(), puzzle.getRootPath()+imagePuzzle.getImagePath(),puzzleImageSampleSize);
				}
				if(imageBitmap!=null){
					imageView.setBackgroundImage(imageBitmap);
				}
	            // Setup Image shape.
	            FrameRect imageFrameRect = imagePuzzle.getFrameRectArray().get(0);
	            if(imagePuzzle.getMaskPath().contains(":")){
	            	UIPath maskUIPath=new UIPath(imagePuzzle.getMaskPath(),imageFrameRect.width,imageFrameRect.height);
	            	maskUIPath.setScale(puzzleScale*mScaleX, puzzleScale);
	            	imageView.setShapePath(maskUIPath,false);
	            }else{
	            	Bitmap shapeBitmap=null;
					if(puzzle.getLocation()==FileLocation.ASSERT){
						shapeBitmap=BitmapUtil.getImageFromAssetsFile(this.getResources(), puzzle.getRootPath()+imagePuzzle.getMaskPath(),puzzleImageSampleSize);
					}
					if(puzzle.getLocation()==FileLocation.SDCARD){
						shapeBitmap=BitmapUtil.getImageFromSDFile(this.getContext(), puzzle.getRootPath()+imagePuzzle.getMaskPath(),puzzleImageSampleSize);
					}
					if(shapeBitmap!=null){
						imageView.setShapeImage(shapeBitmap,false);
					}
					
	            }
	            // Image piece sizes round at 0.5, unlike photo views, which use Addfloat.
	            int imageWidth=(int)(imageFrameRect.width*puzzleScale*mScaleX+0.5f);
	            int imageHeight=(int)(imageFrameRect.height*puzzleScale+0.5f);
	            int imageMarginLeft=(int)(imageFrameRect.left*puzzleScale*mScaleX+0.5f);
	            int imageMarginTop=(int)(imageFrameRect.top*puzzleScale+0.5f);
	            if(imageFrameRect.getRight()==puzzle.getWidth()){
	            	imageMarginLeft=puzzleContentWidth-imageWidth;
	            }
	            if(imageFrameRect.getBottom()==puzzle.getHeight()){
	            	imageMarginTop=puzzleContentHeight-imageHeight;
	            }
	            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
	            imageLayoutParams.setMargins(imageMarginLeft, imageMarginTop, 0, 0);
	            imageLayoutParams.gravity=Gravity.TOP;
	            imageView.setLayoutParams(imageLayoutParams);
	            mPuzzleContent.addView(imageView);

	        }
	        // An existing foreground view is reused with its image. It is added last so it draws
	        // over every other layer.
	        if(mPuzzleForeground==null){
	        	mPuzzleForeground=new SuperImageView(mContext);
	        }
	        FrameLayout.LayoutParams puzzleForegroundBackgroundLayout = new FrameLayout.LayoutParams(puzzleContentWidth,puzzleContentHeight);
	        puzzleForegroundBackgroundLayout.setMargins(0, 0, 0, 0);
	        puzzleForegroundBackgroundLayout.gravity=Gravity.TOP;
	        mPuzzleForeground.setLayoutParams(puzzleForegroundBackgroundLayout);
		    mPuzzleContent.addView(mPuzzleForeground);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    	
    }
	/**
	 * Creates the background view if needed but does not attach it; setPuzzle attaches it.
	 * setPuzzle styles the background only when it creates it, so a colour set here before
	 * setPuzzle takes the place of the template colour.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		if(mPuzzleBackground==null){
			mPuzzleBackground=new SuperImageView(mContext);
		}
		mPuzzleBackground.setBackgroundColor(backgroundColor);
	}
	/**
	 * Creates the background view on demand, like setBackgroundColor, so the pattern survives into
	 * the next setPuzzle.
	 */
	public void setBackgroundPattern(Bitmap pattern) {
		if(mPuzzleBackground==null){
			mPuzzleBackground=new SuperImageView(mContext);
		}
		mPuzzleBackground.setBackgroundPattern(pattern);
	}
	/**
	 * Goes through setImageBitmap rather than setBackgroundImage, unlike setForeground.
	 */
	public void setBackgroundImage(Bitmap image) {
		if(mPuzzleBackground==null){
			mPuzzleBackground=new SuperImageView(mContext);
		}
		mPuzzleBackground.setImageBitmap(image);
	}
	/**
	 * Creates the background view on demand, as the other background setters do.
	 */
	public void setBackgroundGradient(GradientDrawable gradient) {
		if(mPuzzleBackground==null){
			mPuzzleBackground=new SuperImageView(mContext);
		}
		mPuzzleBackground.setBackgroundGradient(gradient);
	}
	/**
	 * setPuzzle never gives the foreground an image itself; this is the only place in the view
	 * that does.
	 */
	public void setForeground(Bitmap foregroundImage) {
		if(mPuzzleForeground==null){
			mPuzzleForeground=new SuperImageView(mContext);
		}
		mPuzzleForeground.setBackgroundImage(foregroundImage);
    }
	/**
	 * Returns a new ARGB_8888 bitmap owned by the caller, or null when no puzzle has been set.
	 * Layers are drawn in screen order: background, photos with their frames and masks, image
	 * pieces, foreground, then the border.
	 */
	public Bitmap getCollageBitmap(){
		if(mPuzzle!=null){
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            int outputPuzzleWidth = puzzleWidth;
            int outputPuzzleHeight = puzzleHeight;
            int quality=SysConfig.getImageQuality("high");
            // Example: a quality of 2000 with puzzleWidth 1000 gives a scale of 2.0 and a
            // 2000x2000 output for a square puzzle. Because puzzleWidth already includes mScaleX,
            // the output width comes out equal to the quality value.
            float outputPuzzleScale=(float)quality/(float)puzzleWidth;
            outputPuzzleWidth=(int)(outputPuzzleWidth*outputPuzzleScale);
            outputPuzzleHeight=(int)(outputPuzzleHeight*outputPuzzleScale);
            Bitmap dst = Bitmap.createBitmap(outputPuzzleWidth,
            		outputPuzzleHeight, Bitmap.Config.ARGB_8888);
            Canvas dstCanvas = new Canvas(dst);
            dstCanvas.drawColor(mPuzzle.getBackgroundColor());
            // A full-size reload happens only when the screen background was subsampled. Otherwise
            // the background view draws itself into the canvas.
            if(!mPuzzle.getBackgroundImagePath().equals("")&&puzzleImageSampleSize>1){
            	Bitmap dstbg=null;
            	if(mPuzzle.getLocation()==FileLocation.ASSERT){
            		dstbg=BitmapUtil.getImageFromAssetsFile(this.getResources(), mPuzzle.getRootPath()+mPuzzle.getBackgroundImagePath());
            	}else if(mPuzzle.getLocation()==FileLocation.SDCARD){
            		dstbg=BitmapUtil.getImageFromSDFile(mContext, mPuzzle.getRootPath()+mPuzzle.getBackgroundImagePath());
            	}
				if(dstbg != null && !dstbg.isRecycled()){
					Rect dstRect = new Rect(0,0,dst.getWidth(), dst.getHeight());
					dstCanvas.drawBitmap(dstbg, null, dstRect, paint);
					dstbg.recycle();
				}
            }else{
                mPuzzleBackground.drawBackground(dstCanvas);
                // The shape image is drawn only when the background view reports a non-empty image
                // rect.
                if(!mPuzzleBackground.getImageRect().equals(new Rect(0,0,0,0))){
                	mPuzzleBackground.drawForShapeImage(dstCanvas, new Rect(0,0,outputPuzzleWidth,outputPuzzleHeight));
                }
            }
            // Outer progress 20 gives 0.9, so a 2000-pixel output gets an 1800-pixel photo area
            // with a 100-pixel margin on each side.
            float photoContentScale=((100f-(float)mOuterProgress/2f)/100f);
            int photoContentScaleWidth = (int)(outputPuzzleWidth*photoContentScale);
            int photoContentScaleHeight = (int)(outputPuzzleHeight*photoContentScale);
            int photoContentMarginLeft = (outputPuzzleWidth-photoContentScaleWidth)/2;
            int photoContentMarginTop = (outputPuzzleHeight-photoContentScaleHeight)/2;
            // For export, progress 40 gives 0.4. With 4 to 8 photos it becomes 0.18 (as on
            // screen), with fewer than 4 it becomes 0.1, and with 9 or more it stays 0.4.
            float innerFramePercent = (float)mInnerProgress/100f;
		    if (mPuzzle.getPhotoAmount() >= 4&&mPuzzle.getPhotoAmount()<=8) {
		        innerFramePercent *= (0.45f);
		    }else if(mPuzzle.getPhotoAmount()<9){
		    	innerFramePercent *=(0.25f);
		    }
		    
            //Draw the photos base
            for(int i = 0; i < mPuzzle.getPhotoPuzzlePieceArray().size(); i++){
	        	PhotoPuzzlePiece photoPuzzle = mPuzzle.getPhotoPuzzlePieceArray().get(i);
	        	FrameRect photoFrameRect = photoPuzzle.getFrameRectArray().get(0);
	        	FrameRect photoInnerFrameRect=photoFrameRect.clone();
	        	// With innerFramePercent at 0 the inner rect stays a clone of the outer one, so
	        	// the interpolation below changes nothing.
	        	if(innerFramePercent!=0&&photoPuzzle.getFrameRectArray().size()>1){
	        		photoInnerFrameRect = photoPuzzle.getFrameRectArray().get(1);
	        	}
	        	// Example: an outer width of 400, an inner width of 360 and a percent of 0.18 give
	        	// 400 - 40*0.18 = 392.8. The left and top edges move the same fraction toward the
	        	// inner rect.
	        	float photoWidthInPuzzle=photoFrameRect.width-(photoFrameRect.width-photoInnerFrameRect.width)*innerFramePercent;
	        	float photoHeightInPuzzle=photoFrameRect.height-(photoFrameRect.height-photoInnerFrameRect.height)*innerFramePercent;
	            int photoWidth=(int)(photoWidthInPuzzle*outputPuzzleScale*photoContentScale*mScaleX+0.5f);
	            int photoHeight=(int)(photoHeightInPuzzle*outputPuzzleScale*photoContentScale+0.5f);
	            float photoMarginLeftInPuzzle=photoFrameRect.left-(photoFrameRect.left-photoInnerFrameRect.left)*innerFramePercent;
	            float photoMarginTopInPuzzle=photoFrameRect.top-(photoFrameRect.top-photoInnerFrameRect.top)*innerFramePercent;
	            // The photo area margins are added after scaling, so the shrunk photo area stays
	            // centred in the output.
	            int photoMarginLeft=(int)(photoMarginLeftInPuzzle*outputPuzzleScale*photoContentScale*mScaleX+0.5f)+photoContentMarginLeft;
	            int photoMarginTop=(int)(photoMarginTopInPuzzle*outputPuzzleScale*photoContentScale+0.5f)+photoContentMarginTop;
	            FrameRect outputPhotoFrameRect = new FrameRect(photoMarginLeft,photoMarginTop,photoWidth,photoHeight);
	            
	        	// A frame background reuses the view's bitmap when the screen was not subsampled;
	        	// otherwise it is reloaded at full size and recycled once drawn.
	        	if(!photoPuzzle.getBackgroundImagePath().equals("")){
	        		Bitmap photoBackground=null;
	                if(puzzleImageSampleSize==1){
		            	photoBackground = findSuperImageViewByTag("photo"+i+"background").getBackgroundImage();
		                if(photoBackground != null && !photoBackground.isRecycled()){
		        			FrameRect photobgFrame=photoPuzzle.getBackgroundImageInnerFrame();
		        			// Maps the background's inner frame into output pixels, then offsets
		        			// it by the piece's output position to get the destination rect.
		        			photobgFrame.left *= (outputPuzzleScale*photoContentScale*mScaleX);
		        			photobgFrame.top *= (outputPuzzleScale*photoContentScale);
		        			photobgFrame.width *= (outputPuzzleScale*photoContentScale*mScaleX);
		        			photobgFrame.height *= (outputPuzzleScale*photoContentScale);
		        			Rect dstRect=new Rect();
		        			dstRect.left=photobgFrame.left+outputPhotoFrameRect.left;
		        			dstRect.top=photobgFrame.top+outputPhotoFrameRect.top;
		        			dstRect.right=dstRect.left+photobgFrame.width;
		        			dstRect.bottom=dstRect.top+photobgFrame.height;
		        			dstCanvas.drawBitmap(photoBackground, null, dstRect, paint);
		        		}
	                }else{
	                	if(mPuzzle.getLocation()==FileLocation.ASSERT){
		            		photoBackground=BitmapUtil.getImageFromAssetsFile(this.getResources(), mPuzzle.getRootPath()+photoPuzzle.getBackgroundImagePath());
		            	}else if(mPuzzle.getLocation()==FileLocation.SDCARD){
		            		photoBackground=BitmapUtil.getImageFromSDFile(mContext, mPuzzle.getRootPath()+photoPuzzle.getBackgroundImagePath());
		            	}
	                	if(photoBackground != null && !photoBackground.isRecycled()){
	            			FrameRect photobgFrame=photoPuzzle.getBackgroundImageInnerFrame();
		        			photobgFrame.left *= (outputPuzzleScale*photoContentScale*mScaleX);
		        			photobgFrame.top *= (outputPuzzleScale*photoContentScale);
		        			photobgFrame.width *= (outputPuzzleScale*photoContentScale*mScaleX);
		        			photobgFrame.height *= (outputPuzzleScale*photoContentScale);
		        			Rect dstRect=new Rect();
		        			dstRect.left=photobgFrame.left+outputPhotoFrameRect.left;
		        			dstRect.top=photobgFrame.top+outputPhotoFrameRect.top;
		        			dstRect.right=dstRect.left+photobgFrame.width;
		        			dstRect.bottom=dstRect.top+photobgFrame.height;
		        			dstCanvas.drawBitmap(photoBackground, null, dstRect, paint);
		        			photoBackground.recycle();
	            		}
	                }
	        	}
	            // Each piece is drawn into its own layer, so SRC_IN and DST_IN composite only
	            // against this piece's shape and not against the background already on the canvas.
	            // restoreToCount merges the result back.
	            int sc = dstCanvas.saveLayer(0, 0, outputPuzzleWidth, outputPuzzleHeight,null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
	            // With a vector mask, the shape is filled first and SRC_IN is then set, so the
	            // photo drawn next keeps only the pixels inside that shape.
	            if(photoPuzzle.getMaskPath().contains(":")){
	            	UIPath maskUIPath;
	            	if(photoPuzzle.getInnerMaskPath().equals("")){
	            		maskUIPath=new UIPath(photoPuzzle.getMaskPath(),photoFrameRect.width,photoFrameRect.height);
	            	}else{
	            		maskUIPath=new UIPath(photoPuzzle.getMaskPath(),photoPuzzle.getInnerMaskPath(),photoFrameRect.width,photoFrameRect.height,photoInnerFrameRect.width,photoInnerFrameRect.height);
	            	}
	            	maskUIPath.setScale(outputPuzzleScale*photoContentScale*mScaleX, outputPuzzleScale*photoContentScale);
	            	maskUIPath.setInnerPercent(innerFramePercent);
	            	paint.setStyle(Paint.Style.FILL);
	                if(mRadius!=0){
	                	// Converts the screen radius to output pixels: a radius of 10, a
	                	// puzzleScale of 1.08 and an output scale of 2 give about 18.5.
	                	paint.setPathEffect(new CornerPathEffect(mRadius/puzzleScale*outputPuzzleScale));
	                }
	                dstCanvas.drawPath(maskUIPath.getPath(outputPhotoFrameRect.getRect()), paint);
	                paint.setPathEffect(null);
	                paint.setXfermode(srcInXfermode);
	            }else if(photoPuzzle.getMaskPath().equals("")){
                	paint.setStyle(Paint.Style.FILL);
	                if(mRadius!=0){
	                	paint.setPathEffect(new CornerPathEffect(mRadius/puzzleScale*outputPuzzleScale));
	                }
					Path rectPath = new Path();
					rectPath.addRect(outputPhotoFrameRect.left, outputPhotoFrameRect.top, outputPhotoFrameRect.getRight(), outputPhotoFrameRect.getBottom(), Path.Direction.CW);
					rectPath.close();
	                dstCanvas.drawPath(rectPath, paint);
	                paint.setPathEffect(null);
	                paint.setXfermode(srcInXfermode);
	            }
	            Bitmap photo = mPhotos.get(mPhotos.size() > i ? i : 0);
	            if(photo != null && !photo.isRecycled()){
	            	SuperImageView photoView=this.findSuperImageViewByTag("photo"+i);
	            	if(photoView!=null){
	            		// The source rect is read from the on-screen view, so the export uses the
	            		// same part of the photo that the view reports.
	            		Rect srcRect=photoView.getImageRect();
	            		Rect outputRect=outputPhotoFrameRect.getRect();
		        		PointF outputRectCenter=new PointF();
		        		outputRectCenter.x=outputRect.left+(float)outputPhotoFrameRect.width/2;
		        		outputRectCenter.y=outputRect.top+(float)outputPhotoFrameRect.height/2;
	        			// Mirroring scales the canvas about the centre of the output rect and is
	        			// undone in reverse order after the draw, leaving the canvas unflipped for
	        			// later pieces.
	        			if(photoView.getImageMirrorHorizontal())
	        			{
		            		dstCanvas.scale(-1,1,outputRectCenter.x,outputRectCenter.y);
	        			}
	        			if(photoView.getImageMirrorVertical())
	        			{
		            		dstCanvas.scale(1,-1,outputRectCenter.x,outputRectCenter.y);
	        			}
			            dstCanvas.drawBitmap(photo, srcRect, outputRect, paint);
	        			if(photoView.getImageMirrorVertical())
	        			{
		            		dstCanvas.scale(1,-1,outputRectCenter.x,outputRectCenter.y);
	        			}
	        			if(photoView.getImageMirrorHorizontal())
	        			{
		            		dstCanvas.scale(-1,1,outputRectCenter.x,outputRectCenter.y);
	        			}
	            	}
	            }
	            
	            // With a bitmap mask, the photo is drawn unclipped first, and DST_IN then keeps it
	            // only where the mask is opaque.
	            if(!photoPuzzle.getMaskPath().contains(":")&&!photoPuzzle.getMaskPath().equals("")){
	            	Bitmap mask = null;
	            	if(puzzleImageSampleSize==1){
		            	mask = findSuperImageViewByTag("photo"+i).getShapeImage();
		                if(mask != null && !mask.isRecycled()){
		                	paint.setXfermode(dstInXfermode);
		                	dstCanvas.drawBitmap(mask, null, outputPhotoFrameRect.getRect(), paint);
		                }
	            	}else{
	            		if(mPuzzle.getLocation()==FileLocation.ASSERT){
		            		mask=BitmapUtil.getImageFromAssetsFile(this.getResources(), mPuzzle.getRootPath()+photoPuzzle.getMaskPath());
		            	}else if(mPuzzle.getLocation()==FileLocation.SDCARD){
		            		mask=BitmapUtil.getImageFromSDFile(mContext, mPuzzle.getRootPath()+photoPuzzle.getMaskPath());
		            	}
	            		if(mask != null && !mask.isRecycled()){
		                	paint.setXfermode(dstInXfermode);
		                	dstCanvas.drawBitmap(mask, null, outputPhotoFrameRect.getRect(), paint);
		                	mask.recycle();
		                }
	            	}
	            }
	            // The transfer mode is cleared before the layer is restored, so the next piece
	            // starts with a plain paint.
	            paint.setXfermode(null);
	            dstCanvas.restoreToCount(sc);
	        }
	        /*
	         * Draw the ImagePieces base
	         */
            for(int i = 0; i < mPuzzle.getImagePuzzlePieceArray().size(); i++){
	            ImagePuzzlePiece imagePuzzle = mPuzzle.getImagePuzzlePieceArray().get(i);
	            // Each image piece is drawn into the rect its first frame rect returns, after all
	            // photos have been drawn.
	            Rect imageRect = imagePuzzle.getFrameRectArray().get(0).getRect();
	        	if(!imagePuzzle.getImagePath().equals("")){
	        		Bitmap image=null;
	        		if(puzzleImageSampleSize==1){
	            	image = findSuperImageViewByTag("image"+i).getBackgroundImage();
		                if(image != null && !image.isRecycled()){
		                	dstCanvas.drawBitmap(image, null, imageRect, paint);
		                }
	        		}else{
	        			if(mPuzzle.getLocation()==FileLocation.ASSERT){
		            		image=BitmapUtil.getImageFromAssetsFile(this.getResources(), mPuzzle.getRootPath()+imagePuzzle.getImagePath());
		            	}else if(mPuzzle.getLocation()==FileLocation.SDCARD){
			            	image=BitmapUtil.getImageFromSDFile(mContext, mPuzzle.getRootPath()+imagePuzzle.getImagePath());
		            	}
	        			if(image != null && !image.isRecycled()){
		                	dstCanvas.drawBitmap(image, null, imageRect, paint);
		                	image.recycle();
		                }
	        		}
	        	}
	        }
    		for(int i = 0; i < mPuzzle.getTextPuzzlePieceArray().size(); i++){
    		}
    		// The foreground view draws over everything drawn so far.
    		mPuzzleForeground.drawBackground(dstCanvas);

	        // The border is drawn last, sized to the whole output canvas.
	        if(tBorderRes!=null)
			{
				TBorderProcess.processNinePatchBorderOuter(mContext, dstCanvas.getWidth(), dstCanvas.getHeight(),
																			tBorderRes,dstCanvas);
	        }
	        return dst;
		}
		return null;
	}
    /**
     * If no photo view holds focus, every photo is deselected and the listener gets -1. Any
     * pending swap view loses its waiting state. Returning false leaves the event unconsumed. This
     * relies on mPhotoContent existing, which means setPuzzle must have laid out.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	View itemView=mPhotoContent.getFocusedChild();
    	if(itemView==null){
    		this.unSelectAllPhotos();
    		if(mOnPhotoViewClickListener!=null){
    			mOnPhotoViewClickListener.OnPhotosClicked(-1);
    		}
    	}
    	if(mWaitingChangePhotoView!=null){
    		mWaitingChangePhotoView.setWaitingState(false);
    	}
    	return false;
    }
	@Override
	public void onTouching(boolean touched,
			SuperImageView superImageview) {
		// Every tagged view other than the touched one loses its touching state; the touched view
		// becomes the selection.
		for(int i=0;i<mPhotoContent.getChildCount();i++){
			View view=mPhotoContent.getChildAt(i);
			if(view.getTag()!=null&&view instanceof SuperImageView){
				SuperImageView childView=(SuperImageView)view;
				if(childView!=superImageview){
					childView.setTouchingState(false);
				}else{
					mSelectPhotoView=superImageview;
					// A tag of "photo3" minus the five characters of "photo" leaves "3", so
					// mSelectIndex becomes 3.
					mSelectIndex=Integer.parseInt(((String)mSelectPhotoView.getTag()).substring("photo".length()));
					// The listener is notified only when touched is true; the selection itself is
					// updated either way.
					if(touched&&mOnPhotoViewClickListener!=null){
						mOnPhotoViewClickListener.OnPhotosClicked(mSelectIndex);
					}
				}
			}
		}
	}
	/**
	 * Puts the highlight colour back to rgb(0,200,0) and clears the touching state on every tagged
	 * view in the photo layer.
	 */
	public void unSelectAllPhotos(){
		int count=mPhotoContent.getChildCount();
		for(int i=0;i<count;i++){
			View view=mPhotoContent.getChildAt(i);
			if(view.getTag()!=null&&view instanceof SuperImageView){
				SuperImageView superImageView=(SuperImageView)view;
				superImageView.setTouchingColor(Color.rgb(0,200,0));
				superImageView.setTouchingState(false);
			}
		}
	}
	public OnPhotoViewClickListener mOnPhotoViewClickListener;
	public interface OnPhotoViewClickListener{
		void OnPhotosClicked(int selectIndex);
	}
	public void setOnPhotoViewClickListener(OnPhotoViewClickListener onPhotoViewClickListener){
		this.mOnPhotoViewClickListener=onPhotoViewClickListener;
	}
    /**
     * Export uses DST_IN to keep the drawn photo only where a mask bitmap is opaque, and SRC_IN to
     * keep the photo only inside a filled shape path.
     */
    private PorterDuffXfermode dstInXfermode=new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private PorterDuffXfermode srcInXfermode=new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	
	/**
	 * Clears the slot's recorded filter, rotation and mirror flags, but leaves its bitmap as it
	 * is.
	 */
	private void resetSelectedPhotoViewState(){
		mPhotoFilterTypes[mSelectIndex]=GPUFilterType.NOFILTER;
		mPhotoRotate90[mSelectIndex]=0;
		if(mSelectPhotoView!=null&&(mSelectPhotoView.getImageMirrorHorizontal()||mSelectPhotoView.getImageMirrorVertical())){
			mSelectPhotoView.setImageMirror(false,false);
		}
	}
	/**
	 * Restores the selected photo to its original decode. When no filter or rotation is recorded,
	 * only the mirror flags are cleared and no decode is done.
	 */
	public void resetSelectedPhoto(final ProcessFinishListener listener) {
		if(mSelectPhotoView!=null){
	        final GPUFilterType selectedPhotoFilterType=mPhotoFilterTypes[mSelectIndex];
	        final int selectedPhotoRotate90=mPhotoRotate90[mSelectIndex];
	        final Uri selectedUri=mPhotoUris.get(mSelectIndex);
	        if(selectedPhotoFilterType==GPUFilterType.NOFILTER&&selectedPhotoRotate90==0){
	        	resetSelectedPhotoViewState();
	        	if(listener!=null){
		        	listener.finish();
	        	}
	        	return;
	        }
	        // Decodes the Uri again in the background; on success the old bitmap is recycled and
	        // replaced, and the view is reset.
	        AsyncBitmapCrop.asyncBitmapCrop(mContext, selectedUri,  mPhotoMaxSize, new AsyncBitmapCrop.OnBitmapCropListener() {
	            @Override
	            public void onBitmapCropFinish(Bitmap bmp) {
	            	// A failed decode leaves the photo unchanged, but the listener is still
	            	// called.
	            	if(bmp==null){
	            		if(listener!=null){
		            		listener.finish();
	            		}
	            		return;
	            	}
	                Bitmap selectedPhoto=mPhotos.get(mSelectIndex);
	                if(selectedPhoto!=null&&!selectedPhoto.isRecycled()){
	                	selectedPhoto.recycle();
	                }
	                mPhotos.set(mSelectIndex,bmp);
	                resetSelectedPhotoViewState();
	        		mSelectPhotoView.setImageBitmap(bmp);
	        		if(listener!=null){
	                	listener.finish();
	                }
	            }
	        });
		}
	}
	/**
	 * Replaces the selected slot's Uri and bitmap and resets its filter, rotation and mirror
	 * state. Without a selection or with a null Uri, nothing happens and the listener is not
	 * called.
	 */
	public void setSelectedPhotoUri(final Uri uri,final ProcessFinishListener listener) {
		if(mSelectPhotoView!=null&&uri!=null){
	        AsyncBitmapCrop.asyncBitmapCrop(mContext, uri,  mPhotoMaxSize, new AsyncBitmapCrop.OnBitmapCropListener() {
	            @Override
	            public void onBitmapCropFinish(Bitmap bmp) {
	            	if(bmp==null){
	            		if(listener!=null){
		            		listener.finish();
	            		}
	            		return;
	            	}
	                Bitmap selectedPhoto=mPhotos.get(mSelectIndex);
	                if(selectedPhoto!=null&&!selectedPhoto.isRecycled()){
	                	selectedPhoto.recycle();
	                }
	                mPhotoUris.set(mSelectIndex,uri);
	                mPhotos.set(mSelectIndex,bmp);
	                resetSelectedPhotoViewState();
	        		mSelectPhotoView.setImageBitmap(bmp);
	        		if(listener!=null){
	                	listener.finish();
	                }
	            }
	        });
		}
	}
	/**
	 * Takes one of three routes: back to the original, filtering the current unfiltered bitmap
	 * directly, or re-decoding and then filtering so filters never stack. Choosing the slot's
	 * current filter only calls the listener.
	 */
	public void setSelectedPhotoFilter(final GPUFilterType filterType,final ProcessFinishListener listener) {
		if(mSelectPhotoView!=null){
			final GPUFilterType selectedPhotoFilterType=mPhotoFilterTypes[mSelectIndex];
			final int selectedPhotoRotate90=mPhotoRotate90[mSelectIndex];
			if(selectedPhotoFilterType==filterType){
				if(listener!=null){
					listener.finish();
				}
				return;
			}
			final Uri selectedUri=mPhotoUris.get(mSelectIndex);
			// Removing a filter reloads the original from its Uri and re-applies the stored
			// rotation, so the photo keeps its orientation.
			if(filterType==GPUFilterType.NOFILTER){
				AsyncBitmapCrop.asyncBitmapCrop(mContext, selectedUri,  mPhotoMaxSize, new AsyncBitmapCrop.OnBitmapCropListener() {
		            @Override
		            public void onBitmapCropFinish(Bitmap bmp) {
		            	if(bmp==null){
		            		if(listener!=null){
			            		listener.finish();
		            		}
		            		return;
		            	}
		            	try {
			                Bitmap selectedPhoto=mPhotos.get(mSelectIndex);
			                if(selectedPhoto!=null&&!selectedPhoto.isRecycled()){
			                	selectedPhoto.recycle();
			                }
			                if(selectedPhotoRotate90!=0){
		                		Matrix photoMatrix = new Matrix();
		                		// The stored count turns into degrees, so 3 becomes a 270-degree
		                		// rotation.
		                		photoMatrix.setRotate(selectedPhotoRotate90*90);
		                		Bitmap photoRotate90 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), photoMatrix, true);
		                		bmp.recycle();
		                		mPhotos.set(mSelectIndex,photoRotate90);
		        				mSelectPhotoView.setImageBitmapKeepState(photoRotate90);
			                }else{
			                	mPhotos.set(mSelectIndex,bmp);
		        				mSelectPhotoView.setImageBitmapKeepState(bmp);
			                }
			                mPhotoFilterTypes[mSelectIndex]=filterType;
			        		if(listener!=null){
			                	listener.finish();
			                }
		            	} catch (Exception err) {
		            		if(listener!=null){
		                    listener.finish();
		            		}
		                }
		            }
		        });
			}else if(selectedPhotoFilterType==GPUFilterType.NOFILTER){
				// An unfiltered bitmap already carries its rotation, so it is filtered as it is,
				// with no reload.
				Bitmap selectedPhoto=mPhotos.get(mSelectIndex);
				GPUFilter.asyncFilterForType(mContext, selectedPhoto, filterType, new OnPostFilteredListener(){
					@Override
					public void postFiltered(Bitmap bmp) {
						Bitmap selectedPhoto=mPhotos.get(mSelectIndex);
						// If the filter hands back the same bitmap, nothing is stored and the
						// recorded type stays NOFILTER.
						if(bmp!=selectedPhoto){
							selectedPhoto.recycle();
			                mPhotos.set(mSelectIndex,bmp);
			                mPhotoFilterTypes[mSelectIndex]=filterType;
	        				mSelectPhotoView.setImageBitmapKeepState(bmp);
						}
		        		if(listener!=null){
		                	listener.finish();
		                }
					}
				});
	        }else{
				// Switching between two filters starts again from a fresh decode, re-applies the
				// rotation, and only then filters.
				AsyncBitmapCrop.asyncBitmapCrop(mContext, selectedUri,  mPhotoMaxSize, new AsyncBitmapCrop.OnBitmapCropListener() {
		            @Override
		            public void onBitmapCropFinish(Bitmap bmp) {
		            	if(bmp==null){
		            		if(listener!=null){
			            		listener.finish();
		            		}
		            		return;
		            	}
		                Bitmap photoSrc=bmp;
		                try {
			                Bitmap selectedPhoto=mPhotos.get(mSelectIndex);
			                if(selectedPhoto!=null&&!selectedPhoto.isRecycled()){
			                	selectedPhoto.recycle();
			                }
			                if(selectedPhotoRotate90!=0){
		                		Matrix photoMatrix = new Matrix();
		                		photoMatrix.setRotate(selectedPhotoRotate90*90);
		                		photoSrc = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), photoMatrix, true);
		                		bmp.recycle();
			                }
		            	} catch (Exception err) {
		            		if(listener!=null){
		                    listener.finish();
		            		}
		                }
		                // src is either the rotated copy or the decoded bitmap itself, and it is
		                // the input handed to the filter.
		                final Bitmap src=photoSrc;
		                GPUFilter.asyncFilterForType(mContext, src, filterType, new OnPostFilteredListener(){
							@Override
							public void postFiltered(Bitmap bmp) {
								if(bmp!=src){
					                src.recycle();
				                	mPhotos.set(mSelectIndex,bmp);
				                	mPhotoFilterTypes[mSelectIndex]=filterType;
		        					mSelectPhotoView.setImageBitmapKeepState(bmp);
								}else{
									// The filter returned the source bitmap unchanged, so no filter is applied
				                	mPhotos.set(mSelectIndex,bmp);
				                	mPhotoFilterTypes[mSelectIndex]=GPUFilterType.NOFILTER;
		        					mSelectPhotoView.setImageBitmapKeepState(bmp);
								}
								if(listener!=null){
				                	listener.finish();
				                }
							}
		                });
		            }
		        });
			}
		}
	}
	/**
	 * Rotates the selected bitmap into a new bitmap, recycles the old one and advances the stored
	 * quarter-turn count.
	 */
	public void setSelectedPhotoRotate90(){
		if(mSelectPhotoView!=null){
	        Bitmap selectedPhoto=mPhotos.get(mSelectIndex);
	        int selectedPhotoRotate=mPhotoRotate90[mSelectIndex];
	        try {
            	Matrix photoMatrix = new Matrix();
            	// When exactly one mirror flag is set, the bitmap is turned -90 degrees and the
            	// count advances by 3, which is one step back modulo 4.
            	if(mSelectPhotoView.getImageMirrorHorizontal()!=mSelectPhotoView.getImageMirrorVertical()){
            		photoMatrix.setRotate(-90);
            		selectedPhotoRotate+=3;
            	}else{
            		photoMatrix.setRotate(90);
            		selectedPhotoRotate++;
            	}
                Bitmap photoRotate90 = Bitmap.createBitmap(selectedPhoto, 0, 0, selectedPhoto.getWidth(), selectedPhoto.getHeight(), photoMatrix, true);
                selectedPhoto.recycle();
                // For example, 3 + 1 = 4 wraps to 0, while 0 + 3 = 3 stays as it is.
                if(selectedPhotoRotate>=4){
                	selectedPhotoRotate=selectedPhotoRotate%4;
                }
                mPhotoRotate90[mSelectIndex]=selectedPhotoRotate;
                mPhotos.set(mSelectIndex,photoRotate90);
                mSelectPhotoView.setImageBitmap(photoRotate90);
        	} catch (Exception err) {
            }
		}
	}
    /**
     * Toggles only the view's mirror flag; the bitmap is untouched, and getCollageBitmap applies
     * the flag at export time.
     */
    public void setSelectedPhotoHorizontalFlip(){
		if(mSelectPhotoView!=null){
			mSelectPhotoView.setImageMirrorHorizontal();
		}
	}
    public void setSelectedPhotoVerticalFlip(){
		if(mSelectPhotoView!=null){
			mSelectPhotoView.setImageMirrorVertical();
		}
	}
	/**
	 * Remembers the current selection as the source of a later setSelectedPhotoChange.
	 */
	public void setSelectedPhotoWaitingChange(boolean blnWaiting) {
		if(mSelectPhotoView!=null){
			mWaitingChangePhotoView=mSelectPhotoView;
			mWaitingChangeIndex=mSelectIndex;
			mWaitingChangePhotoView.setWaitingState(blnWaiting);
		}
	}
	/**
	 * Swaps the Uri, the bitmap, the filter type and the rotation between the waiting index and
	 * changeToIndex. A mirror set on the waiting view is toggled on both views.
	 */
	public void setSelectedPhotoChange(int changeToIndex) {
		// Relies on setSelectedPhotoWaitingChange having set mWaitingChangeIndex and
		// mWaitingChangePhotoView earlier.
		if(mSelectPhotoView!=null){
			Uri selectedUri=mPhotoUris.get(mWaitingChangeIndex);
			Uri changeToUri=mPhotoUris.get(changeToIndex);
			mPhotoUris.set(mWaitingChangeIndex,changeToUri);
			mPhotoUris.set(changeToIndex,selectedUri);
			Bitmap waitingPhoto=mPhotos.get(mWaitingChangeIndex);
			Bitmap changeToPhoto=mPhotos.get(changeToIndex);
			mPhotos.set(mWaitingChangeIndex,changeToPhoto);
			mPhotos.set(changeToIndex,waitingPhoto);
			GPUFilterType waitingFilterType=this.mPhotoFilterTypes[mWaitingChangeIndex];
			GPUFilterType changeToFilterType=this.mPhotoFilterTypes[changeToIndex];
			this.mPhotoFilterTypes[mWaitingChangeIndex]=changeToFilterType;
			this.mPhotoFilterTypes[changeToIndex]=waitingFilterType;
			int waitingRotate90=mPhotoRotate90[mWaitingChangeIndex];
			mPhotoRotate90[mWaitingChangeIndex]=mPhotoRotate90[changeToIndex];
			mPhotoRotate90[changeToIndex]=waitingRotate90;
			if(mWaitingChangePhotoView.getImageMirrorHorizontal()){
				mWaitingChangePhotoView.setImageMirrorHorizontal();
		        mSelectPhotoView.setImageMirrorHorizontal();
			}
			if(mWaitingChangePhotoView.getImageMirrorVertical()){
				mWaitingChangePhotoView.setImageMirrorVertical();
		        mSelectPhotoView.setImageMirrorVertical();
			}
	        mWaitingChangePhotoView.setImageBitmap(changeToPhoto);
	        mSelectPhotoView.setImageBitmap(waitingPhoto);
	        mWaitingChangePhotoView.setWaitingState(false);
	        this.unSelectAllPhotos();
	        // Once this is cleared, onTouchEvent no longer resets a waiting state, and the
	        // highlight moves to the newly selected view.
	        mWaitingChangePhotoView=null;
	        mSelectPhotoView.setTouchingState(true);
		}
	}
	public void setCurSelectedDecorateText(final String text) {
	}
	public void clearCurSelectTextView(){


	}
	
	/*
	 * Text Bubble
	 */
	public void setOnTextViewClickListener(OnTextViewClickListener onTextViewClickListener){
		this.mOnTextViewClickListener=onTextViewClickListener;
	}
	public OnTextViewClickListener mOnTextViewClickListener;
	
	public interface OnTextViewClickListener{
		void OnTextClick(View view,String selectTag);
	}

	public interface ProcessFinishListener{
		void finish();
	}
	public float getRadius(){
		return mRadius;
	}
	/**
	 * Returns the inner padding progress value, not a width in pixels.
	 */
	public int getInnerWidth(){
		return mInnerProgress;
	}
	public int getOuterWidth(){
		return mOuterProgress;
	}
	/**
	 * Stores the radius for export, which converts it there, and applies it to every
	 * SuperImageView in the photo layer, frame backgrounds included.
	 */
	public void changeCornerRadius(int p){
		mRadius = p;
		for(int i=0;i<mPhotoContent.getChildCount();i++){
			View view=mPhotoContent.getChildAt(i);
			if(view instanceof SuperImageView){
				SuperImageView childView=(SuperImageView)view;
				childView.setCornerPathEffect(p);
			}
		}
	}
	/**
	 * Moves and resizes the existing photo views for the new outer padding without rebuilding the
	 * layout. It relies on setPuzzle having laid out the current mPuzzle.
	 */
	public void changeOuterPadding(int p){
		mOuterProgress=p;
		
		float photoContentScale=((100f-(float)mOuterProgress/2f)/100f);
	    float photoContentMarginLeft = (puzzleContentWidth-puzzleContentWidth*photoContentScale)/2f;
	    float photoContentMarginTop = (puzzleContentHeight-puzzleContentHeight*photoContentScale)/2f;
	    float innerFramePercent = (float)mInnerProgress/100f;
	    // Applies the same photo-count damping as getCollageBitmap: 4 to 8 photos scale the
	    // percent by 0.45, fewer than 4 by 0.25, and 9 or more leave it unchanged.
	    if (mPuzzle.getPhotoAmount() >= 4&&mPuzzle.getPhotoAmount()<=8) {
	        innerFramePercent *= (0.45f);
	    }else if(mPuzzle.getPhotoAmount()<9){
		    innerFramePercent*=(0.25f);
		}
        
        for(int i = 0; i < mPuzzle.getPhotoPuzzlePieceArray().size(); i++){
        	PhotoPuzzlePiece photoPuzzle = mPuzzle.getPhotoPuzzlePieceArray().get(i);
        	SuperImageView photoView=findSuperImageViewByTag("photo"+i);
            // A vector mask is updated in place on the view's own UIPath, so the shape shrinks
            // along with the frame.
            if(photoPuzzle.getMaskPath().contains(":")){
            	UIPath maskUIPath=photoView.getShapeUIPath();
            	maskUIPath.setScale(puzzleScale*photoContentScale*mScaleX, puzzleScale*photoContentScale);
            	maskUIPath.setInnerPercent(innerFramePercent);
            	photoView.setShapePath(maskUIPath,false);
            	photoView.invalidate();
            }

            FrameRect photoFrameRect=photoPuzzle.getFrameRectArray().get(0);
        	FrameRect photoInnerFrameRect=photoFrameRect.clone();
        	// This uses the inner rect whenever one exists; at a percent of 0 the result equals
        	// the outer rect anyway.
        	if(photoPuzzle.getFrameRectArray().size()>1){
        		photoInnerFrameRect = photoPuzzle.getFrameRectArray().get(1);
        	}
        	float photoWidthInPuzzle=photoFrameRect.width-(photoFrameRect.width-photoInnerFrameRect.width)*innerFramePercent;
        	float photoHeightInPuzzle=photoFrameRect.height-(photoFrameRect.height-photoInnerFrameRect.height)*innerFramePercent;
            // These are the export formulas with puzzleScale in place of the output scale; the
            // photo area margin is added before rounding.
            int photoWidth=(int)(photoWidthInPuzzle*puzzleScale*photoContentScale*mScaleX+Addfloat);
            int photoHeight=(int)(photoHeightInPuzzle*puzzleScale*photoContentScale+Addfloat);
            float photoMarginLeftInPuzzle=photoFrameRect.left-(photoFrameRect.left-photoInnerFrameRect.left)*innerFramePercent;
            float photoMarginTopInPuzzle=photoFrameRect.top-(photoFrameRect.top-photoInnerFrameRect.top)*innerFramePercent;
            int photoMarginLeft=(int)(photoMarginLeftInPuzzle*puzzleScale*photoContentScale*mScaleX+photoContentMarginLeft+0.5f);
            int photoMarginTop=(int)(photoMarginTopInPuzzle*puzzleScale*photoContentScale+photoContentMarginTop+0.5f);
            FrameLayout.LayoutParams photoParams =  new FrameLayout.LayoutParams(photoWidth, photoHeight);
	        photoParams.setMargins(photoMarginLeft, photoMarginTop, 0, 0);
	        photoParams.gravity=Gravity.TOP;
	        photoView.setLayoutParams(photoParams);
        }
	}
	/**
	 * Repeats the geometry of changeOuterPadding; only the stored value differs.
	 */
	public void changeInnerPadding(int p){
		mInnerProgress=p;
		float photoContentScale=((100f-(float)mOuterProgress/2f)/100f);
	    float photoContentMarginLeft = (puzzleContentWidth-puzzleContentWidth*photoContentScale)/2f;
	    float photoContentMarginTop = (puzzleContentHeight-puzzleContentHeight*photoContentScale)/2f;
	    float innerFramePercent = (float)mInnerProgress/100f;
	    if (mPuzzle.getPhotoAmount() >= 4&&mPuzzle.getPhotoAmount()<=8) {
	        innerFramePercent *= (0.45f);
	    }else if(mPuzzle.getPhotoAmount()<9){
		    innerFramePercent*=(0.25f);
		}
        for(int i = 0; i < mPuzzle.getPhotoPuzzlePieceArray().size(); i++){
        	PhotoPuzzlePiece photoPuzzle = mPuzzle.getPhotoPuzzlePieceArray().get(i);
        	SuperImageView photoView=findSuperImageViewByTag("photo"+i);
            if(photoPuzzle.getMaskPath().contains(":")){
            	UIPath maskUIPath=photoView.getShapeUIPath();
            	maskUIPath.setScale(puzzleScale*photoContentScale*mScaleX, puzzleScale*photoContentScale);
            	maskUIPath.setInnerPercent(innerFramePercent);
            	photoView.setShapePath(maskUIPath,false);
            	photoView.invalidate();
            }
            FrameRect photoFrameRect=photoPuzzle.getFrameRectArray().get(0);
        	FrameRect photoInnerFrameRect=photoFrameRect.clone();
        	if(photoPuzzle.getFrameRectArray().size()>1){
        		photoInnerFrameRect = photoPuzzle.getFrameRectArray().get(1);
        	}
        	float photoWidthInPuzzle=photoFrameRect.width-(photoFrameRect.width-photoInnerFrameRect.width)*innerFramePercent;
        	float photoHeightInPuzzle=photoFrameRect.height-(photoFrameRect.height-photoInnerFrameRect.height)*innerFramePercent;
            int photoWidth=(int)(photoWidthInPuzzle*puzzleScale*photoContentScale*mScaleX+Addfloat);
            int photoHeight=(int)(photoHeightInPuzzle*puzzleScale*photoContentScale+Addfloat);
            float photoMarginLeftInPuzzle=photoFrameRect.left-(photoFrameRect.left-photoInnerFrameRect.left)*innerFramePercent;
            float photoMarginTopInPuzzle=photoFrameRect.top-(photoFrameRect.top-photoInnerFrameRect.top)*innerFramePercent;
            int photoMarginLeft=(int)(photoMarginLeftInPuzzle*puzzleScale*photoContentScale*mScaleX+photoContentMarginLeft+0.5f);
            int photoMarginTop=(int)(photoMarginTopInPuzzle*puzzleScale*photoContentScale+photoContentMarginTop+0.5f);
            FrameLayout.LayoutParams photoParams =  new FrameLayout.LayoutParams(photoWidth, photoHeight);
	        photoParams.setMargins(photoMarginLeft, photoMarginTop, 0, 0);
	        photoParams.gravity=Gravity.TOP;
	        photoView.setLayoutParams(photoParams);
        }
	}
    public void postPuzzleScaleX(float scaleX) {
    	mScaleX=scaleX;
    	// The puzzle is unchanged, so setPuzzle would not clear the old views itself.
    	destroyPuzzleEx();
    	// Rebuilds the layout with every x coordinate and width multiplied by the new stretch.
    	this.setPuzzle(mPuzzle);
	}
	public void addBorder(TBorderRes res){
		// Drops the first character of the resource name and parses the rest as an integer, so a
		// name whose remainder is not numeric throws NumberFormatException.
		int borderCode=Integer.valueOf(res.getName().substring(1));
	    // Code 0 removes the overlay's border, and through tBorderRes it also removes the border
	    // from the export.
	    if(borderCode==0){
	    	mFrameView.res=null;
	    	mFrameView.width=0;
	    } else{
	    	// The overlay is sized to the puzzle content and centred, matching the content's own
	    	// layout params.
	    	FrameLayout.LayoutParams lParams =(FrameLayout.LayoutParams) mFrameView.getLayoutParams();
		    lParams.width=this.puzzleContentWidth;
		    lParams.height=this.puzzleContentHeight;
		    lParams.gravity=Gravity.CENTER;
		    mFrameView.setLayoutParams(lParams);
		    mFrameView.invalidate();
	    	mFrameView.res=res;
	    	mFrameView.width=this.puzzleContentWidth;
	    	mFrameView.height=this.puzzleContentHeight;
	    }
		// Export draws whatever border the overlay holds, so the screen and the saved bitmap stay
		// in step.
		tBorderRes = mFrameView.res;
        mFrameView.invalidate();
	}
}
