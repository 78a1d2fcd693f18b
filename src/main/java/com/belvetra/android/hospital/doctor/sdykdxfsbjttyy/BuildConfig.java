package com.belvetra.android.hospital.doctor.sdykdxfsbjttyy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
