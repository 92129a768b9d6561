/*
 * Holds one TLcdAPP6AObjectIconProvider, created when the class initializes, and returns that same
 * instance to every caller.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;

class APP6AIconProviderHolder {
  static TLcdAPP6AObjectIconProvider iconProvider = new TLcdAPP6AObjectIconProvider();

  public static TLcdAPP6AObjectIconProvider getIconProvider() {
    return iconProvider;
  }
}
