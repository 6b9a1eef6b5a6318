package com.miribex.collagelab.collages;

import static com.miribex.collagelab.collages.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ShapeCollageTest {
	static final int CESHI1 = Color.rgb(229, 57, 53), CESHI2 = Color.rgb(67, 160, 71);

	/** Home → Shape: a strip layout holds the first test photo; save writes it and says so. */
	@Test
	public void shapeFromHomeSavesCollage() throws Exception {
		Device.photos(Color.BLUE);
		Activity select = fromHome(R.id.ly_shape);
		tapItem(list(select.findViewById(android.R.id.content)), 1);
		Activity shape = next(select);
		tapStrip(shape.findViewById(R.id.puzzleList), 2); // mag/1/200110005, background #1f2a3a
		shape.findViewById(R.id.save).performClick();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		Bitmap saved = savedPicture();
		assertTrue(near(at(saved, 0.5f, 0.54f), CESHI1));
		assertTrue(near(at(saved, 0.05f, 0.05f), Color.parseColor("#1f2a3a")));
	}

	/** A puzzle on the SD card (puzzle/PuzzleInfo.xml) shows at once, before any strip tap. */
	@Test
	public void sdCardPuzzleShowsAtOnce() throws Exception {
		Device.photos(Color.BLUE);
		File xml = new File(Environment.getExternalStorageDirectory(), "puzzle/PuzzleInfo.xml");
		xml.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(xml)) {
			w.write("<p w=\"600\" h=\"600\" c=\"#ffffff\"><f r=\"0,0,300,600\"/><f r=\"300,0,300,600\"/></p>");
		}
		Activity select = fromHome(R.id.ly_shape);
		tapItem(list(select.findViewById(android.R.id.content)), 0);
		View collage = next(select).findViewById(R.id.collageView);
		Bitmap shown = shot(collage);
		assertTrue(near(at(shown, 0.3f, 0.5f), CESHI1));
		assertTrue(near(at(shown, 0.7f, 0.5f), CESHI2));
	}
}
