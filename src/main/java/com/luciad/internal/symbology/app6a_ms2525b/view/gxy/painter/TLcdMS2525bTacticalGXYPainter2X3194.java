/*
 * Paints a double-edged line band and then a second band of the same length and width that crosses
 * it at its midpoint. The first band's position and angle come from the inherited
 * computeLineGeometry, and the crossing band reuses that same rotated frame.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X3194 extends TLcdMS2525bTacticalGXYPainter2X2524 {

  public TLcdMS2525bTacticalGXYPainter2X3194() {
  }

  @Override
  public void paintLine(Graphics gg, int aMode, ILcdPointList points, double width, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation aModelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    int params[] = null;

    try {
      // A failure in the geometry step is swallowed, and nothing is drawn.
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
    gg.translate(params[2], params[3]);
    ((Graphics2D)gg).rotate(angle);
    int halfWidth = params[4];
    int length = params[5];

    ((Graphics2D)gg).setStroke(getStroke());
    gg.drawLine(0, -halfWidth, length, -halfWidth);
    gg.drawLine(0, halfWidth, length, halfWidth);

    // The origin moves to the band's midpoint and the frame turns a further 135 degrees back. For
    // length 100, the crossing edges run from x = -50 to x = 50, centred on the midpoint and at
    // 135 degrees to the first band.
    gg.translate(length/2, 0);
    ((Graphics2D)gg).rotate(-(3*Math.PI/4));

    gg.drawLine(-length/2, -halfWidth, length/2, -halfWidth);
    gg.drawLine(-length/2, halfWidth, length/2, halfWidth);
  }
}
