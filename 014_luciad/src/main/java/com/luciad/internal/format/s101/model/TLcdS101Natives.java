package com.luciad.internal.format.s101.model;

import com.luciad.internal.natives.NativeLibraryLoader;

public class TLcdS101Natives {
  private TLcdS101Natives() {
  }

  /**
   * Load all native libraries.
   */
  public static void loadNativeLibraries() {
    // Loaded in this order; any load failure is rethrown unchecked.
    try {
      NativeLibraryLoader.loadLibrary("lcd_s101_util");
      NativeLibraryLoader.loadLibrary("lcd_s101_iso8211");
      NativeLibraryLoader.loadLibrary("lcd_s101_core");
      NativeLibraryLoader.loadLibrary("lcd_s101_java_binding");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
