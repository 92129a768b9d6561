package com.luciad.internal.format.s101.model;

import com.luciad.internal.nut.TLinLibraryLoader;

public class TLcdS101Natives {
  private TLcdS101Natives() {
  }

  /**
   * Load all native libraries.
   */
  public static void loadNativeLibraries() {
    // Loaded in this order; any load failure is rethrown unchecked.
    try {
      TLinLibraryLoader.loadLibrary("lcd_s101_util");
      TLinLibraryLoader.loadLibrary("lcd_s101_iso8211");
      TLinLibraryLoader.loadLibrary("lcd_s101_core");
      TLinLibraryLoader.loadLibrary("lcd_s101_java_binding");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
