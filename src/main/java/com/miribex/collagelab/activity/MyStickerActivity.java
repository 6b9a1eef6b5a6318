/*
 * Subclass of the library sticker screen that only calls through to its onCreate.
 */
package com.miribex.collagelab.activity;

import android.os.Bundle;

import com.miribex.lib.sticker.activity.MainStickerActivity;

public class MyStickerActivity extends MainStickerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
