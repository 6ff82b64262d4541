package com.gartelin.yitu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
