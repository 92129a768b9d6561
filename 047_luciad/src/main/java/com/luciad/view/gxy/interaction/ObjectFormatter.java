package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.ILcdGXYLayer;

interface ObjectFormatter {
  /**
   * Returns the label of the popup menu item for the given object of the given layer.
   */
  public String formatObject(Object aObject, ILcdGXYLayer aLayer);

}
