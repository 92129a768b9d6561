package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
/**
 * Provides a priority for a given label.
 */
public interface GXYLabelPriority {

  /**
   * Ranks one label of aObj, chosen by the two indices, within the given context.
   */
  int getPriority(Object aObj, int aIndex, int aIndex2, ILcdGXYContext aLabelContext);
}
