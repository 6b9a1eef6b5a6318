/*
 * Reads the ids of all images in the external media store once in onCreate into mIds, then builds
 * a count bar over a three-column grid. The adapter draws from mIds and from mPicked, the list of
 * picked ids in tap order. A tap toggles an id in mPicked, refreshes the count and redraws, so
 * each picked cell shows its 1-based place in that order. Each cell remembers the id it shows and
 * its ThumbTask, and a finished task sets its bitmap only if the cell still shows that id. The
 * done button turns mPicked into content uris by appending each id to the media uri.
 */
package com.miribex.lib.sysphotoselector;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.lib.bitmap.BitmapCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo picker screen, built in code: the device's images, newest first, in a grid
 * (android.R.id.list); a tap picks or unpicks one, up to setMaxPickPhotos; a "k/n" count
 * (android.R.id.text1); the done button (android.R.id.button1) hands the picked uris, in the order
 * picked, to chosenClick. Thumbnails load off the UI thread; one that can't be read stays empty.
 */
public abstract class MultiPhotoSelectorActivity extends Activity {

    /**
     * Stays 9 until setMaxPickPhotos, so the count first reads "0/9".
     */
    private int mMaxPick = 9;
    /**
     * Stays empty when the query returns no cursor, which gives an empty grid.
     */
    private long[] mIds = new long[0];
    /**
     * Never holds an id twice, because a second tap on a picked photo removes it.
     */
    private final List<Long> mPicked = new ArrayList<>();
    private TextView mCountView;
    private BaseAdapter mAdapter;
    /**
     * Used both as the row height and as the thumbnail's target size, e.g. 1080 / 3 = 360 px.
     */
    private int mCellSize;

    /** Called by the done button with the picked uris, in the order picked (maybe none). */
    public abstract void chosenClick(List<Uri> uris);

    /**
     * May be called before or after onCreate: updateCount does nothing while mCountView is null,
     * and onCreate's own updateCount shows the value later. A lower max keeps the ids already
     * picked and only blocks new picks.
     */
    public void setMaxPickPhotos(int max) {
        mMaxPick = max;
        updateCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only _ID is read, because later uris are rebuilt from it.
        Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[]{Media._ID}, null, null, Media._ID + " DESC");
        if (cursor != null) {
            mIds = new long[cursor.getCount()];
            // The array is sized from getCount, then filled from index 0 in cursor order.
            for (int i = 0; cursor.moveToNext(); i++) {
                mIds[i] = cursor.getLong(0);
            }
            cursor.close();
        }

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mCountView = new TextView(this);
        mCountView.setId(android.R.id.text1);
        mCountView.setPadding(24, 0, 24, 0);
        // A width of 0 with weight 1 lets the count take all the space the button leaves.
        bar.addView(mCountView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Uri> uris = new ArrayList<>();
                for (long id : mPicked) {
                    uris.add(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id));
                }
                chosenClick(uris);
            }
        });
        bar.addView(done);

        mCellSize = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(3);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The max is read here: the subclass sets it after onCreate.
                if (!mPicked.remove(Long.valueOf(mIds[position])) && mPicked.size() < mMaxPick) {
                    // Reached only when the id was not picked and fewer than the max are picked,
                    // e.g. with max 9 and 9 picked, tapping a new photo changes nothing.
                    mPicked.add(mIds[position]);
                }
                updateCount();
                // All cells are redrawn because unpicking one shifts the later numbers: with A, B,
                // C picked, unpicking A makes B show 1.
                mAdapter.notifyDataSetChanged();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        // A height of 0 with weight 1 gives the grid all the height below the bar.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateCount();
    }

    private void updateCount() {
        if (mCountView != null) {
            mCountView.setText(mPicked.size() + "/" + mMaxPick);
        }
    }

    private class Cell {
        ImageView image;
        TextView mark;
        /**
         * -1 makes a fresh cell's first bind start a load.
         */
        long id = -1;
        ThumbTask task;
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mIds.length;
        }

        @Override
        public Object getItem(int position) {
            return mIds[position];
        }

        @Override
        public long getItemId(int position) {
            return mIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell;
            if (convertView == null) {
                FrameLayout frame = new FrameLayout(MultiPhotoSelectorActivity.this);
                // Rows are mCellSize tall, and STRETCH_COLUMN_WIDTH sets the width.
                frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                cell = new Cell();
                cell.image = new ImageView(MultiPhotoSelectorActivity.this);
                cell.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.image.setBackgroundColor(Color.LTGRAY);
                frame.addView(cell.image);
                cell.mark = new TextView(MultiPhotoSelectorActivity.this);
                cell.mark.setGravity(Gravity.CENTER);
                cell.mark.setTextColor(Color.WHITE);
                cell.mark.setTextSize(28);
                cell.mark.setBackgroundColor(0x8033B5E5);
                frame.addView(cell.mark);
                frame.setTag(cell);
                convertView = frame;
            } else {
                cell = (Cell) convertView.getTag();
            }
            long id = mIds[position];
            // Rebinding the same id, as after notifyDataSetChanged, keeps the loaded bitmap and
            // only updates the mark.
            if (cell.id != id) {
                // A recycled cell drops the thumbnail it was loading.
                if (cell.task != null) {
                    // cancel(false) does not interrupt a running load, but a cancelled AsyncTask
                    // skips onPostExecute.
                    cell.task.cancel(false);
                }
                cell.id = id;
                // Clears the old photo so it does not show under the new id while loading.
                cell.image.setImageBitmap(null);
                cell.task = new ThumbTask(cell, id);
                cell.task.execute();
            }
            // indexOf gives -1 when the id is not picked, so the mark is hidden and its text is
            // unused.
            int order = mPicked.indexOf(id);
            cell.mark.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
            cell.mark.setText(String.valueOf(order + 1));
            return convertView;
        }
    }

    private class ThumbTask extends AsyncTask<Void, Void, Bitmap> {
        private final Cell cell;
        private final long id;

        ThumbTask(Cell cell, long id) {
            this.cell = cell;
            this.id = id;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs off the UI thread, and the target size is the cell side.
            return BitmapCrop.CropSquareImage(MultiPhotoSelectorActivity.this,
                    ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id), mCellSize);
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // The cell may have been recycled for another id while this task ran.
            if (cell.id == id) {
                cell.image.setImageBitmap(bmp);
            }
        }
    }
}
