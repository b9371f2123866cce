package com.zenterix.wk;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
