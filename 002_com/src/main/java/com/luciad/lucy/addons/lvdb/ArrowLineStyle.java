/*
 * Extends the standard line style so that, once the inherited setup has prepared the graphics, the
 * stroke can be wrapped in an h that carries a cap code for the chosen arrows. When neither arrow
 * flag is set, the stroke from the superclass is left unchanged. LvdbStyleProvider2 builds one of
 * these for each stroked line.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A line style which enables arrows for line painters
 */
class ArrowLineStyle extends TLcdG2DLineStyle {
  private boolean hasStartArrow;
  private boolean hasEndArrow;

  ArrowLineStyle(boolean startArrow, boolean endArrow) {
    hasStartArrow = startArrow;
    hasEndArrow = endArrow;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aContext) {
    super.setupGraphics(aGraphics, aObject, aMode, aContext);
    if (hasEndArrow || hasStartArrow) {
      // This cast only works if the Graphics is a Graphics2D and the stroke set by the superclass
      // is a BasicStroke.
      BasicStroke bs = (BasicStroke) ((Graphics2D) aGraphics).getStroke();

      // Set correct end /start cap
      int endCap;
      if (hasStartArrow && hasEndArrow) {
        endCap = 3;
      } else if (hasStartArrow) {
        endCap = 1;
      } else {
        endCap = 2;
      }

      ((Graphics2D) aGraphics).setStroke(new com.luciad.internal.view.gxy.h(bs, endCap));
    }
  }
}
