/*
 * Builds a per-app caption tag and passes images, as bitmaps or URIs, to ShareToApp for the
 * package in OtherAppPackages.weiboPackage, using the "sharewb" label. Its tag fields and
 * caesarApp are static state kept apart from ShareToInstagram's, and only this class's own initTag
 * fills them. getDefaultTag calls initTag lazily while caesarApp is null. Both share methods call
 * getDefaultTag on every share, so the first share is the one that triggers the resource reads.
 */
package com.miribex.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miribex.lib.packages.AppPackages;
import com.miribex.lib.packages.OtherAppPackages;
import com.miribex.lib.sysutillib.R;

public class ShareToWeibo {
	   /**
	    * Each tag field stays null until initTag runs, so read the fields only after getDefaultTag
	    * has been called once.
	    */
	   public static String instasquareTag;
	   public static String instashapeTag;
	   public static String instaboxTag;
	   public static String instamirrorTag;
	   public static String instapopartTag;
	   public static String instabokenTag;
	   public static String instagridTag;
	   public static String instacollageTag;
	   public static String instatouchTag;
	   public static String photomirrorTag;
	   /**
	    * Set by initTag before the tag fields, and tested for null as the sign that initialization
	    * has not happened yet.
	    */
	   public static String caesarApp;
	   public static String instaframeTag;
	   public static String instafaceTag;
		
		public static String instasplitTag;
		public static String blendpicTag;
		public static String instafaceoffTag;
		public static String lidowTag;
		public static String piceditorTag;
		public static String faceproTag;
		public static String squarepicTag;

		public static String xcollageTag;

		/**
		 * Unlike ShareToInstagram's tags, each name here is closed by a second '#', so with a
		 * made-with string M the instagrid tag is "(M#instagrid#)".
		 */
		private static void initTag(Context context) {
		    caesarApp = context.getResources().getString(R.string.tag_app_from) + "@samplestudio ";
		    String maketag = context.getResources().getString(R.string.tag_made_with);
		    instasquareTag = "("+maketag+"#instasquare#)";
	        instashapeTag = "("+maketag+"#instashape#)";
	        instaboxTag = "("+maketag+"#instabox#)";
	        instapopartTag = "("+maketag+"#instapopart#)";
	        instabokenTag = "("+maketag+"#instaboken#)";
	        instagridTag = "("+maketag+"#instagrid#)";
	        instamirrorTag = "("+maketag+"#instamirror#)";
	        instacollageTag = "("+maketag+"#instacollage#)";
	        instatouchTag = "("+maketag+"#instatouch#)";
	        photomirrorTag = "("+maketag+"#photomirror#)";
	        instaframeTag = "("+maketag+"#instaframe#)";
	        instafaceTag = "("+maketag+"#instaface#)";
			instasplitTag = "("+maketag+"#instasplit#)";
			blendpicTag = "("+maketag+"#blendpic#)";
			instafaceoffTag = "("+maketag+"#instafaceoff#)";
			lidowTag = "("+maketag+"#lidow#)";
			piceditorTag = "("+maketag+"#piceditor#)";
			faceproTag = "("+maketag+"#facepro#)";
			squarepicTag = "("+maketag+"#squarepic#)";

			xcollageTag = "("+maketag+"#xcollage#)";

	    }

		/**
		 * Returns the tag for the running app's package with caesarApp appended. Packages without
		 * a branch below get "".
		 */
		public static String getDefaultTag(Activity act){
			String localPkg = act.getPackageName();
			// Once caesarApp is set, initTag is never called again, so the tags keep the resource
			// strings read on that first call.
			if(caesarApp == null)initTag(act);
			if(localPkg.equals(AppPackages.instasquarePackage)){
				return instasquareTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instashapePackage)){
				return instashapeTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instaboxPackage)){
				return instaboxTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instapopartPackage)){
				return instapopartTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instabokenPackage)){
				return instabokenTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instagridPackage)){
				return instagridTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instamirrorPackage)){
				return instamirrorTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instacollagePackage)){
				return instacollageTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instatouchPackage)){
				return instatouchTag+caesarApp;
			}else if(localPkg.equals(AppPackages.photomirrorPackage)){
				return photomirrorTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instaframePackage)){
				return instaframeTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instafacePackage)){
				return instafaceTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instasplitPackage)){
				return instasplitTag+caesarApp;
			}else if(localPkg.equals(AppPackages.blendpicPackage)){
				return blendpicTag+caesarApp;
			}else if(localPkg.equals(AppPackages.instafaceoffPackage)){
				return instafaceoffTag+caesarApp;
			}else if(localPkg.equals(AppPackages.lidowPackage)){
				return lidowTag+caesarApp;
			}else if(localPkg.equals(AppPackages.piceditorPackage)){
				return piceditorTag+caesarApp;
			}else if(localPkg.equals(AppPackages.faceproPackage)){
				return faceproTag+caesarApp;
			}else if(localPkg.equals(AppPackages.squarepicPackage)){
				return squarepicTag+caesarApp;
			}else if(localPkg.equals(AppPackages.xcollagePackage)){
				return xcollageTag+caesarApp;
			}else{
				return "";
			}
		}

		  /**
		   * Performs no null or recycled check on the bitmap; it is handed to ShareToApp as is,
		   * with the tag from getDefaultTag.
		   */
		  public static void shareImage(Activity activity, Bitmap bitmap) {
              ShareToApp.shareImage(activity, OtherAppPackages.weiboPackage, "sharewb",
                      getDefaultTag(activity), bitmap);
		  }

		  /**
		   * Works like shareImage but passes a URI that already points at the image, so nothing is
		   * drawn or saved here.
		   */
		  public static void shareImageFromUri(Activity activity, Uri bmUri) {
				ShareToApp.shareImageFromUri(activity, OtherAppPackages.weiboPackage, "sharewb",
				            getDefaultTag(activity), bmUri);
		  }

}
