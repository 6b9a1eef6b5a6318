/*
 * Shows a list of recommended apps, with a header tinted by a color passed in the launching
 * intent. RecommendManager builds the rows and RecommendAdapter displays them. Row install/open
 * clicks come back through operatorEvent and go to OtherApp, which opens the app or its market
 * page. Bitmaps held by the adapter are released when the activity is destroyed.
 */
package com.miribex.lib.recommend.local;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.otherapp.OtherApp;
import com.miribex.lib.sysoperation.R;

public class LocalRecommendActivity extends
		FragmentActivityTemplate implements RecommendAdapter.OnInstallClickListener{
	
	
	RecommendAdapter adapter;
	ListView recommendListView;
	public static int getImageQuality() {
		return 612;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		
		String topColor = getIntent().getStringExtra("topcolor");
		// The extra must be a decimal integer string holding the packed color, for example
		// "-16777216" for opaque black; a missing or non-numeric extra makes parseInt throw, and
		// onCreate fails.
		int color = Integer.parseInt(topColor);
		
		FrameLayout top_rec = (FrameLayout) findViewById(R.id.top_rec);
		top_rec.setBackgroundColor(color);
		
		FrameLayout top_home = (FrameLayout) findViewById(R.id.top_home);
		top_home.setOnClickListener(new BtnBackOnClickListener());
		
		recommendListView = (ListView) findViewById(R.id.recommendListView);
		
		
		// This must run after recommendListView is looked up, because loadRecommendData sets the
		// adapter on that view.
		loadRecommendData();
		
	}
	
	

	public void loadRecommendData() {

		// A fresh manager is created on each load, so rows are never appended to a list built
		// earlier.
		RecommendManager rm = new RecommendManager(this);
		adapter = new RecommendAdapter(this, rm.getData());
		
		
		adapter.setInstallClickListener(this);
		recommendListView.setAdapter(adapter);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter stays null if onCreate threw before loadRecommendData ran, hence the check
		// before releasing bitmaps.
		if (adapter != null) {
			adapter.recycleAllBitmap();
			adapter = null;
		}
	}

	@Override
	public void operatorEvent(String packageName, String startActivityName) {
		
		OtherApp.openIntentOrInMarket(LocalRecommendActivity.this, packageName, startActivityName);
		
	}

	
	
	

}
