package com.peltevio.translator_;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
