package com.miribex.collagelab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.miribex.stubs.media.PhotoLibraryProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** The host's part under Robolectric: a photo library, mounted storage with room, screenshots. */
public final class Device {
	private Device() {}

	/** Mounts external storage with free space and serves the photos of the given folder. */
	public static void start(File photoFolder) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
		if (photoFolder != null) {
			System.setProperty(PhotoLibraryProvider.PHOTOS_PROPERTY, photoFolder.getAbsolutePath());
		}
		Robolectric.setupContentProvider(PhotoLibraryProvider.class, "media");
	}

	/** Writes one solid-colour JPEG photo per colour (p1.jpg, p2.jpg, ...) and serves them. */
	public static File photos(int... colors) throws IOException {
		File dir = Files.createTempDirectory("photos").toFile();
		for (int i = 0; i < colors.length; i++) {
			Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(colors[i]);
			try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + (i + 1) + ".jpg"))) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
		}
		start(dir);
		return dir;
	}

	public static final int[] RGB = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

	/** Draws the activity's window into a bitmap and writes it to target/screens/NAME.png. */
	public static Bitmap screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bmp;
	}
}
