package com.luciad.internal.format.raster.nativesdk;

import java.io.IOException;

/**
 * Stand-in for the native ECW SDK (a proprietary native library that neither Maven Central nor Debian
 * serves; Debian's GDAL is built without it). It keeps the cache limits that the program configures,
 * and refuses to open files: no ECW image can be read in this build.
 */
public final class ECWLibrary {

  private static int sMaximumCacheSize = -1;
  private static int sMaximumCacheFiles = -1;

  private ECWLibrary() {
  }

  public static void setMaximumCacheSize(int aMaximumCacheSize) {
    sMaximumCacheSize = aMaximumCacheSize;
  }

  public static void setMaximumCacheFiles(int aMaximumCacheFiles) {
    sMaximumCacheFiles = aMaximumCacheFiles;
  }

  public static NativeRasterImage open(String aFileName) throws IOException {
    throw new IOException("Cannot read " + aFileName + ": the native ECW SDK is not available");
  }
}
