package com.torbenex.numb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
