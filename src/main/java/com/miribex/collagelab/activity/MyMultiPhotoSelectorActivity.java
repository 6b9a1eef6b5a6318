/*
 * Extends the library photo picker so the number of photos matches the current puzzle. The chosen
 * URIs are forwarded as strings under "uris" to an editor screen selected by the "mode" extra. The
 * shared puzzle is cleared when this screen is destroyed.
 */
package com.miribex.collagelab.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.sysphotoselector.MultiPhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class MyMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity {
	
	static String TAG = "MyMultiPhotoSelectorActivity";
	
	int minPhotoCount = 1;
	int maxPhotoCount = 9;
	
	String modeString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		modeString = getIntent().getStringExtra("mode");
		
		CollageLabApplication application = (CollageLabApplication) getApplication();
        Puzzle mPuzzle = application.getCurrentPuzzle();
		// With a puzzle, the minimum and maximum are both its photo count, so four slots need
		// exactly four photos; without a puzzle the range stays 1 to 9.
		if(mPuzzle != null){
			maxPhotoCount = mPuzzle.getPhotoAmount();
			minPhotoCount = maxPhotoCount;
		}
		setMaxPickPhotos(maxPhotoCount);
	}
	
	@Override
	public void chosenClick(List<Uri> uris) {
		if(uris.size() < minPhotoCount){
			String toastText = this.getResources().getString(R.string.min_image_toast);
			// Replaces the literal "d%" in the resource string with the minimum count.
			toastText = toastText.replace("d%", String.valueOf(minPhotoCount));
			Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
			return;
		}

		ArrayList<String> uriStringList = new ArrayList<String>();
		// FreeActivity is the default for a null or unknown mode; "1" starts TemplateActivity, "2"
		// starts FrameActivity and "3" starts MagActivity.
		Intent newIntent = new Intent(this, FreeActivity.class);
		if(modeString != null){

			if(modeString.equals("1")){
				newIntent = new Intent(this, TemplateActivity.class);
			}
			if(modeString.equals("2")){
				newIntent = new Intent(this, FrameActivity.class);
			}
			if(modeString.equals("3")){
				newIntent = new Intent(this, MagActivity.class);
			}
		}
		for(int i=0; i< uris.size(); i++){
			uriStringList.add(uris.get(i).toString());
		}
		// MagActivity reads this list under the same "uris" key and parses each string back into a
		// Uri.
		newIntent.putStringArrayListExtra("uris", uriStringList);
		
		startActivity(newIntent);
		
		Log.v(TAG, "chosenClick");
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CollageLabApplication application = (CollageLabApplication) getApplication();
		// Clears the shared puzzle, so a later pick with no layout falls back to 1 to 9 photos.
		application.setCurrentPuzzle(null);
	}
}
