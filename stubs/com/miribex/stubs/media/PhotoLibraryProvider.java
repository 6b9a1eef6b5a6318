/*
 * Stand-in for the device's photo library: the MediaStore provider (authority "media") that a
 * real device runs. Register it under Robolectric with
 * Robolectric.setupContentProvider(PhotoLibraryProvider.class, "media").
 */
package com.miribex.stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Answers MediaStore.Images queries (content://media/external/images/media[/id]) with the image
 * files (jpg, jpeg, png, gif, bmp, webp) of one folder: the system property
 * "collagelab.photos", or else &lt;external storage&gt;/DCIM/camera, where the app saves its
 * collages. The folder is listed at each query.
 * Each row has _id (1-based index in the file list sorted by name), _data (absolute path) and
 * orientation (degrees, from the file's EXIF). Rows come in _id order, reversed when the sort
 * order ends in DESC. An id is taken from the uri's last segment or from a "_id=?" selection.
 * openFile opens the file of an item uri.
 */
public class PhotoLibraryProvider extends ContentProvider {

    public static final String PHOTOS_PROPERTY = "collagelab.photos";

    private static final String[] COLUMNS = {Media._ID, Media.DATA, Media.ORIENTATION};

    @Override
    public boolean onCreate() {
        return true;
    }

    private static List<File> listPhotos() {
        String dir = System.getProperty(PHOTOS_PROPERTY);
        File folder = dir != null ? new File(dir)
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera");
        List<File> photos = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                    photos.add(f);
                }
            }
        }
        return photos;
    }

    /** The id an item uri names, or -1 for the whole table. */
    private static long itemId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long id = itemId(uri);
        if (id < 0 && selection != null && selection.replace(" ", "").equals(Media._ID + "=?")) {
            id = Long.parseLong(selectionArgs[0]);
        }
        String[] columns = projection != null ? projection : COLUMNS;
        List<Object[]> rows = new ArrayList<>();
        List<File> photos = listPhotos();
        for (int i = 0; i < photos.size(); i++) {
            if (id >= 0 && id != i + 1) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                if (Media._ID.equals(columns[c])) {
                    row[c] = i + 1;
                } else if (Media.DATA.equals(columns[c])) {
                    row[c] = photos.get(i).getAbsolutePath();
                } else if (Media.ORIENTATION.equals(columns[c])) {
                    row[c] = orientation(photos.get(i));
                }
            }
            rows.add(row);
        }
        if (sortOrder != null && sortOrder.trim().toUpperCase().endsWith("DESC")) {
            Collections.reverse(rows);
        }
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    private static int orientation(File file) {
        try {
            int o = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = itemId(uri);
        List<File> photos = listPhotos();
        if (id < 1 || id > photos.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(photos.get((int) id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return itemId(uri) < 0 ? "vnd.android.cursor.dir/image" : "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
