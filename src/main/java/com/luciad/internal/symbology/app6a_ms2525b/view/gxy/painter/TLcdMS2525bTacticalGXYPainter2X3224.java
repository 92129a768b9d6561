package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Line painter for symbols with two parallel lines drawn between two specified location points.
 */
class TLcdMS2525bTacticalGXYPainter2X3224 extends TLcdMS2525bTacticalGXYPainter2X2524 {

  public TLcdMS2525bTacticalGXYPainter2X3224() {
  }

  @Override
  public void paintLine(Graphics aGraphics,
                            int aMode,
                            ILcdPointList aILcdPointList,
                            double aDistanceOfRefPointsToLineInMM,
                            ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    int i, j;
    ILcdModelXYWorldTransformation aModelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    int[] p = null;
    try {
      // Any exception or a null result skips painting without a message.
      p = computeLineGeometry(aILcdPointList, aDistanceOfRefPointsToLineInMM, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (Exception ex) {
      p = null;
    }
    if (p == null) return;
    int dx = p[0];   // X difference between start and end point.
    int dy = p[1];   // Y difference between start and end point.
    double angle = TLinSymbologyPainterUtility.calculatePolarAngle(dx, dy);   // Calculate the angle between start and end point.
    aGraphics.translate(p[2], p[3]);  // Start drawing at the starting point.
    ((Graphics2D) aGraphics).rotate(angle);  // Align the x axis with the line between the points.
    // p[4] is the distance of each line from the axis, and p[5] is the length along it.
    i = p[4];
    j = p[5];
    if (i < 0) i = -i;  // No negative distances possible.
    ((Graphics2D) aGraphics).setStroke(lineStroke);
    aGraphics.drawLine(0, -i, j, -i);  // Line at distance "i" above the line between the two anchor points.
    aGraphics.drawLine(0, i, j, i);    // Line at distance "i" below the line between the two anchor points.
  }

}
