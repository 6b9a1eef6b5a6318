package com.miribex.lib.recommend.local;

import com.miribex.lib.packages.AppPackages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The maker's apps that a host app recommends: all of them but the host itself.
 */
public class RecAppPacks {

	public static List<String> getPackages(String hostPackageName) {
		List<String> packs = new ArrayList<String>(Arrays.asList(AppPackages.instasquarePackage,
				AppPackages.lidowPackage, AppPackages.blendpicPackage, AppPackages.photomirrorPackage,
				AppPackages.instaboxPackage));
		packs.remove(hostPackageName);
		return packs;
	}
}
