package com.miribex.lib.recommend.local;

import android.content.Context;

import com.miribex.collagelab.resource.adapter.ShareRecommendAdapter;

import java.util.List;
import java.util.Map;

/**
 * The recommend rows of ShareRecommendAdapter (icon, picture, text and an install / open button),
 * reporting a tap by package and start activity.
 */
public class RecommendAdapter extends ShareRecommendAdapter {

	public interface OnInstallClickListener {
		void operatorEvent(String packageName, String startActivityName);
	}

	public RecommendAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	public void setInstallClickListener(final OnInstallClickListener listener) {
		super.setInstallClickListener(new ShareRecommendAdapter.OnInstallClickListener() {
			@Override
			public void operatorEvent(int type, String packageName, String startActivityName) {
				listener.operatorEvent(packageName, startActivityName);
			}
		});
	}
}
