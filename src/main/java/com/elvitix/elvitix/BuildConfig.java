package com.elvitix.elvitix;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
