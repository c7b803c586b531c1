package com.galtevel.avalidations;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
