/*
 * Shows a grid of puzzle layouts in MagGridFragment. Choosing one parses its PuzzleInfo.xml from
 * assets, stores the Puzzle in the application and opens the photo picker in mode "3", whose
 * result starts MagActivity. The back area finishes the screen with RESULT_CANCELED.
 */
package com.miribex.collagelab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.fragment.MagGridFragment;
import com.miribex.collagelab.fragment.OnGridItemClickListener;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.io.FileLocation;
import com.miribex.lib.puzzle.Puzzle;
import com.miribex.lib.puzzle.PuzzleParser;

import java.io.InputStream;

public class MagSelectActivity extends FragmentActivityTemplate implements OnGridItemClickListener {

	private MagGridFragment fragmentGrids;
	
	private View layout_back;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mag_select);
		
		fragmentGrids = (MagGridFragment) getSupportFragmentManager().findFragmentById(R.id.grids);
		// Registers this activity so that taps in the grid reach onPuzzleItemClick.
		fragmentGrids.setOnGridItemClickListener(this);
		
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MagSelectActivity.this.setResult(RESULT_CANCELED, null);
				finish();
			}
		});
		
	}

	@Override
	public void onPuzzleItemClick(PuzzleRes puzzleRes) {

		InputStream inputStream = null;
		try {
			// The asset path is the layout's folder path followed directly by PuzzleInfo.xml.
			inputStream = getResources().getAssets().open(puzzleRes.getPuzzlePath() + "PuzzleInfo.xml");

			Puzzle puzzle = null;
			puzzle = PuzzleParser.parse(inputStream);
			// A null result does nothing; a parse failure and any exception both show the same
			// parse_failed toast.
			if (puzzle != null) {
				if (puzzle.getParseFailed()) {
					Toast.makeText(this, R.string.parse_failed, Toast.LENGTH_LONG).show();
					return;
				}else{
					puzzle.setRootPath(puzzleRes.getPuzzlePath());
					puzzle.setLocation(FileLocation.ASSERT);
					
					CollageLabApplication application = (CollageLabApplication) getApplication();
		        	// The puzzle is kept on the application so that the picker and MagActivity can
		        	// read it in their onCreate.
		        	application.setCurrentPuzzle(puzzle);
					

					Intent newIntent = new Intent(MagSelectActivity.this, MyMultiPhotoSelectorActivity.class); 
					// The value "3" makes the picker's chosenClick start MagActivity.
					newIntent.putExtra("mode", "3");
					startActivity(newIntent);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.parse_failed, Toast.LENGTH_LONG).show();
		}

		
	}
}
