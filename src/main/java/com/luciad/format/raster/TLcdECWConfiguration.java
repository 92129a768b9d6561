/*
 * Static entry points that hand cache limits straight to the native ECW library; the private
 * constructor keeps the class from being instantiated.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.nativesdk.ECWLibrary;

/**
 * The settings of the native ECW SDK that {@link TLcdECWModelDecoder} reads with: the limits of its
 * cache of decoded blocks.
 */
public final class TLcdECWConfiguration {

  private TLcdECWConfiguration() {
  }

  /**
   * @param aMaximumCacheSize the memory (in bytes) that the SDK may use for its cache
   */
  public static void setMaximumCacheSize(int aMaximumCacheSize) {
    // Forwarded unchanged with no range check here, and not tied to any one decoder instance.
    ECWLibrary.setMaximumCacheSize(aMaximumCacheSize);
  }

  /**
   * @param aMaximumCacheFiles the number of files that the SDK may keep open
   */
  public static void setMaximumCacheFiles(int aMaximumCacheFiles) {
    ECWLibrary.setMaximumCacheFiles(aMaximumCacheFiles);
  }
}
