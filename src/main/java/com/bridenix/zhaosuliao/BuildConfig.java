package com.bridenix.zhaosuliao;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
