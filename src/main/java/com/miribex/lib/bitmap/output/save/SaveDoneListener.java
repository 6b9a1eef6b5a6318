package com.miribex.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Outcome of a SaveToSD save. onSaveDone comes from the media scanner's thread, and its path or
 * uri is null when the scan failed.
 */
public interface SaveDoneListener {
	void onSaveDone(String filePath, Uri fileUri);

	void onSavingException(Exception e);
}
