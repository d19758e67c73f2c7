package com.zenviRia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
