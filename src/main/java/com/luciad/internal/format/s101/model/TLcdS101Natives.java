package com.luciad.internal.format.s101.model;

import com.luciad.internal.format.s101.nativelib.S100Library;

/**
 * Loads the four native S-101 libraries in a fixed order and wraps any load failure in an
 * unchecked exception. The class cannot be instantiated.
 */
public class TLcdS101Natives {
  private TLcdS101Natives() {
  }

  /**
   * Load all native libraries.
   */
  public static void loadNativeLibraries() {
    try {
      S100Library.load("lcd_s101_util");
      S100Library.load("lcd_s101_iso8211");
      S100Library.load("lcd_s101_core");
      S100Library.load("lcd_s101_java_binding");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
