/*
 * Shows a collage editor: five sample photos go into a CollageView, and a layout is loaded from
 * assets by the name passed in the launch intent. The horizontal strip, fed by MagManager, lets
 * the user switch to another layout. Tapping text in the collage opens an editor bar over a mask;
 * the modify button writes the text back to the collage, while a mask tap closes the bar without
 * applying it. onCreate must run its steps in order, because later steps need the collage view and
 * the manager made by earlier ones.
 */
package com.miribex.collagelab.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.MagManager;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.collagelab.view.CollageView;
import com.miribex.collagelab.widget.EditBar;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.io.FileLocation;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;
import com.miribex.lib.resource.manager.WBManager;
import com.miribex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;
import com.miribex.lib.share.ShareOtherApp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives strip taps, text and photo taps from the collage view, and edit-bar actions.
 */
public class ShapeActivity extends
        FragmentActivityTemplate implements AdapterView.OnItemClickListener, CollageView.OnTextViewClickListener, CollageView.OnPhotoViewClickListener, EditBar.OnEditItemClickListener {
    private View saveView;
    private CollageView mainView;
    private WBHorizontalListView puzzleScrollView;
    private WBManager mWbManager;
    private WBScrollBarArrayAdapter puzzleAdapter;
    /**
     * Editor bar, text field and mask form the text-edit overlay. They are shown together in
     * OnTextClick and hidden together by either close path.
     */
    RelativeLayout _textEditorBar;
    EditText _textEditor;
    View _viewMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mag);

        initView();
        initPhotos();
        Intent it = getIntent();
        // All three extras arrive as strings. The two numeric ones must be decimal text, because
        // parseInt runs outside the try block and throws otherwise. ShapeSelectActivity builds
        // them with String.valueOf.
        String puzzleName = it.getStringExtra("puzzleName");
        String photoAmount = it.getStringExtra("photoAmount");
        String ratio = it.getStringExtra("ratio");
        mWbManager = new MagManager(this, Integer.parseInt(photoAmount), -1, Integer.parseInt(ratio));
        // Must follow the manager's creation, since the adapter is filled from it.
        setPuzzlesDataAdapter();
        PuzzleRes res = (PuzzleRes) mWbManager.getRes(puzzleName);
        // The chosen layout loads as a strip tap loads it. A name the manager lacks, or a file
        // that can't be opened, leaves the view without a puzzle and shows the parse message.
        try {
            InputStream puzzleStream = getResources().getAssets().open(res.getPuzzlePath() + "PuzzleInfo.xml");
            Puzzle puzzle = PuzzleParser.parse(puzzleStream);
            puzzleStream.close();
            if (puzzle != null) {
                if (puzzle.getParseFailed()) {
                    Toast.makeText(this, R.string.parse_failed, Toast.LENGTH_LONG).show();
                } else {
                    puzzle.setRootPath(res.getPuzzlePath());
                    puzzle.setLocation(FileLocation.ASSERT);
                    mainView.setPuzzle(puzzle);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.parse_failed, Toast.LENGTH_LONG).show();
        }
    }


    private void initView() {
        // Saves whatever the collage view renders at tap time, so it includes the current layout
        // and any text edits.
        saveView = (FrameLayout) findViewById(R.id.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareOtherApp.saveToCameraRoll(ShapeActivity.this, "collage", mainView.getCollageBitmap());
                Toast.makeText(ShapeActivity.this, "saved", Toast.LENGTH_LONG).show();
            }
        });

        mainView = (CollageView) findViewById(R.id.collageView);
        mainView.setOnTextViewClickListener(this);
        mainView.setOnPhotoViewClickListener(this);

        puzzleScrollView = (WBHorizontalListView) findViewById(R.id.puzzleList);

        _textEditorBar = (RelativeLayout)findViewById(R.id.textEditorBar);
        _textEditor = (EditText) findViewById(R.id.textEditor);
        Button textModifyEditorBtn = (Button) findViewById(R.id.textModifyButton);
        textModifyEditorBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Hands the edited text to the view while its text selection still stands. The
                // mask listener below closes the same way but skips this step, which drops the
                // edit.
                mainView.setCurSelectedDecorateText(_textEditor.getText().toString());
                hideSoftKeyboard(_textEditor);
                _textEditor.clearFocus();
                _textEditorBar.setVisibility(View.INVISIBLE);
                mainView.clearCurSelectTextView();
                _viewMask.setVisibility(View.INVISIBLE);
            }
        });
        _viewMask = findViewById(R.id.frame_mask);
        _viewMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(_textEditor);
                _textEditor.clearFocus();
                _textEditorBar.setVisibility(View.INVISIBLE);
                mainView.clearCurSelectTextView();
                _viewMask.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initPhotos() {
        List<Bitmap> photos = new ArrayList<Bitmap>();
        // Loads five bundled images numbered 1 to 5 from assets. It needs mainView, so it runs
        // after initView.
        for(int i=1; i<6; i++)
        {
            photos.add(BitmapUtil.getImageFromAssetsFile(this.getResources(), "ceshi"+i+".jpg"));
        }
        mainView.setPhotos(photos);
    }

    /**
     * Builds the adapter only once, because of the null guard. It copies every resource from the
     * manager by index, so the strip position matches the manager's order.
     */
    public void setPuzzlesDataAdapter() {
        if (puzzleAdapter == null) {
            int count = mWbManager.getCount();
            PuzzleRes[] resArray = new PuzzleRes[count];
            for (int i = 0; i < count; i++) {
                resArray[i] = (PuzzleRes) mWbManager.getRes(i);
            }
            puzzleAdapter = new WBScrollBarArrayAdapter(this,
                    resArray);
            puzzleAdapter.setImageBorderViewLayout(90, 60, 90);
            //设置适配器
            puzzleScrollView.setAdapter(puzzleAdapter);
            puzzleScrollView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * A null view is ignored. The keyboard is hidden through the view's window token, so the view
     * must be attached for the call to take effect.
     */
    public void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard is requested only when the view actually takes focus. SHOW_IMPLICIT asks for it
     * without forcing it open.
     */
    public void showSoftKeyboard(View view) {
        if(view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Moves the highlight before loading, so the tapped item stays selected even if its layout
        // fails to parse.
        puzzleAdapter.setSelectPosition(pos);
        PuzzleRes puzzleRes = (PuzzleRes) puzzleAdapter.getItem(pos);
        try {
            // Each layout folder holds a PuzzleInfo.xml, found by adding that name to the
            // resource's path. Any open or parse error is caught and reported with the same
            // message as a parse failure.
            InputStream puzzleStream = getResources().getAssets().open(puzzleRes.getPuzzlePath() + "PuzzleInfo.xml");
            Puzzle puzzle = PuzzleParser.parse(puzzleStream);
            puzzleStream.close();

            if (puzzle != null) {
                puzzle.setRootPath(puzzleRes.getPuzzlePath());
                // A puzzle flagged as failed is reported and the view keeps the current one.
                if (puzzle.getParseFailed()) {
                    Toast.makeText(this, R.string.parse_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                puzzle.setLocation(FileLocation.ASSERT);
                mainView.setPuzzle(puzzle);
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.parse_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnTextClick(View view, String value) {
        // Resets the soft-input mode before the keyboard is requested for the editor.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        // Fills the editor with the tapped text's current value, so an edit starts from the
        // existing string.
        _textEditor.setText(value);
        _textEditorBar.setVisibility(View.VISIBLE);
        _viewMask.setVisibility(View.VISIBLE);
        showSoftKeyboard(_textEditor);
    }

    @Override
    public void OnPhotosClicked(int index) {
        // A negative index is the collage's signal that no photo is selected, so it hides the bar.
        // Any index of zero or more shows it.
        if(index >= 0) {
            showPhotoEditBar();
        } else {
            hidePhotoEditBar();
        }
    }

    public void showPhotoEditBar() {

    }

    public void hidePhotoEditBar()  {

    }

    @Override
    public void editPhoto(EditBar.EditMode editAction) {
    }

}
