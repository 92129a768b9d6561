package com.luciad.internal.format.raster.nativesdk;

import java.io.IOException;

/**
 * Stand-in for the native MrSID decoding SDK (a proprietary native library that neither Maven Central
 * nor Debian serves; Debian's GDAL is built without it). It refuses to open files: no MrSID image can be
 * read in this build.
 */
public final class MrSIDLibrary {

  private MrSIDLibrary() {
  }

  public static NativeRasterImage open(String aFileName) throws IOException {
    throw new IOException("Cannot read " + aFileName + ": the native MrSID SDK is not available");
  }
}
