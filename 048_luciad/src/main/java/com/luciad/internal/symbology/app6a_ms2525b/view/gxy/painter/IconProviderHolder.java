/*
 * Holds one MS2525b object icon provider, created when the class loads, which the static getter
 * returns to every caller.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;

class IconProviderHolder {
  static TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();

  public static TLcdMS2525bObjectIconProvider getIconProvider() {
    return iconProvider;
  }
}
