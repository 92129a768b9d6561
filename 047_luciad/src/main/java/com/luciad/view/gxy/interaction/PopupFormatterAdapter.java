package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * ObjectFormatter that delegates to the formatObject method
 * of the SwingPopupSelectionHandler for which it was created.
 */

class PopupFormatterAdapter implements ObjectFormatter {
  /**
   * Lets handleMouse format through the handler's overridable formatObject.
   */
  final SwingPopupSelectionHandler handler;

  PopupFormatterAdapter(SwingPopupSelectionHandler handler) {
    this.handler = handler;
  }

  @Override
  public String formatObject(Object obj, ILcdGXYLayer layer) {
    return handler.formatObject(obj, layer);
  }

}
