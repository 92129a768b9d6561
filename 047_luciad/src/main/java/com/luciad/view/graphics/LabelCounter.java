package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
/**
 * Counts labels for an object in a label context.
 */
public interface LabelCounter {

  /**
   * Returns the number of labels.
   *
   * @param labelPainter the label painter
   * @param labelContext the label context
   *
   * @return the number of labels
   */
  int countLabels(Object labelPainter, ILcdGXYContext labelContext);
}
