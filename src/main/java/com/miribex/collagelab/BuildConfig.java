package com.miribex.collagelab;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
