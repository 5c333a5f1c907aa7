package com.welrozo.racing;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
