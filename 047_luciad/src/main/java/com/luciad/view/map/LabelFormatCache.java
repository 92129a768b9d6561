/*
 * Grid label renderer over a shared style map that turns label values into text using
 * XYGridLabels.formatSubLabel with the format of the label's own style.
 */
package com.luciad.view.map;

import com.luciad.internal.view.adaptivegrid.ScaleRangeMap;
import com.luciad.internal.view.grid.label.GridLabelRenderer;
import com.luciad.internal.view.grid.cache.LabelStyle;
import com.luciad.internal.view.grid.xy.XYGridLabels;
import com.luciad.internal.view.grid.xy.XYGridStyleTarget;

class LabelFormatCache extends GridLabelRenderer<XYGridStyleTarget> {
  final ElementPainter owner;

  LabelFormatCache(ElementPainter painter, ScaleRangeMap cache) {
    super(cache);
    owner = painter;
  }

  @Override
  protected String formatValue(Object o, LabelStyle labelStyle) {
    return XYGridLabels.formatSubLabel(o, labelStyle.getFormat());
  }
}
