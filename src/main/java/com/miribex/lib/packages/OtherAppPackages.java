/*
 * Holds package ids of other apps as constants; ShareToFacebook, for one, passes its id to
 * ShareToApp, which checks that the app is installed before sending.
 */
package com.miribex.lib.packages;

/**
 * Package ids of the apps the share screen sends images to.
 */
public class OtherAppPackages {
	public static final String facebookPackage = "com.facebook.katana";
	public static final String instagramPackage = "com.instagram.android";
	public static final String twitterPackage = "com.twitter.android";
	public static final String linePackage = "jp.naver.line.android";
	public static final String tumblrPackage = "com.tumblr";
	public static final String qqPackage = "com.tencent.mobileqq";
	public static final String weiboPackage = "com.sina.weibo";
	public static final String qzonePackage = "com.qzone";
}
