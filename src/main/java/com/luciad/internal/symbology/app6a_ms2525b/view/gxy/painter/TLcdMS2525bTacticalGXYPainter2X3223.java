package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Line painter whose symbols consist of a horizontal line with an arrow head at each end.
 */
class TLcdMS2525bTacticalGXYPainter2X3223 extends ALcdMS2525bGXYLineIPainter {

  public TLcdMS2525bTacticalGXYPainter2X3223() {
    super(10);
  }

  @Override
  public void drawSegment(Graphics aGraphics,
                              int aLineSegmentLength,
                              ILcdGXYContext aContext,
                              boolean aFirstSegment,
                              boolean aInvertRotation,
                              double aAngle,
                              ILcdModelXYWorldTransformation aModelToWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());
    aGraphics.drawLine(0, 0, aLineSegmentLength, 0);
    // The 8 px arrow head tips at the end of the line and opens back along it.
    int[] x = {aLineSegmentLength, aLineSegmentLength - 8, aLineSegmentLength - 8};
    int[] y = {0, -8, 8};
    aGraphics.fillPolygon(x, y, 3);
    x[0] = 0; // Same arrow head at the start of the line, pointing the other way.
    x[1] = 8;
    x[2] = 8;
    aGraphics.fillPolygon(x, y, 3);
  }

}
