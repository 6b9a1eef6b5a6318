package com.miribex.collagelab.collages;

import static com.miribex.collagelab.collages.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.miribex.collagelab.Device;
import com.miribex.collagelab.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

	/** The layout chosen on the select screen shows at once; one the editor can't load is told. */
	@Test
	public void chosenLayoutShowsAtOnce() throws Exception {
		Device.photos(Color.BLUE);
		Activity select = fromHome(R.id.ly_shape);
		tapItem(list(select.findViewById(android.R.id.content)), 0); // m1_1_001: one photo
		Bitmap shown = shot(next(select).findViewById(R.id.collageView));
		assertTrue(near(at(shown, 0.5f, 0.5f), CESHI1));
		select = fromHome(R.id.ly_shape);
		tapItem(list(select.findViewById(android.R.id.content)), 1); // m1_1_002: not among the editor's layouts
		next(select);
		assertEquals(select.getString(R.string.parse_failed), ShadowToast.getTextOfLatestToast());
	}
}
