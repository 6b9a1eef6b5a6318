/*
 * Shows collage templates in two paged grids, each with a circle page indicator. The grid in
 * mPager comes from adapter type 0 and the grid in mPager1 from adapter type 1, and both are built
 * for the current ratio mode, 1 or 2. Tapping v11 or v34 switches mRatio, changes the ratio icon
 * and rebuilds both adapters through setAdapter. onResume computes a shared top margin so the
 * grids sit centered. Picking a template decodes and parses its data into a Puzzle, stores it and
 * its ratio in CollageLabApplication, then opens the photo selector.
 */
package com.miribex.collagelab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.fragment.TemplateSelectGridFragment;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.collagelab.resource.adapter.TemplateSelectPagerAdapter;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.io.FileLocation;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.secrecy.Base64;
import com.miribex.lib.secrecy.InputStreamUtils;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.viewpagerindicator.CirclePageIndicator;
import com.miribex.viewpagerindicator.PageIndicator;

import java.io.InputStream;

public class TemplateSelectActivity extends FragmentActivityTemplate {
    ImageView img_ratio;
    View v11;
    View v34;
    View ly_norule;
    View ly_rule;
    View vBack;
    ToggleButton tgButton;
    /**
     * Holds a default value only until onResume replaces it with the screen height minus 60dp, in
     * pixels.
     */
    int contentHeight = 720;
    ViewPager mPager;
    PageIndicator mIndicator;
    ViewPager mPager1;
    PageIndicator mIndicator1;
    TemplateSelectPagerAdapter mRegularAdapter;
    TemplateSelectPagerAdapter mNoRegularAdapter;
    /**
     * Ratio mode handed to both adapters; the two click handlers only ever switch it between 1 and
     * 2.
     */
    int mRatio = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_select);
        mPager = (ViewPager)findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mPager1 = (ViewPager)findViewById(R.id.pager1);
        mIndicator1 = (CirclePageIndicator)findViewById(R.id.indicator1);
        // Runs after the pagers and indicators are looked up, because setAdapter binds adapters to
        // those views at once.
        setAdapter(mRatio);

        ly_norule = findViewById(R.id.ly_norule);
        ly_rule = findViewById(R.id.ly_rule);
        img_ratio = (ImageView)findViewById(R.id.img_ratio) ;

        vBack = findViewById(R.id.vBack);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        v11 = findViewById(R.id.v11);
        v11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the mode actually changes, so tapping the already selected ratio
                // does not tear down and rebuild both adapters.
                if (mRatio == 2) {
                    mRatio = 1;
                    img_ratio.setImageDrawable(getResources().getDrawable(R.drawable.scale11));
                    setAdapter(mRatio);
                }
            }
        });

        v34 = findViewById(R.id.v34);
        v34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRatio == 1) {
                    mRatio = 2;
                    img_ratio.setImageDrawable(getResources().getDrawable(R.drawable.scale34));
                    setAdapter(mRatio);
                }
            }
        });

        tgButton = (ToggleButton)findViewById(R.id.tgbtn);
        tgButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Detaches the listener from any previous pair of adapters and clears them before creating the
     * new ones, so stale adapters stop delivering template clicks to this activity.
     */
    private void setAdapter(int ratio) {
        if (mRegularAdapter != null) {
            mRegularAdapter.setOnTemplateIconItemClickListener(null);
            mRegularAdapter.clearAll();
            mRegularAdapter = null;
        }

        if (mNoRegularAdapter != null) {
            mNoRegularAdapter.setOnTemplateIconItemClickListener(null);
            mNoRegularAdapter.clearAll();
            mNoRegularAdapter = null;
        }

        mRegularAdapter = new TemplateSelectPagerAdapter(getSupportFragmentManager(), 0, ratio);
        mNoRegularAdapter = new TemplateSelectPagerAdapter(getSupportFragmentManager(), 1, ratio);
        mRegularAdapter.setOnTemplateIconItemClickListener(new OnTemplateItemClick());
        mNoRegularAdapter.setOnTemplateIconItemClickListener(new OnTemplateItemClick());

        mPager.setAdapter(mRegularAdapter);
        mIndicator.setViewPager(mPager);

        mPager1.setAdapter(mNoRegularAdapter);
        mIndicator1.setViewPager(mPager1);
    }

    @Override
    protected void onDestroy() {
        // Uses the same teardown as setAdapter, so neither adapter keeps a listener that refers
        // back to this activity after it is destroyed.
        if (mRegularAdapter != null) {
            mRegularAdapter.setOnTemplateIconItemClickListener(null);
            mRegularAdapter.clearAll();
            mRegularAdapter = null;
        }

        if (mNoRegularAdapter != null) {
            mNoRegularAdapter.setOnTemplateIconItemClickListener(null);
            mNoRegularAdapter.clearAll();
            mNoRegularAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume, so the margin follows the screen size the activity currently
        // has.
        contentHeight = ScreenInfoUtil.dip2px(TemplateSelectActivity.this, ScreenInfoUtil.screenHeightDp(this) - 60);
        int CellsWidth = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenWidthDp(this) - 20);
        int contentWidth = ScreenInfoUtil.screenWidth(this);

        int rowCount = 3;
        // Uses 2 rows when height/width is below 5/4. For example, a height of 1000 and a width of
        // 900 give 4000 < 4500, so 2 rows; a height of 1200 gives 4800 ≥ 4500, so 3 rows.
        if (contentHeight * 4 < contentWidth * 5) {
            rowCount = 2;
        }

        // Each cell is a sixth of the width minus 20dp, rounded to the nearest pixel. For example,
        // 1060px / 6 = 176.67, and adding 0.5 truncates to 177.
        int gridWidth = (int)(CellsWidth / 6.0f + 0.5f);
        // Centers the rows, plus 30dp gaps between rows, inside half the content height. For
        // example, with 1800px, 3 rows of 177 and 90px gaps: (900 - (531 + 180)) / 2 = 94. The
        // result goes negative when the grid is taller than that half.
        int top = (contentHeight / 2 - (rowCount * gridWidth + (rowCount - 1) * ScreenInfoUtil.dip2px(this, 30.0f))) / 2;

        // Both layouts get the same margin; the casts require that their parents are
        // LinearLayouts.
        LinearLayout.LayoutParams lp_rule = (LinearLayout.LayoutParams) ly_rule.getLayoutParams();
        lp_rule.topMargin = top;
        ly_rule.setLayoutParams(lp_rule);

        LinearLayout.LayoutParams lp_norule = (LinearLayout.LayoutParams) ly_norule.getLayoutParams();
        lp_norule.topMargin = top;
        ly_norule.setLayoutParams(lp_norule);
    }

    /**
     * One instance is given to each adapter, so both grids share this handling; the page argument
     * is not read here.
     */
    public class OnTemplateItemClick implements TemplateSelectGridFragment.OnTemplateIconItemClickListener {
        @Override
        public void onTemplateIconItemClick(WBRes iconRes, int page) {
            PuzzleRes puzzleRes = (PuzzleRes)iconRes;
            try {
                // Reads the template's data file from assets under its puzzle path, turns it into
                // a string, decodes it with Base64.codeDecode and wraps the result back into a
                // stream for PuzzleParser.
                InputStream inputStream = getResources().getAssets().open(puzzleRes.getPuzzlePath() +"PuzzleEB.dat");

                String filecontent = InputStreamUtils.InputStreamTOString(inputStream);
                InputStream puzzleStream = null;
                puzzleStream = InputStreamUtils.StringTOInputStream(Base64.codeDecode(filecontent));
                // for test
                if (tgButton.getText().equals("test")) {
                    puzzleStream = BitmapUtil.getSDFileInputStream(TemplateSelectActivity.this, "puzzle/PuzzleInfo.xml");
                }
                Puzzle puzzle = PuzzleParser.parse(puzzleStream);
                // A null result ends the click silently; only a parse that reports failure shows
                // the toast.
                if (puzzle != null) {
                    if (puzzle.getParseFailed()) {
                        Toast.makeText(TemplateSelectActivity.this, R.string.parse_failed, Toast.LENGTH_LONG).show();
                    } else {
                        puzzle.setRootPath(puzzleRes.getPuzzlePath());
                        puzzle.setLocation(FileLocation.ASSERT);
                        if (tgButton.getText().equals("test")) {
                            puzzle.setRootPath("puzzle/");
                            puzzle.setLocation(FileLocation.SDCARD);
                        }

                        // The puzzle and ratio go to the next activity through the shared
                        // application object, not the intent; the ratio comes from the template
                        // resource, not from mRatio.
                        CollageLabApplication application = (CollageLabApplication) getApplication();
                        application.setCurrentPuzzle(puzzle);
                        application.setCurrentRatioMode(puzzleRes.getRatio());

                        Intent intent = new Intent(TemplateSelectActivity.this, MyMultiPhotoSelectorActivity.class);
                        intent.putExtra("mode", "1");
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(TemplateSelectActivity.this, R.string.parse_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
