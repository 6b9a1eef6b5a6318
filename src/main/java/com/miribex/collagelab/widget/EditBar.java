/*
 * Bottom edit toolbar that turns taps on its inflated buttons into EditMode callbacks on
 * editItemClickListener. In filter mode it swaps the button strip for a horizontal list of GPU
 * filter previews. curMode records the last action and is shared by the click handlers and the
 * back-key path. initFilters builds the filter thumbnails lazily from srcUri. A non-null
 * filterAdapter is the marker that the filter list is live, and the adapter is disposed whenever
 * the bar leaves filter mode.
 */
package com.miribex.collagelab.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.miribex.collagelab.R;
import com.miribex.collagelab.manager.FilterArtManager;
import com.miribex.instafilter.resource.GPUFilterRes;
import com.miribex.lib.bitmap.BitmapCrop;
import com.miribex.lib.filter.gpu.GPUFilterType;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.widget.WBHorizontalListView;
import com.miribex.lib.resource.widget.WBScrollBarArrayAdapter;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

/**
 * Also implements OnKeyDownBackListener, so a hosting screen can send the hardware back key
 * through the same mode logic as the on-screen back button.
 */
public class EditBar extends FrameLayout implements AdapterView.OnItemClickListener,
		OnKeyDownBackListener {
	public interface OnEditItemClickListener {
		public void editPhoto(EditMode mode);
	}

	public interface OnFilterClickListener {
		public void OnFilterClick(GPUFilterType filterType);
	}

	/**
	 * Values passed to OnEditItemClickListener.editPhoto; the last one sent is also kept in
	 * curMode.
	 */
	public enum EditMode {
		BACK, RESET, GALLERY, CAMERA, FILTER, ADJUST, HFLIP, VFLIP, ROTATE90, CHANGETO
	}

	private Context mContext;

	private FrameLayout backFrameLayout;
	private FrameLayout cameraFrameLayout;
	private FrameLayout filterFrameLayout;
	private FrameLayout galleryFrameLayout;
	private FrameLayout hflipFrameLayout;
	private FrameLayout vflipFrameLayout;
	private FrameLayout rotate90FrameLayout;
	private FrameLayout changeFrameLayout;

	private HorizontalScrollView editItemsScrollView;

	private WBHorizontalListView filterList;

	private FilterArtManager filterManager;
	private EditMode curMode;
	private WBScrollBarArrayAdapter filterAdapter;
	public OnFilterClickListener filterClickListener;

	/**
	 * Highlight state of the change button; setChangePressed keeps it matched to the icon
	 * background colour.
	 */
	private boolean changePressed = false;

	public OnEditItemClickListener editItemClickListener;
	/**
	 * src is the bitmap attached to every filter resource as its preview; srcUri is the photo that
	 * initFilters crops it from.
	 */
	private Bitmap src = null;
	private Uri srcUri = null;

	public EditBar(Context context) {
		super(context);
		this.initView(context);

		// initView runs before these two fields are assigned. It therefore uses getContext()
		// instead of mContext and must not touch filterManager.
		mContext = context;
		filterManager = new FilterArtManager(mContext);
	}

	public EditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);

		mContext = context;
		filterManager = new FilterArtManager(mContext);
	}

	public void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bar_edit, this, true);

		backFrameLayout = (FrameLayout) findViewById(R.id.edit_back);
		backFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In filter mode, back only closes the filter list and restores the button strip,
				// and the listener is not told. Outside filter mode, back is reported as
				// EditMode.BACK.
				if (curMode == EditMode.FILTER) {
					if (filterAdapter != null) {

						filterAdapter.dispose();
						filterAdapter = null;
						filterList.setVisibility(View.INVISIBLE);
						editItemsScrollView.setVisibility(View.VISIBLE);
					}

					curMode = EditMode.BACK;
				} else {
					curMode = EditMode.BACK;
					if (editItemClickListener != null) {
						editItemClickListener.editPhoto(EditMode.BACK);
					}
				}
			}
		});

		editItemsScrollView = (HorizontalScrollView) findViewById(R.id.edit_item_scroll);

		filterList = (WBHorizontalListView) findViewById(R.id.filterList);
		filterList.setOnItemClickListener(this);
		filterFrameLayout = (FrameLayout) findViewById(R.id.edit_item_filter);
		filterFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curMode = EditMode.FILTER;
				if (editItemClickListener != null) {
					editItemClickListener.editPhoto(EditMode.FILTER);
				}

				// Shows the filter list in place of the button strip. initFilters then fills the
				// list, or keeps the existing adapter if one is still live.
				editItemsScrollView.setVisibility(View.INVISIBLE);
				filterList.setVisibility(View.VISIBLE);

				initFilters();
			}
		});

		rotate90FrameLayout = (FrameLayout) findViewById(R.id.edit_item_rotate90);
		rotate90FrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curMode = EditMode.ROTATE90;
				if (editItemClickListener != null) {
					editItemClickListener.editPhoto(EditMode.ROTATE90);
				}
			}
		});

		hflipFrameLayout = (FrameLayout) findViewById(R.id.edit_item_hflip);
		hflipFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curMode = EditMode.HFLIP;
				if (editItemClickListener != null) {
					editItemClickListener.editPhoto(EditMode.HFLIP);
				}
			}
		});

		vflipFrameLayout = (FrameLayout) findViewById(R.id.edit_item_vflip);
		vflipFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curMode = EditMode.VFLIP;
				if (editItemClickListener != null) {
					editItemClickListener.editPhoto(EditMode.VFLIP);
				}
			}
		});

		changeFrameLayout = (FrameLayout) findViewById(R.id.edit_item_change);
		changeFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the highlight, and CHANGETO is reported on every tap, both when
				// turning the highlight on and when turning it off.
				changePressed = !changePressed;
				setChangePressed(changePressed);

				curMode = EditMode.CHANGETO;
				if (editItemClickListener != null) {
					editItemClickListener.editPhoto(EditMode.CHANGETO);
				}
			}
		});

		galleryFrameLayout = (FrameLayout) findViewById(R.id.edit_item_gallery);
		galleryFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curMode = EditMode.GALLERY;
				if (editItemClickListener != null) {
					editItemClickListener.editPhoto(EditMode.GALLERY);
				}
			}
		});

		cameraFrameLayout = (FrameLayout) findViewById(R.id.edit_item_camera);
		cameraFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curMode = EditMode.CAMERA;
				if (editItemClickListener != null) {
					editItemClickListener.editPhoto(EditMode.CAMERA);
				}
			}
		});
	}

	public void setSrcFromUri(Uri photoUri) {
		// The Uri is compared by reference, so passing the same Uri object again changes nothing.
		// If the filter list is showing, its adapter is disposed and rebuilt so the previews come
		// from the new photo.
		if (photoUri == null || photoUri == srcUri) {
			return;
		}
		srcUri = photoUri;
		if (filterAdapter != null) {
			filterAdapter.dispose();
			filterAdapter = null;

			initFilters();
		}
	}

	public void setSrcFromBitmap(Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		// Center-crops and scales the bitmap to a 52dp square. initFilters replaces src with its
		// own crop of srcUri whenever it builds the list.
		src = BitmapCrop.cropCenterScaleBitmap(bmp,
				ScreenInfoUtil.dip2px(mContext, 52.0f),
				ScreenInfoUtil.dip2px(mContext, 52.0f));
	}

	public void initFilters() {
		// A live adapter means the list is already built, so repeated calls do nothing until
		// destroy or a back action disposes it.
		if (filterAdapter != null) {
			return;
		}

		 // Square crop of the current photo, with 120 passed to the crop helper. This one bitmap
		 // is shared as the preview source by every filter entry.
		 src = BitmapCrop.CropSquareImage(mContext, srcUri,120);

		int count = filterManager.getCount();
		WBRes[] filters = new WBRes[count];

		for (int i = 0; i < count; i++) {
			// Each manager entry is cast to GPUFilterRes and given the same src. Array order
			// therefore matches manager index order.
			GPUFilterRes filter = (GPUFilterRes) filterManager.getRes(i);
			filter.setSRC(src);
			filters[i] = filter;
		}

		filterAdapter = new WBScrollBarArrayAdapter(mContext, filters);
		// The 52 values here line up with the 52dp thumbnail size used in setSrcFromBitmap, and
		// the text width of 52dp keeps labels as wide as the thumbnails.
		filterAdapter.setImageBorderViewLayout(66, 52, 52);
		filterAdapter.setTextViewHeightDp(13);
		filterAdapter.setTextViewBackColor(0xffffffff);
		filterAdapter.setTextViewWidthDp(52);
		filterAdapter.setTextViewTextSize(9);
		filterList.setAdapter(filterAdapter);
	}

	/**
	 * Closes the filter list and brings back the button strip. curMode is not changed and the
	 * listener is not notified.
	 */
	public void destroy() {
		if (filterAdapter != null) {

			filterAdapter.dispose();
			filterAdapter = null;
			filterList.setVisibility(View.INVISIBLE);
			editItemsScrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The icon frame is looked up on every call rather than cached. changePressed is assigned last
	 * so that outside callers keep the field in step too.
	 */
	public void setChangePressed(boolean pressed) {
		FrameLayout changeIconFrameLayout = (FrameLayout) findViewById(R.id.edit_change);

		if (pressed) {
			changeIconFrameLayout.setBackgroundColor(getResources().getColor(
					R.color.edit_change_press));
		} else {
			changeIconFrameLayout.setBackgroundColor(getResources().getColor(
					R.color.edit_change));
		}

		changePressed = pressed;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position is used directly as a manager index. This works because initFilters filled the
		// adapter from the manager in index order; for example, tapping cell 3 reports
		// getRes(3).getFilterType().
		filterAdapter.setSelectPosition(position);

		GPUFilterRes filterRes = (GPUFilterRes) filterManager
				.getRes(position);

		if (filterClickListener != null) {
			filterClickListener.OnFilterClick(filterRes.getFilterType());
		}
	}

	@Override
	public void OnKeyDownBack() {
		// If the change highlight is on, back clears it, sends the mode held in curMode (CHANGETO
		// after a change tap), then resets curMode to BACK. Otherwise back follows the same path
		// as the on-screen back button.
		if (changePressed) {
			setChangePressed(false);
			editItemClickListener.editPhoto(curMode);
			curMode = EditMode.BACK;
		} else {
			if (curMode == EditMode.FILTER) {
				if (filterAdapter != null) {

					filterAdapter.dispose();
					filterAdapter = null;
					filterList.setVisibility(View.INVISIBLE);
					editItemsScrollView.setVisibility(View.VISIBLE);
				}

				curMode = EditMode.BACK;
			} else {
				curMode = EditMode.BACK;
				if (editItemClickListener != null) {
					editItemClickListener.editPhoto(EditMode.BACK);
				}
			}
		}
	}
}
