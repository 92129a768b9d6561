/*
 * Formats a GXY layer as its label text; an object that is not an ILcdGXYLayer makes the cast
 * throw ClassCastException.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.util.ILcdFormatter;

/**
 * Used by a {@link LayerViewFitter}.
 */
class LayerLabelFormatter implements ILcdFormatter {
  final LayerViewFitter owner;

  LayerLabelFormatter(LayerViewFitter owner) {
    this.owner = owner;
  }

  @Override
  public String format(Object object) {
    return ((ILcdGXYLayer)object).getLabel();
  }
}
