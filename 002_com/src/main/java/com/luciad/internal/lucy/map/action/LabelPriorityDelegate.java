/*
 * Gives label priorities by asking the label painter the layer uses for the object. getPriority
 * prefers the full LabelPriorityProvider, then the simple one, which ignores the index and try
 * count. getLabelPriority checks only the simple interface.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.LabelPriorityProvider;
import com.luciad.view.gxy.SimpleLabelPriorityProvider;

class LabelPriorityDelegate implements LabelPriorityProvider, SimpleLabelPriorityProvider {

  /**
   * Returned when the painter implements neither interface, including a null painter, since
   * instanceof is false for null.
   */
  private static final int DEFAULT_PRIORITY = 0;

  @Override
  public int getLabelPriority(Object aObject, ILcdGXYContext aLabelContext) {
    GXYLabelPainter labelPainter = aLabelContext.getGXYLayer().getGXYLabelPainter(aObject);
    if (labelPainter instanceof SimpleLabelPriorityProvider) {
      return ((SimpleLabelPriorityProvider) labelPainter).getLabelPriority(aObject, aLabelContext);
    }
    return DEFAULT_PRIORITY;
  }

  @Override
  public int getPriority(Object aObject, int aIndex, int aTryCount, ILcdGXYContext aLabelContext) {
    GXYLabelPainter labelPainter = aLabelContext.getGXYLayer().getGXYLabelPainter(aObject);
    if (labelPainter instanceof LabelPriorityProvider) {
      return ((LabelPriorityProvider) labelPainter).getPriority(aObject, aIndex, aTryCount, aLabelContext);
    } else if (labelPainter instanceof SimpleLabelPriorityProvider) {
      return ((SimpleLabelPriorityProvider) labelPainter).getLabelPriority(aObject, aLabelContext);
    }
    return DEFAULT_PRIORITY;
  }
}
