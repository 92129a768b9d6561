/*
 * Paints a line symbol as two parallel edges of equal style, both drawn with getStroke(). The
 * graphics is moved to the start point and rotated along the direction that the inherited
 * computeLineGeometry supplies.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X3193 extends TLcdMS2525bTacticalGXYPainter2X2524 {

  public TLcdMS2525bTacticalGXYPainter2X3193() {
  }

  @Override
  public void paintLine(Graphics gg, int aMode, ILcdPointList points, double width, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation aModelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    int params[] = null;

    try {
      // Any exception, like a null result, leaves the symbol unpainted.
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
    // In the rotated frame the line runs from x = 0 to x = length, and the edges sit at y =
    // -halfWidth and y = +halfWidth.
    gg.translate(params[2], params[3]);
    ((Graphics2D)gg).rotate(angle);
    int halfWidth = params[4];
    int length = params[5];

    ((Graphics2D)gg).setStroke(getStroke());
    gg.drawLine(0, -halfWidth, length, -halfWidth);
    gg.drawLine(0, halfWidth, length, halfWidth);
  }

}
