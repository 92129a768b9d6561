/*
 * Formats an object as the label of a layer; any non-layer argument makes the cast throw.
 */
package com.luciad.model;

import com.luciad.util.ILcdFormatter;
import com.luciad.view.ILcdLayer;

class LabelFormatter implements ILcdFormatter {
  final LabelModel owner;

  LabelFormatter(LabelModel aModel) {
    owner = aModel;
  }

  @Override
  public String format(Object aObject) {
    return ((ILcdLayer) aObject).getLabel();
  }
}
