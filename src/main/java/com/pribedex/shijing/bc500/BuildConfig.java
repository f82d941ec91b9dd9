package com.pribedex.shijing.bc500;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
