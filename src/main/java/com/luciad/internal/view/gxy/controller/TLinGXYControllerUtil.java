package com.luciad.internal.view.gxy.controller;

import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.controller.ALcdGXYSmartController;

/**
 * Util class to simplify working with {@link ILcdGXYController controllers}.
 */
public class TLinGXYControllerUtil {

  /**
   * Static helpers only; not meant to be instantiated.
   */
  private TLinGXYControllerUtil() {
  }

  /**
   * De-activates a smart {@link ALcdGXYSmartController controller} by clearing its pan and zoom keys.
   * @param aController the controller; ignored if it is not a smart controller.
   */
  public static void deactivateSmartController(ILcdGXYController aController) {
    if (aController instanceof ALcdGXYSmartController) {
      ALcdGXYSmartController controller = (ALcdGXYSmartController) aController;
      // Each action is cleared both as characters and as key codes, so no key binding for it is
      // left behind.
      controller.setLeftPanChars(null);
      // The cast selects the int[][] overload; a bare null would be an ambiguous call.
      controller.setLeftPanCodes((int[][]) null);
      controller.setRightPanChars(null);
      controller.setRightPanCodes((int[][]) null);
      controller.setUpPanChars(null);
      controller.setUpPanCodes((int[][]) null);
      controller.setDownPanChars(null);
      controller.setDownPanCodes((int[][]) null);
      controller.setZoomInChars(null);
      controller.setZoomInCodes((int[][]) null);
      controller.setZoomOutChars(null);
      controller.setZoomOutCodes((int[][]) null);
    }
  }
}
