package com.miribex.lib.packages;

/**
 * Package ids of the maker's apps, and the start activities the recommend list opens.
 */
public class AppPackages {
	public static final String instasquarePackage = "com.miribex.instasquare";
	public static final String instashapePackage = "com.miribex.instashape";
	public static final String instaboxPackage = "com.miribex.styleinstabox";
	public static final String instapopartPackage = "com.miribex.instapopart";
	public static final String instabokenPackage = "com.miribex.instaboken";
	public static final String instagridPackage = "com.miribex.instagrid";
	public static final String instamirrorPackage = "com.miribex.instamirror";
	public static final String instacollagePackage = "com.miribex.instacollage";
	public static final String instatouchPackage = "com.miribex.instatouch";
	public static final String photomirrorPackage = "com.miribex.stylephotomirror";
	public static final String instaframePackage = "com.miribex.instaframe";
	public static final String instafacePackage = "com.miribex.instaface";
	public static final String instasplitPackage = "com.miribex.instasplit";
	public static final String blendpicPackage = "com.miribex.instablend";
	public static final String instafaceoffPackage = "com.miribex.instafaceoff";
	public static final String lidowPackage = "com.miribex.PhotoFeeling";
	public static final String piceditorPackage = "com.miribex.piceditor";
	public static final String faceproPackage = "com.miribex.facepro";
	public static final String squarepicPackage = "com.miribex.squarepic";
	// this app (X-Collage)
	public static final String xcollagePackage = "com.miribex.collagelab";

	public static final String instasquareStartPage = "com.miribex.instasquare.activity.HomeActivity";
	public static final String lidowStartPage = "com.miribex.PhotoFeeling.activity.startpage.StartPageActivity";
	public static final String blendpicStartPage = "com.miribex.instablend.activity.HomeActivity";
	public static final String photomirrorStartPage = "com.miribex.mirror.activity.HomeActivity";
	public static final String instaboxStartPage = "com.miribex.styleinstabox.activity.MainActivity";

	/**
	 * Name used for save folders and file prefixes: "CollageLab" for this app, else the last part
	 * of the package id, so it is never null and safe in a file name.
	 */
	public static String getAppName(String packageName) {
		if (xcollagePackage.equals(packageName)) {
			return "CollageLab";
		}
		return packageName.substring(packageName.lastIndexOf('.') + 1);
	}
}
