package com.miribex.lib.io;

/**
 * Where a puzzle's files live: the app's assets or external storage.
 */
public enum FileLocation {
	ASSERT, SDCARD
}
