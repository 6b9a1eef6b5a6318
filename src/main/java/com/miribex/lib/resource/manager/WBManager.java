package com.miribex.lib.resource.manager;

import com.miribex.lib.resource.WBRes;

/**
 * An ordered list of resources.
 */
public interface WBManager {
    int getCount();

    WBRes getRes(int pos);

    WBRes getRes(String name);

    boolean isRes(String name);
}
