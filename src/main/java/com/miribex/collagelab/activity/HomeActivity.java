/*
 * Home screen of the collage app. Six tiles open the editor screens, a settings icon toggles a
 * popup menu, and a gift icon opens the recommendation screen. A background bitmap is loaded from
 * assets on every resume and recycled on stop and destroy, so the ImageView never keeps a recycled
 * bitmap. onCreate adds a banner ad as a separate system-alert window, shared through
 * CollageLabApplication.adView and hidden on pause. onResume may show a rating prompt. Location
 * and reverse-geocoding helpers write into the static CollageLabApplication.geometry and
 * geocoderItem through a shared static LocationManager and one listener.
 */
package com.miribex.collagelab.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.collagelab.R;
import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.collagelab.menu.MenuPopWindow;
import com.miribex.exifutil.ImageInfo;
import com.miribex.geocoderlib.GeocoderItem;
import com.miribex.geocoderlib.GeocoderListener;
import com.miribex.geocoderlib.GeocoderOptions;
import com.miribex.geocoderlib.GeocoderResult;
import com.miribex.geocoderlib.ValidateAddress;
import com.miribex.geocoderlib.enums.GeocodingLanguageFactory;
import com.miribex.geocoderlib.enums.GeocodingStatus;
import com.miribex.geocoderlib.items.Geometry;
import com.miribex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.bitmap.BitmapUtil;
import com.miribex.lib.feedback.Feedback;
import com.miribex.lib.io.CameraTakenUri;
import com.miribex.lib.rate.pop.AppRate;
import com.miribex.lib.recommend.local.LocalRecommendActivity;
import com.miribex.lib.share.ShareOtherApp;
import com.miribex.lib.store.StoreUtil;
import com.miribex.lib.sysutillib.ScreenInfoUtil;
import com.miribex.lib.sysutillib.SysInfoUtil;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.Date;

public class HomeActivity extends FragmentActivityTemplate{
	/**
	 * 3 × 24 × 60 × 60 × 1000 still fits in an int, since it is under Integer.MAX_VALUE (about
	 * 2.147 billion).
	 */
	private static final int THREE_DAYS = 1000*60*60*24*3;
	/**
	 * Threshold in getBetterLocation: fixes more than 120,000 ms apart are judged by time alone,
	 * without comparing accuracy.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * Minimum time in ms and distance in metres passed to every requestLocationUpdates call in
	 * this class.
	 */
	private static final int TEN_SECONDS = 10000;
	private static final int TEN_METERS = 10;
	private boolean isActivityResult=false;
	private String TAG="HomeActivity";
	private Feedback feedback;
	private boolean hasOpenFeedbackAlready=false;

	private ImageView imgSetting;
	private ImageView img_bg;
		
	/**
	 * Static, so one manager outlives any single activity instance; requestLocation creates it
	 * lazily, and requestUpdatesFromProvider and the listener use it afterwards.
	 */
	public static LocationManager mLocationManager;
	
	/**
	 * Request code matched in onActivityResult.
	 */
	static final int SIZE_PICK_IMAGE  = 1;
	
	View ly_free;
	View ly_frame;
	View ly_template;
	View ly_share;
	View ly_shape;
	View ly_mag;
	View layout_shareapp;
	View layout_main;
	private MenuPopWindow popMenu;
	
	private boolean isExit;		/** 退出检测标志*/
	
	private ImageView img_gift;
	private TextView tv_Version;
	
	// 广告添加
	protected AdView adCommonView;
	private AdView adView;
	
	/**
	 * Set by loadCommonAdView; onDestroy uses wm to detach the overlay ad and skips that step when
	 * either one is null.
	 */
	WindowManager wm = null;
	WindowManager.LayoutParams wmParams = null;

	/**
	 * Owned by this activity: each path recycles it only after img_bg has been cleared.
	 */
	private Bitmap bgBitmap;
	/**
	 * Only read when updateDecorateLocation logs it; requestGeometryByImageUris declares a local
	 * of the same name.
	 */
	private String dateTime;
		
	static int mode = SIZE_PICK_IMAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// Must exist before initView, because MenuPopWindow receives it and the rating dialog
		// later calls startFeedback on it.
		feedback = new Feedback(this);
		feedback.getMessage();
		// initView also finds img_bg, which onResume needs right after onCreate.
		initView();
	
		loadCommonAdView();

		FlurryAgent.onStartSession(HomeActivity.this, "YOUR_FLURRY_API_KEY");
		 FlurryAgent.logEvent("active"); 
	}
	
	@Override
	public void onDestroy() {
		// Exceptions from the analytics or window calls are swallowed so the bitmap cleanup and
		// super.onDestroy below still run.
		try {
			FlurryAgent.onEndSession(this);
		    
		    if(wm != null && adCommonView != null){
		    	// The ad is destroyed before its window is removed; after a failed ad setup both
		    	// fields are null and this is skipped.
		    	adCommonView.destroy();
		    	wm.removeView(adCommonView);
		    }
			
			adCommonView = null;
			wm = null;
		} catch (Exception e) {
		}
		
		// The view is detached first so it never draws a bitmap that has just been recycled.
		img_bg.setImageBitmap(null);
		if(bgBitmap!=null && !bgBitmap.isRecycled()){
			bgBitmap.recycle();
			bgBitmap = null;
		}
		super.onDestroy();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		feedback.getMessage();

		// This check keeps the rating prompt to devices where Google Play services report SUCCESS;
		// loadRateUs checks again itself.
		int isOk = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if(isOk == ConnectionResult.SUCCESS){
			// Two days and six launches before the prompt may appear.
			loadRateUs(2, 6);
		}
		// The bitmap is reloaded on every resume because onStop recycles it; any leftover instance
		// is recycled first so two copies never coexist.
		img_bg.setImageBitmap(null);
		if(bgBitmap!=null && !bgBitmap.isRecycled()){
			bgBitmap.recycle();
			bgBitmap = null;
		}
		bgBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "img_home_main.jpg");
		img_bg.setImageBitmap(bgBitmap);
		
	}
	
	@Override
	protected void onStop()
	{
		// Frees the decoded background while the screen is hidden; onResume decodes it again.
		img_bg.setImageBitmap(null);
		if(bgBitmap!=null && !bgBitmap.isRecycled()){
			bgBitmap.recycle();
			bgBitmap = null;
		}	
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The ad window lives outside this activity's layout, so it has to be hidden explicitly
		// when the activity leaves the foreground.
		if (CollageLabApplication.adView != null)
			CollageLabApplication.adView.setVisibility(View.INVISIBLE);
	}

	//点击进入google store
	protected void loadAppStore(String appid) {
		try {
			// Tries the store app's market scheme first; if no activity handles it, the same id is
			// opened as a Play Store web page.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appid)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appid)));
		} catch (Exception e) {
		}
	}

	/**
	 * Binds every tile and icon to its listener, sets the version label and the two warning
	 * badges, and builds the popup menu. img_bg is found here, so this must run before onResume.
	 */
	public void initView() {
		ly_template=findViewById(R.id.ly_template);
		ly_template.setOnClickListener(new TemplateOnClickListener());
		ly_free=findViewById(R.id.ly_free);
		ly_free.setOnClickListener(new FreeOnClickListener());
		ly_frame=findViewById(R.id.ly_frame);
		ly_frame.setOnClickListener(new FrameOnClickListener());
		ly_shape=findViewById(R.id.ly_shape);
		ly_shape.setOnClickListener(new ShapeOnClickListener());
		ly_mag=findViewById(R.id.ly_mag);
		ly_mag.setOnClickListener(new MagOnClickListener());
		ly_share=findViewById(R.id.ly_share);
		ly_share.setOnClickListener(new BtnShareAppOnClickListener());
		
		imgSetting=(ImageView)findViewById(R.id.imgSetting_temp);		
		imgSetting.setOnClickListener(new BtnSettingOnClickListener());

		img_gift = (ImageView) findViewById(R.id.imgGift_temp);
		img_gift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The colour goes as a decimal string of the packed ARGB int: Color.rgb(116, 119,
				// 73) is 0xFF747749, which String.valueOf prints as -9144503 because the opaque
				// alpha sets the sign bit.
				Intent intent=new Intent(HomeActivity.this,LocalRecommendActivity.class).putExtra("topcolor", String.valueOf(Color.rgb(116, 119, 73)));
				HomeActivity.this.startActivity(intent);
			}
		});

		tv_Version = (TextView) findViewById(R.id.tv_Version);
		String ver = getVersion();
		// getVersion returns null when the package lookup fails; the label then keeps its layout
		// text. The result has no space, e.g. "Version1.2".
		if (null != ver) {
			tv_Version.setText("Version" + ver);
		}
		
		ImageView img_giftwarn=(ImageView) findViewById(R.id.imgGift_warn);
		// The gift badge stays visible unless all four listed apps are installed.
		if(HasInstallAllTheApp())
		{
			img_giftwarn.setVisibility(View.INVISIBLE);
		}
		
		ImageView img_settingWarn=(ImageView) findViewById(R.id.imgSetting_warn);
		// The stored value is "Opend" once feedback has been opened; a null or any other value
		// keeps the settings badge visible.
		String strvalue = StoreUtil.get(CollageLabApplication.getContext(), "feedback_time", "saveValue");
		if (strvalue != null && strvalue.compareTo("Opend") == 0) {
			img_settingWarn.setVisibility(View.INVISIBLE);
			hasOpenFeedbackAlready=true;
		} else {
			img_settingWarn.setVisibility(View.VISIBLE);
			hasOpenFeedbackAlready=false;
		}
		
		// Built after the flag is set, because the menu receives it.
		popMenu = new MenuPopWindow(this, feedback,hasOpenFeedbackAlready);
		
		img_bg = (ImageView) findViewById(R.id.img_bg);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for SIZE_PICK_IMAGE are looked at; other codes and cancelled
		// results fall through.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SIZE_PICK_IMAGE:
				if (data != null) {
					Uri uri;

					uri = data.getData();
					// With no data Uri but with extras, as some camera intents return, the intent
					// is handed to CameraTakenUri.uriFromCamera.
					if (uri == null && data.getExtras() != null) {
						CameraTakenUri.uriFromCamera(data);
					}
				}
				break;
			
			default:
				break;
			}
		}
	}
	
	// 判断是否已经安装其他应用
	private boolean HasInstallAllTheApp() {
		// Starts true and is ANDed with each check, so one missing app makes it false; the
		// non-short-circuit &= still runs all four lookups.
		Boolean result = true;
		String pName = "com.miribex.PhotoFeeling";
		result &= ShareOtherApp.isAppInstall(this, pName);
		pName = "com.miribex.instablend";
		result &= ShareOtherApp.isAppInstall(this, pName);
		pName = "com.miribex.stylephotomirror";
		result &= ShareOtherApp.isAppInstall(this, pName);
		pName = "com.miribex.styleinstabox";
		result &= ShareOtherApp.isAppInstall(this, pName);
		return result;
	}
	
	class BtnShareAppOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ShareOtherApp.toOtherApp(HomeActivity.this, null, "X-Collage", "X Collage:  The better way to record life.get it from Google play  https://play.google.com/store/apps/details?id=com.miribex.collagelab");
		}
	}
	
	class BtnSettingOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles the popup: a second tap on the icon closes it. The drop-down is offset 200
			// px to the right of the icon.
			if (popMenu.isShowing()) {
				popMenu.dismiss();
			} else {
				popMenu.showAsDropDown(v, 200, 0);
			}
		}
	}
	
	class FreeOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			((CollageLabApplication)getApplication()).setCurrentPuzzle(null);
			Intent intent=new Intent(HomeActivity.this,MyMultiPhotoSelectorActivity.class);
			HomeActivity.this.startActivity(intent);
			
		}
	}
	
	class FrameOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(HomeActivity.this,FrameSelectActivity.class);
			HomeActivity.this.startActivity(intent);
		}

	}
	
	class TemplateOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(HomeActivity.this,TemplateSelectActivity.class);
			HomeActivity.this.startActivity(intent);

		}
	}
	
	class ShapeOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(HomeActivity.this,ShapeSelectActivity.class);
			HomeActivity.this.startActivity(intent);
		}
	}
	
	class MagOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(HomeActivity.this,MagSelectActivity.class);
			HomeActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * 判断是否是WiFi网络类型
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiNetworkType(Context context) {
		// Returns false when there is no active network or it is not available; any non-Wi-Fi
		// type, such as mobile data, also returns false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();

		if ((net == null) || (!net.isAvailable())) {
			return false;
		}

		// The type name is compared without case, so "WIFI" and "wifi" both match.
		if (net.getTypeName().equalsIgnoreCase("wifi")) {
			return true;
		}

		return false;
	}

	private Geometry requestGeometryByImageUris(Uri uri) {
		// Reads EXIF data for the image and returns its coordinates, or (0, 0) when there is no
		// GPS tag or reading fails with an IOException.
		Geometry geometry = new Geometry();
		
		double lat=0;
		double lon=0;
		
		try {
			ImageInfo mImageInfo = new ImageInfo(this, uri);
			if (mImageInfo != null) {
				String dateTime = mImageInfo.getDateTime();
				Log.v(TAG, TAG+"DAte Time :" + dateTime);
				
				float[]latlong={0,0};
				// getLatLong fills the array in place; the coordinates are used only when the
				// latitude is non-zero, so a photo taken exactly on the equator also yields (0,
				// 0).
				mImageInfo.getLatLong(latlong);
				if(latlong[0]!=0)
				{
					lat=latlong[0];
					lon=latlong[1];
				}
			}
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		geometry.setLocationLat(lat);
		geometry.setLocationLon(lon);
		
		return geometry;
	}
	
	/**
	 * Stores the best last-known fix in CollageLabApplication.geometry. If neither provider has a
	 * cached fix, the geometry is left unchanged and a later onLocationChanged fills it.
	 */
	private void requestLocation() {
		String TAG = "InstaMagApplication";
		Log.v(TAG,TAG+" : requestLocation");
		if (mLocationManager == null)
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Unregisters the shared listener before providers re-register it, so updates from an
		// earlier request do not pile up.
		if (listener != null)
			mLocationManager.removeUpdates(listener);

		Location gpslocation = requestUpdatesFromProvider("gps");
		Location networkLocation = requestUpdatesFromProvider("network");
		if (gpslocation != null && networkLocation != null) {
			// The GPS fix is passed as the "new" location and the network fix as the current best.
			Location bestLocation = getBetterLocation(gpslocation, networkLocation);
			CollageLabApplication.geometry.setLocationLat(bestLocation.getLatitude());
			CollageLabApplication.geometry.setLocationLon(bestLocation.getLongitude());
		} else if (gpslocation != null) {
			CollageLabApplication.geometry.setLocationLat(gpslocation.getLatitude());
			CollageLabApplication.geometry.setLocationLon(gpslocation.getLongitude());
		} else if (networkLocation != null) {
			CollageLabApplication.geometry.setLocationLat(networkLocation.getLatitude());
			CollageLabApplication.geometry.setLocationLon(networkLocation.getLongitude());
		}
	}
	
	/**
	 * Returns the provider's cached fix, or null when the provider is disabled or has none. A
	 * disabled provider never gets the listener registered.
	 */
	private Location requestUpdatesFromProvider(String provider) {
		Location location = null;
		if (mLocationManager.isProviderEnabled(provider)) {
			String TAG = "InstaMagApplication";
			Log.v(TAG,TAG+" : requestLocationUpdates");
			location = mLocationManager.getLastKnownLocation(provider);
			if (location != null){
				if (provider.equalsIgnoreCase("gps")){
					// The GPS fix is returned as it is, and updates are requested only when the
					// cached fix is older than THREE_DAYS (259,200,000 ms). The network provider
					// always requests updates.
					if(new Date(System.currentTimeMillis()).getTime() - location.getTime() > THREE_DAYS)
						mLocationManager.requestLocationUpdates(provider, TEN_SECONDS, TEN_METERS, listener);
				} else{
					mLocationManager.requestLocationUpdates(provider, TEN_SECONDS, TEN_METERS, listener);
				}
			} else {
				// With no cached fix, updates are requested so the listener can supply the first
				// one.
				mLocationManager.requestLocationUpdates(provider, TEN_SECONDS, TEN_METERS, listener);
			}
		}
		return location;
	}

	/**
	 * Worked example: a GPS fix 180,000 ms newer than the network fix is taken at once. If only
	 * 60,000 ms newer, with GPS accuracy 30 m against network 10 m, accuracyDelta is 20; GPS is
	 * newer but less accurate and from another provider, so the network fix is kept.
	 */
	protected Location getBetterLocation( Location newLocation,Location currentBestLocation ) {
	    if ( currentBestLocation == null ) {
	        // A new location is always better than no location
	        return newLocation;
	    }

	    // Check whether the new location fix is newer or older
	    long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	    boolean isNewer = timeDelta > 0;

	    // If it's been more than two minutes since the current location, use the new location
	    if ( isSignificantlyNewer ) {
	        return newLocation;
	    // If the new location is more than two minutes older, it must be worse
	    } else if ( isSignificantlyOlder ) {
	        return currentBestLocation;
	    }

	    // Check whether the new location fix is more or less accurate
	    int accuracyDelta = (int)( newLocation.getAccuracy() - currentBestLocation.getAccuracy() );
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

	    // Check if the old and new location are from the same provider
	    boolean isFromSameProvider = isSameProvider( newLocation.getProvider(), currentBestLocation.getProvider() );

	    // Determine location quality using a combination of timeliness and accuracy
	    if ( isMoreAccurate ) {
	        return newLocation;
	    } else if ( isNewer && !isLessAccurate ) {
	        return newLocation; 
	    } else if ( isNewer && !isSignificantlyLessAccurate && isFromSameProvider ) {
	        return newLocation;
	    }
	    return currentBestLocation;
	}

	/**
	 * Two null provider names count as the same; a null and a non-null name do not.
	 */
	private boolean isSameProvider( String provider1, String provider2 ) {
	    if ( provider1 == null ) {
	        return provider2 == null;
	    }
	    return provider1.equals( provider2 );
	}
	
	/**
	 * 位置更新监听，收到位置后保存坐标并停止更新
	 */
	public final LocationListener listener = new LocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
		}

		@Override
		public void onProviderEnabled(String s) {
			String TAG = "InstaMagApplication";
			Log.v(TAG,TAG+" : onProviderEnabled");
		}

		@Override
		public void onProviderDisabled(String s) {
			String TAG = "InstaMagApplication";
			Log.v(TAG,TAG+" : onProviderDisabled");
		}

		@Override
		public void onLocationChanged(Location location) {
			String TAG = "CollageLabApplication";
			Log.v(TAG,TAG+" : onLocationChanged");
			if (location != null) {
				CollageLabApplication.geometry.setLocationLat(location.getLatitude());
				CollageLabApplication.geometry.setLocationLon(location.getLongitude());
				CollageLabApplication.haveRequestLocation = true;
			}
			// Updates are removed even when the delivered location is null.
			mLocationManager.removeUpdates(listener);
		}
	};
	
	/**
	 * Reverse-geocodes the given coordinates in the device locale's language. Results come back
	 * through the callbacks below, and only a single non-null item reaches updateDecorateLocation.
	 */
	private void requestLocationByGeometry(Geometry geometry) {
		ValidateAddress address = new ValidateAddress(this, new GeocoderListener() {

			@Override
			public void onConnectionFailed() {

			}

			@Override
			public void onAddressZeroResult() {
			}

			@Override
			public void onAddressGotStatus(GeocodingStatus status) {
				Log.v(TAG, TAG+" onAddressGotStatus");
			}

			@Override
			public void onAddressGotResults(GeocoderResult result) {
				Log.v(TAG, TAG+" onAddressGotResults");
				if (result != null) {
					Log.v(TAG, TAG+" onAddressGotResults"
							+ result.getItems().size());
				}
			}

			@Override
			public void onAddressGotResult(GeocoderItem result) {
				// Only a non-null single result replaces the shared
				// CollageLabApplication.geocoderItem. The other callbacks only log or do nothing.
				if (result != null) {
					updateDecorateLocation(result);
				}
			}

			@Override
			public void onAddressGotFailedStatus(String message) {
			}
		});
		GeocoderOptions mGeocoderOptions = new GeocoderOptions();
		mGeocoderOptions.setLanguage(GeocodingLanguageFactory
				.getGeocodingLanguageByLocale());

		address.setGeocoderOptions(mGeocoderOptions);
		address.validate(geometry.getLocationLat(), geometry.getLocationLon());
	}
	/**
	 * Replaces the shared geocoder item, so the most recent callback wins.
	 */
	private void updateDecorateLocation(GeocoderItem placemark) {
		Log.v(TAG, TAG+" updateDecorateLocation dateTime:" + dateTime);
		Log.v(TAG,TAG+ " updateDecorateLocation Location:" + placemark.getFormattedAddress());
		CollageLabApplication.geocoderItem = placemark;
	}
	/** 首先判断是否按下，否，设置退出标志，两秒后自动取消退出标志*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// The first back press only sets isExit and skips super, so the default back handling does
		// not run. A second press within 2000 ms reaches super.onKeyDown; any other key goes
		// straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isExit) {
			isExit = true;
			// The Handler is created on the calling thread's looper, here the UI thread, so isExit
			// is reset on the same thread that reads it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
			
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	
	private String getVersion() {
		String version = null;// 版本号
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// 获取本应用的包信息
		PackageInfo packInfo;
		try {
			// Looks up this app's own package with no extra flags; versionName is the label shown
			// on screen.
			packInfo = packageManager.getPackageInfo(getApplication().getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	protected void loadCommonAdView() {
	
		// Without a usable WebView or a connection no ad is made, so adCommonView and wm stay null
		// and onDestroy skips removal.
		if (SysInfoUtil.isWebViewMayNotOpen(this) == true) {
			return;
		}
		if (!SysInfoUtil.isConnectingToInternet(this)) {
			return;
		}
		try {
			adCommonView = new AdView(
					this.getApplicationContext());
			adCommonView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adCommonView.setAdSize(AdSize.BANNER);

			AdRequest adRequest = new AdRequest.Builder().build();
			adCommonView.loadAd(adRequest);
			
			// "window" is the value of Context.WINDOW_SERVICE; the application context is used so
			// the window is not tied to this activity's token.
			wm = (WindowManager) this.getApplicationContext().getSystemService("window");  
			// The params object comes from the application and is changed in place, so these
			// settings persist there.
			wmParams = ((CollageLabApplication)this.getApplication()).getMywmParams();	
			// A system-alert window floats above other windows. If addView throws, the catch logs
			// it and CollageLabApplication.adView is not assigned.
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

			wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.gravity =  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

			wmParams.x = 0;
			wmParams.y = 0;

			// 320 × 50 dp is the size of AdSize.BANNER, converted to pixels for this screen.
			wmParams.width = ScreenInfoUtil.dip2px(this, 320);
			wmParams.height = ScreenInfoUtil.dip2px(this, 50);
			
			wm.addView(adCommonView, wmParams);
			// Published in a static field so onPause can hide it; it starts invisible.
			CollageLabApplication.adView=adCommonView;
			CollageLabApplication.adView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Configures the rating dialog's texts, then the launch thresholds, and init() runs after both
	 * are set. Any exception is logged and the prompt is skipped.
	 */
	protected void loadRateUs(int days, int launchTimes){		
		try {
			int isOk = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
			if(isOk == ConnectionResult.SUCCESS){
				AppRate ar = new AppRate(this);
				ar.setMessage(getString(R.string.rate_msg));
				ar.setBtOkText(getString(R.string.rate_ok));
				ar.setBtCancelText(getString(R.string.rate_dismiss));
				ar.setBtContactUs(getString(R.string.rate_contactus));
				ar.setTitle(getString(R.string.rate_title));
			
				ar.setMinDaysUntilPrompt(days).setMinLaunchesUntilPrompt(launchTimes).init();
				
				ar.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the neutral button's response opens the feedback flow; other
						// responses are left to AppRate.
						if(which==DialogInterface.BUTTON_NEUTRAL) {
							feedback.startFeedback();
						}
					}
				});
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}		
	}
}
