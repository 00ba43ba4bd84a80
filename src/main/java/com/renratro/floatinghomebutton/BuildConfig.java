package com.renratro.floatinghomebutton;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
