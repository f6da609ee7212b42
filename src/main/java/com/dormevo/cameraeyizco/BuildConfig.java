package com.dormevo.cameraeyizco;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
