package com.torvotra.nc;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
