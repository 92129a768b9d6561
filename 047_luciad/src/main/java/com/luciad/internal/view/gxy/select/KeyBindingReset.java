package com.luciad.internal.view.gxy.select;

import com.luciad.view.graphics.GXYInteraction;
import com.luciad.view.gxy.interaction.GXYControllerBase;

/**
 * Utility to clear the pan and zoom key bindings of an input mode.
 */
public class KeyBindingReset {

  private KeyBindingReset() {
  }

  /**
   * Resets the key bindings for some input mode. If the input mode is a
   * {@link GXYControllerBase}, its pan and zoom key bindings are emptied.
   *
   * @param aInputMode The input mode which may have custom key bindings
   */
  public static void resetKeys(GXYInteraction aInputMode) {
    // Input modes that are not a GXYControllerBase are left unchanged.
    if (aInputMode instanceof GXYControllerBase) {
      GXYControllerBase base = (GXYControllerBase) aInputMode;
      // Each direction has both a character binding and a key code binding, and both are set to
      // null.
      base.setLeftPanChars((char[]) null);
      base.setLeftPanCodes((int[]) null);
      base.setRightPanChars((char[]) null);
      base.setRightPanCodes((int[]) null);
      base.setUpPanChars((char[]) null);
      base.setUpPanCodes((int[]) null);
      base.setDownPanChars((char[]) null);
      base.setDownPanCodes((int[]) null);
      base.setZoomInChars((char[]) null);
      base.setZoomInCodes((int[]) null);
      base.setZoomOutChars((char[]) null);
      base.setZoomOutCodes((int[]) null);
    }
  }
}
