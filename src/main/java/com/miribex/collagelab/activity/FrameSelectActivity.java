/*
 * Shows two paged icon grids, one of background resources and one of puzzle layouts built for the
 * chosen background, and both report taps to the same listener class. At creation the background
 * saved in the application (page and item) is looked up and both adapters are built from it.
 * Tapping a background saves that choice and rebuilds both adapters. Tapping a layout parses its
 * PuzzleInfo.xml from assets, stores the puzzle and the chosen background color and foreground in
 * the application, and opens the photo selector. On resume the grids are pushed down to centre
 * their rows, and a guide popup is queued only if the application has not yet recorded it as
 * opened.
 */
package com.miribex.collagelab.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.fragment.FrameSelectGridFragment;
import com.miribex.collagelab.manager.FrameBgManager;
import com.miribex.collagelab.menu.NavigatorPopWindow;
import com.miribex.collagelab.resource.FramePuzzleBgRes;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.collagelab.resource.adapter.FrameSelectPagerAdapter;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.io.FileLocation;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.viewpagerindicator.CirclePageIndicator;
import com.miribex.viewpagerindicator.PageIndicator;

import java.io.InputStream;

public class FrameSelectActivity extends FragmentActivityTemplate {
	/**
	 * selected-pager
	 */
	ViewPager mPager_frame;
	ViewPager mPager_background;

	PageIndicator mIndicator_frame;
	PageIndicator mIndicator_background;
	/**
	 * adapter
	 */
	FrameSelectPagerAdapter mFrameAdapter;
	FrameSelectPagerAdapter mBackgroundAdapter;
	
	/**
	 * Pixel height of the screen, set again on each resume; 720 holds only until then.
	 */
	int contentHeight = 720;
	
	/**
	 * Passed to the resource manager and to both adapters; no shown code changes it from 1.
	 */
	int mRatio = 1;
	
	/**
	 * Color and foreground of the chosen background, kept here until a layout tap copies them into
	 * the application.
	 */
	int selFrameBackgroundColor = Color.WHITE;
	String selFrameForeground = null;
	
    View ly_background;
    View ly_frame;
    ImageView img_ratio;
    
    /**
     * Created by the handler when the guide is shown, and dismissed in onDestroy if it is still
     * up.
     */
    private NavigatorPopWindow popMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_select);
		mPager_frame = (ViewPager) findViewById(R.id.pager_frame);

		mIndicator_frame = (CirclePageIndicator) findViewById(R.id.indicator_frame);
		mPager_background = (ViewPager) findViewById(R.id.pager_background);

		mIndicator_background = (CirclePageIndicator) findViewById(R.id.indicator_background);

		setAdapter(mRatio);
		
		ly_background = findViewById(R.id.ly_background);
	    ly_frame = findViewById(R.id.ly_frame);
	}

	/**
	 * Builds both adapters from the saved selection; the ratio argument is not read, and mRatio is
	 * used instead.
	 */
	private void setAdapter(int ratio){
		// Old adapters lose their listener and are cleared before being dropped, so no callbacks
		// reach this activity from them.
		if(mFrameAdapter != null){
			mFrameAdapter.setOnFrameIconItemClickListener(null);
			mFrameAdapter.clearAll();
			mFrameAdapter = null;
		}

		if(mBackgroundAdapter != null){
			mBackgroundAdapter.setOnFrameIconItemClickListener(null);
			mBackgroundAdapter.clearAll();
			mBackgroundAdapter = null;
		}
		
		FrameBgManager fbm = new FrameBgManager(this, mRatio);
		
		CollageLabApplication application = (CollageLabApplication)getApplication();
		int formerUserSelect = application.getFgResItemFromSaved();
		int formerUserSelectPage = application.getPagerFromSaved();
		// 12 items per page
		FramePuzzleBgRes res = (FramePuzzleBgRes) fbm.getRes(formerUserSelectPage*12 + formerUserSelect);

		// The background pager gets only the selected name, while the frame pager at 124 gets the
		// whole resource.
		mBackgroundAdapter = new FrameSelectPagerAdapter(getSupportFragmentManager(), 1, mRatio, res.getName());
		mBackgroundAdapter.setOnFrameIconItemClickListener(new OnFrameItemClick());
		mPager_background.setAdapter(mBackgroundAdapter);
		mIndicator_background.setViewPager(mPager_background);
		mIndicator_background.setCurrentItem(formerUserSelectPage);
		selFrameBackgroundColor = res.getFrameBackgroundColor();
		selFrameForeground = res.getFrameForeground();
				
		
		mFrameAdapter = new FrameSelectPagerAdapter(getSupportFragmentManager(), 0, mRatio, res);
		mFrameAdapter.setOnFrameIconItemClickListener(new OnFrameItemClick());
		mPager_frame.setAdapter(mFrameAdapter);
		mIndicator_frame.setViewPager(mPager_frame);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Height and width are turned into pixels; the usable cell width leaves 30dp out of the
	    // screen width.
	    contentHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this));
	    int CellsWidth = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenWidthDp(this) - 30);
	    
	    int contentWidth = ScreenInfoUtil.screenWidth(this);
	    
	    int CellsHeight = contentHeight/2;
	    
	    //ratio
	    int rowCnt = 3;
	    // Two rows are used when height/width is below 5/4: 1000x900 gives 4000 < 4500, so 2 rows;
	    // 1280x720 gives 5120 >= 3600, so 3 rows.
	    if(contentHeight*4 < contentWidth*5){
	    	rowCnt = 2;
	    }
	    
	    // Six cells fit across the width, rounded to the nearest pixel.
	    int CellHeight = (int) (CellsWidth/6.0f + 0.5f);
	    
	    //h=rowCnt*x + (rowCnt-1)*dp(30)
	    int offsetH = (CellsHeight - (CellHeight*rowCnt + (rowCnt-1)*ScreenInfoUtil.dip2px(this, 30.0f)))/2;
	    
	    // Both grids get the same top margin, so they line up.
	    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ly_frame.getLayoutParams();
	    layoutParams.topMargin =offsetH;
	    ly_frame.setLayoutParams(layoutParams);
	    
	    layoutParams = (LinearLayout.LayoutParams)ly_background.getLayoutParams();
	    layoutParams.topMargin =offsetH;
	    ly_background.setLayoutParams(layoutParams);
	    
	    CollageLabApplication application = (CollageLabApplication) getApplication();
	    // The flag is saved as opened as soon as the guide is queued, so later resumes skip it.
	    boolean flag = application.getNavigatorFromSaved();
	    if(!flag){
	    	
	    popupHandler.sendEmptyMessageDelayed(0, 500);
	    application.setNavigatorHasOpened();
	    }
	  }

	/** A guide still queued or showing goes with the screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		popupHandler.removeMessages(0);
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
		}
	}
	/**
	 * Message 0 builds a new popup and shows it at the top-left corner of the frame grid.
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
	
			case 0:
				popMenu = new NavigatorPopWindow(FrameSelectActivity.this);
				if (popMenu.isShowing()){
					popMenu.dismiss();
				}
				else{
					popMenu.showAtLocation(ly_frame, Gravity.LEFT | Gravity.TOP, 0, 0);
				}
				popMenu.update();
			break;

				}
		};
	};

	/**
	 * One listener class serves both pagers and picks its branch by the type of the tapped
	 * resource.
	 */
	@SuppressWarnings("static-access")
	public class OnFrameItemClick implements FrameSelectGridFragment.OnFrameIconItemClickListener {
		@Override
		public void onFrameIconItemClick(WBRes iconRes, int page, int pos) {
			if (iconRes != null) {
				if(iconRes instanceof PuzzleRes){
					PuzzleRes puzzleRes = (PuzzleRes)iconRes;
					try{
						// The asset path is the puzzle path with "PuzzleInfo.xml" appended
						// directly, so the puzzle path must end with a separator.
						InputStream layoutInfo = getResources().getAssets().open(puzzleRes.getPuzzlePath() + "PuzzleInfo.xml");
						Puzzle puzzle = PuzzleParser.parse(layoutInfo);
						layoutInfo.close();
						// A null result does nothing, a parse that reports failure shows a toast,
						// and only a good parse moves on.
						if (puzzle != null) {
							if (puzzle.getParseFailed()) {
								Toast.makeText(FrameSelectActivity.this, R.string.parse_failed, Toast.LENGTH_LONG).show();
							}
							else {
								// The asset folder and location are stored on the puzzle before it
								// is handed to the application.
								puzzle.setRootPath(puzzleRes.getPuzzlePath());
								puzzle.setLocation(FileLocation.ASSERT);
								CollageLabApplication application = (CollageLabApplication)getApplication();
								application.setCurrentPuzzle(puzzle);
								application.setFrameBackgroundColor(selFrameBackgroundColor);
								application.setFrameForegroundUri(selFrameForeground);
								Intent intent = new Intent(FrameSelectActivity.this, MyMultiPhotoSelectorActivity.class);
								intent.putExtra("mode", "2");
								startActivity(intent);
							}
						}
					}catch(Exception e){
						Toast.makeText(FrameSelectActivity.this, R.string.parse_failed, Toast.LENGTH_LONG).show();
					}
				}else if(iconRes instanceof FramePuzzleBgRes){
					// Same rebuild as setAdapter, but it uses the tapped resource and page
					// directly.
					FramePuzzleBgRes res = (FramePuzzleBgRes)iconRes; 
					if(mFrameAdapter != null){
						mFrameAdapter.setOnFrameIconItemClickListener(null);
						mFrameAdapter.clearAll();
						mFrameAdapter = null;
					}

					if(mBackgroundAdapter != null){
						mBackgroundAdapter.setOnFrameIconItemClickListener(null);
						mBackgroundAdapter.clearAll();
						mBackgroundAdapter = null;
					}
					
					CollageLabApplication application = (CollageLabApplication)getApplication();
					// Saving page and position first lets the next onCreate restore this
					// background through setAdapter.
					application.setFgResItem2Save(pos);
					application.setPager2Save(page);

					mBackgroundAdapter = new FrameSelectPagerAdapter(getSupportFragmentManager(), 1, mRatio, res.getName());
					mBackgroundAdapter.setOnFrameIconItemClickListener(new OnFrameItemClick());
					mPager_background.setAdapter(mBackgroundAdapter);
					mIndicator_background.setViewPager(mPager_background);
					// Keeps the background pager on the page that was tapped.
					mIndicator_background.setCurrentItem(page);
					selFrameBackgroundColor = res.getFrameBackgroundColor();
					selFrameForeground = res.getFrameForeground();
							
					
					mFrameAdapter = new FrameSelectPagerAdapter(getSupportFragmentManager(), 0, mRatio, res);
					mFrameAdapter.setOnFrameIconItemClickListener(new OnFrameItemClick());
					mPager_frame.setAdapter(mFrameAdapter);
					mIndicator_frame.setViewPager(mPager_frame);
				}
			}
		}

	}
}
