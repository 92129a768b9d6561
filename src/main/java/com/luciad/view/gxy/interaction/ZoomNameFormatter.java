package com.luciad.view.gxy.interaction;

import com.luciad.util.ILcdFormatter;
import com.luciad.view.graphics.GXYInteraction;

/**
 * Simple object formatter that formats an interaction by its name.
 */
class ZoomNameFormatter implements ILcdFormatter {
  /**
   * Any other object is formatted through string concatenation, so null gives "null".
   */
  @Override
  public synchronized String format(Object obj) {
    if (obj instanceof GXYInteraction) {
      return ((GXYInteraction) obj).getName();
    } else {
      return obj + "";
    }
  }
}
