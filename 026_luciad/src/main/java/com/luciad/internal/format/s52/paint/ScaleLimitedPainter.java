/*
 * Extends IconPainter so that painting, bounds and hit testing happen only when the view scale
 * passes a symbol-size test. The limit comes from setScaleLimit or, while that is NaN, from the
 * current object's attribute 133, and a missing attribute means no limit.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s57.S57Feature;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.EditableBounds;
import com.luciad.util.NoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

class ScaleLimitedPainter extends IconPainter {

  private static final int SCALE_LIMIT_ATTRIBUTE = 133;
  private double symbolSize;
  private double scaleLimit = Double.NaN;

  public void setSymbolSize(double symbolSize) {
    this.symbolSize = symbolSize;
  }

  public void setScaleLimit(double scaleLimit) {
    this.scaleLimit = scaleLimit;
  }

  public boolean isTouched(Graphics g, int iPattern, ILcdGXYContext aGXYContext) {
    return isWithinScaleLimit(aGXYContext) && super.isTouched(g, iPattern, aGXYContext);
  }

  public void boundsSFCT(Graphics g, int iPattern, ILcdGXYContext aGXYContext, EditableBounds aBounds) throws NoBoundsException {
    if (!isWithinScaleLimit(aGXYContext)) {
      // Outside the limit the object reports no bounds at all, not empty bounds.
      throw NoBoundsException.getInstance();
    }
    super.boundsSFCT(g, iPattern, aGXYContext, aBounds);
  }

  public void paint(Graphics g, int iPattern, ILcdGXYContext aGXYContext) {
    if (isWithinScaleLimit(aGXYContext)) {
      super.paint(g, iPattern, aGXYContext);
    }
  }

  public boolean isWithinScaleLimit(ILcdGXYContext aGXYContext) {
    double scaleLimit = this.scaleLimit;
    if (Double.isNaN(this.scaleLimit)) {   //no explicit limit: fall back to the feature's scale attribute
      // Requires the current object to be an S57Feature whenever no explicit limit is set.
      com.luciad.format.s57.S57Attribute attr = ((S57Feature) getObject()).getRecord().getAttribute(SCALE_LIMIT_ATTRIBUTE);
      if (attr != null) {
        scaleLimit = attr.getFloatValue();
      } else {
        scaleLimit = Double.POSITIVE_INFINITY;
      }
    }

    // Requires the view's world reference to be a TLcdGridReference.
    TLcdGridReference gridRef = (TLcdGridReference) aGXYContext.getGXYView().getXYWorldReference();
    // Worked example: symbolSize 2, view scale 0.5 and unit of measure 1 give 1000 * 2 / 0.5 =
    // 4000, so the icon shows only if the limit is at least 4000.
    return 1000.0 * symbolSize / (aGXYContext.getGXYView().getScale() / gridRef.getUnitOfMeasure()) <= scaleLimit;
  }
}
