/*
 * Builds a per-app caption tag and hands images to ShareToApp for the package in
 * OtherAppPackages.instagramPackage, using the "shareig" label. The public static tag fields start
 * null and are filled together by initTag. getDefaultTag calls initTag lazily the first time it
 * finds caesarApp null, so callers should read the fields only after getDefaultTag has run.
 * getDefaultTag picks the tag that matches the running app's package name and appends caesarApp.
 * The three-argument shareImage can route a non-square bitmap to AppPackages.instasquarePackage
 * when that app is installed, or else pad it to a square JPEG file and share that file by URI.
 */
package com.miribex.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.Toast;

import com.miribex.lib.io.BitmapIoCache;
import com.miribex.lib.otherapp.OtherApp;
import com.miribex.lib.packages.AppPackages;
import com.miribex.lib.packages.OtherAppPackages;
import com.miribex.lib.sysutillib.R;

import java.io.File;

public class ShareToInstagram {
    /**
     * Each tag field holds "(" + the tag_made_with string + "#name)" once initTag has run, and is
     * null before that.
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
     * caesarApp doubles as the initialization flag: getDefaultTag and the squared shareImage test
     * it for null to decide whether initTag must run.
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
	 * Reads both resource strings and sets every tag field in one pass; with a made-with string M,
	 * the instagrid tag becomes "(M#instagrid)".
	 */
	private static void initTag(Context context) {
	    caesarApp = context.getResources().getString(R.string.tag_app_from) +"@demostudio ";
	    String maketag = context.getResources().getString(R.string.tag_made_with);
	    instasquareTag = "("+maketag+"#instasquare)";
        instashapeTag = "("+maketag+"#instashape)";
        instaboxTag = "("+maketag+"#instabox)";
        instapopartTag = "("+maketag+"#instapopart)";
        instabokenTag = "("+maketag+"#instaboken)";
        instagridTag = "("+maketag+"#instagrid)";
        instamirrorTag = "("+maketag+"#instamirror)";
        instacollageTag = "("+maketag+"#instacollage)";
        instatouchTag = "("+maketag+"#instatouch)";
        photomirrorTag = "("+maketag+"#photomirror)";
        instaframeTag = "("+maketag+"#instaframe)";
        instafaceTag = "("+maketag+"#instaface)";

		instasplitTag = "("+maketag+"#instasplit)";

		blendpicTag = "("+maketag+"#blendpic)";

		instafaceoffTag = "("+maketag+"#instafaceoff)";

		lidowTag = "("+maketag+"#lidow)";

		piceditorTag = "("+maketag+"#piceditor)";

		faceproTag = "("+maketag+"#facepro)";
		squarepicTag = "("+maketag+"#squarepic)";

		xcollageTag = "("+maketag+"#xcollage)";
    }

	/**
	 * Compares the running package name against each AppPackages constant in turn and returns the
	 * first matching tag followed by caesarApp; an unmatched package yields "" without caesarApp,
	 * so ShareToApp then receives an empty caption.
	 */
	public static String getDefaultTag(Activity act){
		String localPkg = act.getPackageName();
		// initTag runs only while caesarApp is null, so later calls reuse the strings read on the
		// first call.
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
		}else {
			return "";
		}
	}

    public static void shareImage(Activity activity,Bitmap bitmap){
        // A null or recycled bitmap cannot be drawn or shared, so the user gets the no-image toast
        // instead.
        if(bitmap != null && !bitmap.isRecycled()){
            ShareToApp.shareImage(activity, OtherAppPackages.instagramPackage, "shareig", getDefaultTag(activity), bitmap);
        }else{
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The URI is passed to ShareToApp as given, with no check, along with the same tag the bitmap
     * path uses.
     */
    public static void shareImageFromUri(Activity activity,Uri bmUri){
        ShareToApp.shareImageFromUri(activity, OtherAppPackages.instagramPackage, "shareig", getDefaultTag(activity), bmUri);
    }

    /**
     * With squared false this is the two-argument shareImage. With squared true, a square bitmap
     * goes straight to the share target. A non-square bitmap either goes untouched to the
     * instasquare package with an empty tag, if that app is installed, or is padded to a square
     * first.
     */
    public static void shareImage(Activity activity,Bitmap bitmap,boolean squared){
    	if(caesarApp == null)initTag(activity);
        if(!squared){
            shareImage(activity,bitmap);
        }else{
            if(bitmap != null && !bitmap.isRecycled()){
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if(width != height){
                	if(OtherApp.isInstalled(activity, AppPackages.instasquarePackage)){
                		ShareToApp.shareImage(activity, AppPackages.instasquarePackage, "shareig", "", bitmap);
                	}else{
	                    Bitmap newbmp = null;
	                    try{
	                        // pad the image to a centred square on a white background
	                        int max = (width > height ? width :height);
	                        newbmp = Bitmap.createBitmap(max,max, Bitmap.Config.ARGB_8888);
	                        Canvas cv = new Canvas(newbmp);
	                        // Filling with white first keeps the padding bands opaque; a new
	                        // ARGB_8888 bitmap is otherwise transparent there.
	                        cv.drawColor(Color.WHITE);
	                        if(width > height){
	                      	  	cv.drawBitmap(bitmap, 0, (width-height)/2, new Paint());
	                        }else{
	                      	  	cv.drawBitmap(bitmap, (height-width)/2, 0, new Paint());
	                        }
	                        // The padded square is written as a JPEG under a name taken from the
	                        // app's package, and the returned file path is what gets shared.
	                        String filepath = BitmapIoCache.putJPG(AppPackages.getAppName(activity.getPackageName()), newbmp);
	                        // Recycled right after writing because only the file is needed from
	                        // here on; nulling it keeps the catch block from recycling it a second
	                        // time.
	                        newbmp.recycle();
	                        newbmp = null;
	                        // A null or empty path ends the call with nothing shared and no toast
	                        // shown.
	                        if ((filepath != null)&&(!filepath.equals(""))) {
	                            Uri uri = Uri.fromFile(new File(filepath));
	                            if(uri != null)
	                          	  	ShareToApp.shareImageFromUri(activity, OtherAppPackages.instagramPackage, "shareig", getDefaultTag(activity), uri);
	                        }
	                    }catch(Exception ex){
	                      	  	// Any exception while drawing, saving or sharing lands here: the
	                      	  	// padded bitmap is freed if it still exists and the save-failed
	                      	  	// toast is shown.
	                      	  	if(newbmp != null){
	                      		  	newbmp.recycle();
	                      	  	}
	                      	  	Toast.makeText(activity, activity.getResources().getString(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
	                    }
                	}
                }else{
                    ShareToApp.shareImage(activity, OtherAppPackages.instagramPackage, "shareig", getDefaultTag(activity), bitmap);
                }
            }else{
                Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            }
        }
    }

}
