/*
 * Paints a line symbol as two parallel edges in view space, drawing the upper edge with
 * defaultStroke and the lower one with getStroke() so the two edges can look different. The
 * inherited computeLineGeometry supplies the geometry, and the graphics is moved and rotated so
 * the line runs along the positive x axis.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X3192 extends TLcdMS2525bTacticalGXYPainter2X2524 {

  public TLcdMS2525bTacticalGXYPainter2X3192() {
  }

  @Override
  public void paintLine(Graphics gg, int aMode, ILcdPointList points, double width, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation aModelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    int params[] = null;

    try {
      // Any exception from the geometry step is treated like a null result: the symbol is simply
      // not painted.
      params = computeLineGeometry(points, width, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (Exception ex) {
      params = null;
    }

    if (params == null) {
      return;
    }
    int dx = params[0];
    int dy = params[1];
    double angle = TLinSymbologyPainterUtility.calculatePolarAngle(dx, dy);
    // Entries 2 and 3 give the start point and entries 0 and 1 the direction, so after this x runs
    // along the line and ±halfWidth (entry 4) places each edge.
    gg.translate(params[2], params[3]);
    ((Graphics2D)gg).rotate(angle);
    int halfWidth = params[4];
    int length = params[5];

    ((Graphics2D)gg).setStroke(defaultStroke);
    gg.drawLine(0, -halfWidth, length, -halfWidth);

    ((Graphics2D)gg).setStroke(getStroke());
    gg.drawLine(0, halfWidth, length, halfWidth);
  }

}
