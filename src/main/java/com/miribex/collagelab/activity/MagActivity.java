/*
 * Runs the collage editor around a CollageView. onCreate reads the current Puzzle from the
 * application and the photo URIs passed in the "uris" extra, sizes the photos by their count, and
 * fills a horizontal list of layouts from MagManager. Tapping a photo replaces that list with an
 * EditBar, whose modes flip, rotate, filter, reset, swap or replace the selected photo.
 * Replacement images come back through onActivityResult under the gallery or camera request code.
 * Slow photo operations show a progress dialog that processFinishListener dismisses, and
 * selectedIndex, editBarShowed and selectedWaitingChangeTo carry state between these callbacks.
 */
package com.miribex.collagelab.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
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
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.manager.MagManager;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.collagelab.view.CollageView;
import com.miribex.collagelab.widget.EditBar;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.filter.gpu.GPUFilterType;
import com.miribex.lib.io.BitmapIoCache;
import com.miribex.lib.io.CameraTakenUri;
import com.miribex.lib.io.FileLocation;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;
import com.miribex.lib.resource.manager.WBManager;
import com.miribex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;
import com.miribex.lib.share.ShareOtherApp;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;


public class MagActivity extends FragmentActivityTemplate implements AdapterView.OnItemClickListener, CollageView.OnTextViewClickListener, CollageView.OnPhotoViewClickListener
, EditBar.OnEditItemClickListener, EditBar.OnFilterClickListener {


    CollageLabApplication application;
    private CollageView mainView;
    private View saveView;
    private FrameLayout toolsContent;
    private WBHorizontalListView puzzleList;
    /**
     * Number of photo slots in the current puzzle, set in onCreate; editPhoto reads it to ignore
     * swap requests on one-photo puzzles.
     */
    private int photoAmount = 1;
    private WBScrollBarArrayAdapter puzzleAdapter;
    private EditBar editBar;
    RelativeLayout _textEditorBar;
    View _viewMask;
    EditText _textEditor;
    /**
     * True while the EditBar takes the place of the puzzle list, so OnPhotosClicked builds the bar
     * only once and removes it only if it is shown.
     */
    private boolean editBarShowed = false;
    /**
     * Index into uriList of the tapped photo, or negative when the tap hit no photo;
     * showPhotoEditBar reads it, so it must be set before that call.
     */
    private int selectedIndex = -1;
    /**
     * Set by the CHANGETO mode; while it is true, the next photo tap swaps the selected photo with
     * the tapped one instead of just selecting it.
     */
    private boolean selectedWaitingChangeTo = false;
    /**
     * Request codes passed to startActivityForResult in editPhoto and matched again in
     * onActivityResult.
     */
    private static final int GALLERY_IMAGE = 1;
    private static final int CAMERA_IMAGE = 2;


    /**
     * Passed to each asynchronous CollageView operation; it closes the dialog that was opened by
     * showProcessDialog before the call.
     */
    private CollageView.ProcessFinishListener processFinishListener = new CollageView.ProcessFinishListener() {
        @Override
        public void finish() {
            dismissProcessDialog();

        }
    };

    List<Uri> uriList;
    private WBManager mWbManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mag);

        initView();

        application = (CollageLabApplication) getApplication();
        // The application must already hold a puzzle here, because getPhotoAmount is called on it
        // without a check; MagSelectActivity stores it before the photos are picked.
        Puzzle puzzle = application.getCurrentPuzzle();
        photoAmount = puzzle.getPhotoAmount();
        // Square puzzles give 1 and all others give 2; for example, a 600x800 puzzle gives 2,
        // which is passed to MagManager as its last argument.
        int ratio = 1;
        if (puzzle.getWidth() != puzzle.getHeight()) {
            ratio = 2;
        }

        List<String> stringUris = getIntent().getStringArrayListExtra("uris");
        uriList = new ArrayList<Uri>();
        // With no URIs the method stops here, so mWbManager, the layout list and the view's puzzle
        // are never set.
        if (stringUris == null || stringUris.size() <= 0) {
            return;
        }
        for (int i = 0; i < stringUris.size(); i++) {
            uriList.add(Uri.parse(stringUris.get(i)));
        }
        int sysImgQuality = SysConfig.getImageQuality("high");
        // The crop size follows the number of URIs; for example, four photos give 600, or 400 on a
        // low-memory device.
        int cropSize = getCollageCropSize(sysImgQuality, uriList.size());
        mainView.setPhotosMaxSize(cropSize);
        mainView.setPhotoUris(uriList, null);


        // The manager lists layouts for the same photo count, and initPuzzlesList reads from it,
        // so it must exist before that call.
        mWbManager = new MagManager(this, photoAmount, -1, ratio);
        initPuzzlesList();

        mainView.setPuzzle(puzzle);


    }

    /**
     * Looks up the views and attaches their listeners; onCreate calls it first because later steps
     * use mainView and puzzleList.
     */
    private void initView() {
        saveView = (FrameLayout) findViewById(R.id.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the bitmap returned by getCollageBitmap to the camera roll under the name
                // "collage", then shows a toast.
                ShareOtherApp.saveToCameraRoll(MagActivity.this, "collage", mainView.getCollageBitmap());
                Toast.makeText(MagActivity.this, "saved", Toast.LENGTH_LONG).show();
            }
        });

        mainView = (CollageView) findViewById(R.id.collageView);
        mainView.setOnTextViewClickListener(this);
        mainView.setOnPhotoViewClickListener(this);


        toolsContent = (FrameLayout) findViewById(R.id.toolbar);
        puzzleList = (WBHorizontalListView) findViewById(R.id.puzzleList);
        puzzleList.setOnItemClickListener(this);

        _textEditorBar = (RelativeLayout) findViewById(R.id.textEditorBar);
        _textEditor = (EditText) findViewById(R.id.textEditor);

        Button textModifyEditorBtn = (Button) findViewById(R.id.textModifyButton);
        textModifyEditorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the edited text, then hides the keyboard, the bar and the mask; the
                // mask's own click does the same without applying the text, so it acts as a
                // cancel.
                mainView.setCurSelectedDecorateText(_textEditor.getText().toString());
                hideSoftKeyboard(_textEditor);
                _textEditor.clearFocus();
                _textEditorBar.setVisibility(View.INVISIBLE);
                mainView.clearCurSelectTextView();
                _viewMask.setVisibility(View.INVISIBLE);
            }
        });

        // The button listener above reads _viewMask only when clicked, so assigning the field
        // after that listener still works.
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

    /**
     * Builds the adapter only while it is null, casting each manager entry to PuzzleRes;
     * hidePhotoEditBar depends on this to rebuild the adapter that showPhotoEditBar disposed.
     */
    public void initPuzzlesList() {
        if (puzzleAdapter == null) {
            int count = mWbManager.getCount();
            PuzzleRes[] resArray = new PuzzleRes[count];
            for (int j = 0; j < count; j++) {
                resArray[j] = (PuzzleRes) mWbManager.getRes(j);
            }
            puzzleAdapter = new WBScrollBarArrayAdapter(this, resArray);
            puzzleAdapter.setImageBorderViewLayout(90, 60, 90);
            puzzleList.setAdapter(puzzleAdapter);
        }
    }

    /**
     * 返回相应的图片尺寸
     *
     * @param sysImgQuality 系统配置的图片质量
     * @param imageNum      图片张数，取值1~9
     * @return 裁剪尺寸
     */
    public int getCollageCropSize(int sysImgQuality, int imageNum) {
        // Inverts the application-wide low-memory flag; each photo count then selects one of two
        // pixel sizes.
        boolean isNotLowMemory = true;
        if (CollageLabApplication.isLowMemoryDevice) {
            isNotLowMemory = false;
        }
        int cropResolution;
        // The size shrinks as the photo count grows; for example, three photos give 700, or 500 on
        // a low-memory device, and any count outside 1 to 9, such as 0 or 10, gives 612.
        switch (imageNum) {
            case 1:
                if (isNotLowMemory) {
                    cropResolution = 960;
                } else {
                    cropResolution = 800;
                }
                break;
            case 2:
                if (isNotLowMemory) {
                    cropResolution = 800;
                } else {
                    cropResolution = 600;
                }
                break;
            case 3:
                if (isNotLowMemory) {
                    cropResolution = 700;
                } else {
                    cropResolution = 500;
                }
                break;
            case 4:
                if (isNotLowMemory) {
                    cropResolution = 600;
                } else {
                    cropResolution = 400;
                }
                break;
            case 5:
                if (isNotLowMemory) {
                    cropResolution = 520;
                } else {
                    cropResolution = 340;
                }
                break;
            case 6:
                if (isNotLowMemory) {
                    cropResolution = 460;
                } else {
                    cropResolution = 300;
                }
                break;
            case 7:
                if (isNotLowMemory) {
                    cropResolution = 450;
                } else {
                    cropResolution = 300;
                }
                break;
            case 8:
                if (isNotLowMemory) {
                    cropResolution = 430;
                } else {
                    cropResolution = 280;
                }
                break;
            case 9:
                if (isNotLowMemory) {
                    cropResolution = 400;
                } else {
                    cropResolution = 260;
                }
                break;
            default:
                cropResolution = 612;
                break;
        }
        return cropResolution;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the collage view's resources once the superclass teardown has run.
        mainView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; the dialog opened here is closed by
        // processFinishListener, or directly in the branch that fails to cache the image.
        if (resultCode == RESULT_OK) {
            showProcessDialog();
            switch (requestCode) {
                case GALLERY_IMAGE: {
                    // The picker may return the image as a URI, as a camera URI in the extras, or
                    // only as a Bitmap under "data". A result with none of them fails as an
                    // unwritable Bitmap does.
                    Uri imageUri = data != null ? data.getData() : null;
                    if (imageUri == null && data != null && data.getExtras() != null) {
                        // When there is no data URI but there are extras, the library helper tries
                        // to recover the image URI from them.
                        imageUri = CameraTakenUri.uriFromCamera(data);
                    }
                    if (imageUri == null) {
                        Bitmap bitmapTmp = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;

                        // A bare Bitmap is cached as capture.jpg so the view can load it by file
                        // URI. A null name means there was no Bitmap or the file could not be
                        // written.
                        String cachePhotoName = BitmapIoCache.putJPG("capture.jpg", bitmapTmp);
                        if (cachePhotoName == null) {
                            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
                            dismissProcessDialog();
                            // Leaves the gallery case without loading anything, after the dialog
                            // has been closed.
                            break;
                        }
                        File destFile = new File(cachePhotoName);
                        imageUri = Uri.fromFile(destFile);
                    }
                    if (imageUri != null) {
                        mainView.setSelectedPhotoUri(imageUri, processFinishListener);

                    }
                    break;
                }
                case CAMERA_IMAGE: {
                    // The camera wrote to the file that editPhoto passed as EXTRA_OUTPUT, so this
                    // path must stay the same as the one built there.
                    File destFile = new File(Environment.
                            getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
                    Uri destUri = Uri.fromFile(destFile);
                    mainView.setSelectedPhotoUri(destUri, processFinishListener);
                    break;

                }
            }
        }
    }


    public void hideSoftKeyboard(View view) {
        // A null view is ignored; otherwise the keyboard attached to the view's window is hidden.
        if (view != null) {
            //取得输入法管理程式
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view actually takes focus.
        if (view.requestFocus()) {
            //取得输入法管理程式
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void OnTextClick(View view, String value) {
        // Resets the window's soft input mode before the editor opens, so the keyboard request
        // below follows the default behaviour.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        // Fills the editor with the tapped text and shows both the bar and the mask that closes
        // it.
        _textEditor.setText(value);
        _textEditorBar.setVisibility(View.VISIBLE);
        _viewMask.setVisibility(View.VISIBLE);
        showSoftKeyboard(_textEditor);
    }

    @Override
    public void OnPhotosClicked(int index) {
        // A negative index means the tap missed every photo, which closes the edit bar if it is
        // showing.
        selectedIndex = index;
        if (index >= 0) {
            if (!editBarShowed) {

                // selectedIndex is assigned above, so showPhotoEditBar can read uriList at the
                // tapped index.
                showPhotoEditBar();
            }
            // In swap mode the tap becomes the target: the two photos are exchanged, then the mode
            // is turned off and the button is released.
            if (selectedWaitingChangeTo) {
                mainView.setSelectedPhotoChange(index);
                selectedWaitingChangeTo = false;
                editBar.setChangePressed(false);
            }

            // Updates the bar's preview from the URI originally passed for this slot.
            editBar.setSrcFromUri(uriList.get(index));
        } else {
            if (editBarShowed) {
                hidePhotoEditBar();
            }
        }
    }

    /**
     * Disposes the layout adapter and nulls it so initPuzzlesList rebuilds it later. It then sizes
     * a new EditBar to toolsContent's current width and height, with a 20 dp top margin and bottom
     * gravity.
     */
    public void showPhotoEditBar() {
        editBarShowed = true;

        puzzleAdapter.dispose();
        puzzleAdapter = null;
        puzzleList.setVisibility(View.INVISIBLE);


        editBar = new EditBar(this);
        editBar.editItemClickListener = this;
        editBar.filterClickListener = this;
        Uri selectPhoto = uriList.get(selectedIndex);
        editBar.setSrcFromUri(selectPhoto);

        FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(toolsContent.getWidth(), toolsContent.getHeight());
        int marginTop = ScreenInfoUtil.dip2px(this, 20);
        editParams.setMargins(0, marginTop, 0, 0);
        editParams.gravity = Gravity.BOTTOM;

        editBar.setLayoutParams(editParams);
        toolsContent.addView(editBar);
    }

    /**
     * Reverses showPhotoEditBar; the bar is destroyed and nulled so the next selection builds a
     * new one, and the layout list is rebuilt and shown again.
     */
    public void hidePhotoEditBar() {
        editBarShowed = false;
        toolsContent.removeView(editBar);
        editBar.destroy();
        editBar = null;

        initPuzzlesList();

        puzzleList.setVisibility(View.VISIBLE);
        this.toolsContent.getChildAt(1);
    }


    @Override
    public void editPhoto(EditBar.EditMode mode) {

        // Every mode first cancels a pending swap. wasWaiting remembers whether a swap was
        // pending, so a first CHANGETO tap turns it on and a second one leaves it off.
        boolean wasWaiting = selectedWaitingChangeTo;
        if (selectedWaitingChangeTo) {
            selectedWaitingChangeTo = false;
            mainView.setSelectedPhotoWaitingChange(selectedWaitingChangeTo);
            editBar.setChangePressed(false);
        }

        // Each check compares one mode value, so at most one branch runs.
        if (mode == EditBar.EditMode.BACK) {
            hidePhotoEditBar();
        }
        if (mode == EditBar.EditMode.RESET) {
            showProcessDialog();
            mainView.resetSelectedPhoto(processFinishListener);
        }
        if (mode == EditBar.EditMode.GALLERY) {
            // Failing to start the picker, for example when no app can handle it, ends in a toast
            // instead of an error.
            try {
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_IMAGE);
            } catch (Exception e) {
                Toast.makeText(this, R.string.warning_no_gallery, Toast.LENGTH_LONG).show();
            }
        }
        if (mode == EditBar.EditMode.CAMERA) {
            // The camera opens only while external storage is mounted; otherwise nothing happens
            // and no message is shown.
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // The hidden folder is created first so the camera can write capture.jpg there;
                // onActivityResult later reads the same file.
                File path = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
                path.mkdirs();
                File mCurrentPhotoFile = new File(path, "capture.jpg");
                Uri newImageUri = Uri.fromFile(mCurrentPhotoFile);

                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, newImageUri);
                    startActivityForResult(intent, CAMERA_IMAGE);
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
        if (mode == EditBar.EditMode.CHANGETO) {
            // A swap needs at least two slots, so one-photo puzzles ignore this. A second tap
            // turns the mode off.
            if (photoAmount != 1 && !wasWaiting) {
                selectedWaitingChangeTo = true;
                mainView.setSelectedPhotoWaitingChange(selectedWaitingChangeTo);
            }
        }

    }

    @Override
    public void OnFilterClick(GPUFilterType filterType) {
        // The dialog stays open until the filtered photo is ready and the listener closes it.
        showProcessDialog();
        mainView.setSelectedPhotoFilter(filterType, processFinishListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Marks the tapped layout, then reads that layout's PuzzleInfo.xml from the assets folder
        // at its path and parses it. A parse failure shows a toast, and any exception is
        // swallowed, leaving the current puzzle in place.
        puzzleAdapter.setSelectPosition(pos);

        final PuzzleRes puzzleRes = (PuzzleRes) (puzzleAdapter.getItem(pos));
        InputStream inputStream = null;
        try {
            inputStream = getResources().getAssets().open(puzzleRes.getPuzzlePath() + "PuzzleInfo.xml");

            Puzzle puzzle = null;
            puzzle = PuzzleParser.parse(inputStream);
            inputStream.close();
            if (puzzle != null) {
                if (puzzle.getParseFailed()) {
                    Toast.makeText(this, R.string.parse_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                // Records that the puzzle's files are in the assets folder at this path, before
                // the view loads the puzzle.
                puzzle.setRootPath(puzzleRes.getPuzzlePath());
                puzzle.setLocation(FileLocation.ASSERT);
                mainView.setPuzzle(puzzle);
            }
        } catch (Exception e) {
        }
    }
}
