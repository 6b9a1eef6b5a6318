/*
 * Loads every image under the sticker asset folder into memory once, in onCreate, and shows them
 * in a grid built in code with no layout file. A tap writes the chosen bitmap as PNG to
 * BitmapIoCache for the caller to read back, then the activity finishes. RESULT_OK is set only
 * when that write returns non-null.
 */
package com.miribex.lib.sticker.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.lib.io.BitmapIoCache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the sticker images in assets/sticker/. A tap leaves the chosen bitmap in BitmapIoCache
 * under "SWAP_STICKER_FILE" and finishes with RESULT_OK.
 */
public class MainStickerActivity extends Activity {

    /**
     * Decoded stickers in asset listing order. A grid position indexes straight into this list,
     * and the bitmaps stay in memory for the activity's life.
     */
    private final List<Bitmap> mStickers = new ArrayList<Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One try covers the whole loop, so an exception from open or decode stops it: files
        // listed after that one are not loaded, and the grid shows only what came before.
        try {
            for (String name : getAssets().list("sticker")) {
                InputStream in = getAssets().open("sticker/" + name);
                Bitmap b = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream returns null for a file it cannot decode; such files are skipped,
                // so grid positions count only decoded images.
                if (b != null) {
                    mStickers.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 80 dp in pixels, e.g. 200 px at density 2.5. It is used as the column width and as each
        // cell's height, so cells are square.
        final int size = (int) (80 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        grid.setBackgroundColor(Color.WHITE);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return mStickers.size();
            }

            public Object getItem(int position) {
                return mStickers.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is, so each call resets its size, scale type and
                // bitmap and no earlier image stays in it.
                ImageView img = convertView != null ? (ImageView) convertView : new ImageView(MainStickerActivity.this);
                img.setLayoutParams(new AbsListView.LayoutParams(size, size));
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                img.setImageBitmap(mStickers.get(position));
                return img;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // without storage nothing is handed over, and the result stays cancelled
                if (BitmapIoCache.putPNG("SWAP_STICKER_FILE", mStickers.get(position)) != null) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        setContentView(grid);
    }
}
