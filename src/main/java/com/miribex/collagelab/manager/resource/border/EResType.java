/*
 * Two values naming where a border's image files come from.
 */
package com.miribex.collagelab.manager.resource.border;

public enum EResType {
		ASSET,RES
	}
