package com.miribex.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * A named resource with an icon file. Subclasses add what they describe.
 */
public class WBRes {

    public static enum LocationType {
        ASSERT
    }

    private String name;
    private Context context;
    private String iconFileName;
    private LocationType iconType;

    public WBRes() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /**
     * A new bitmap decoded from the icon asset, owned by the caller; null when there is no context,
     * no file name, or it cannot be read.
     */
    public Bitmap getIconBitmap() {
        if (iconType != LocationType.ASSERT || context == null) return null;
        try {
            InputStream in = context.getAssets().open(iconFileName);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // no file name, a missing file or a directory
            return null;
        }
    }
}
