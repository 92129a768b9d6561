package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Class TLcdMS2525bTacticalGXYPainter2X2533 : MIL-STD-2525b
 * tactics graphics painting logic for a line graphic
 * defined by three points.
 */
class TLcdMS2525bTacticalGXYPainter2X2533 extends ALcdMS2525bGXYLineFreeTPainter {
  /**
   * Paints the graphic when the point list holds exactly three points.
   * @param aGraphics        the <code>Graphics</code> object to draw with.
   * @param aMode            the painter mode.
   */
  @Override
  public void paintPoints(Graphics aGraphics,
                int aMode,
                ILcdGXYContext aILcdGXYContext,
                ILcdPointList aILcdPointList) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation model2world = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view2world = aILcdGXYContext.getGXYViewXYWorldTransformation();

    // Any other point count paints nothing, so a graphic still being created with one or two
    // points stays invisible.
    if (aILcdPointList.getPointCount() == 3) {
      ILcdPoint p1 = aILcdPointList.getPoint(0);
      ILcdPoint p2 = aILcdPointList.getPoint(1);
      ILcdPoint p3 = aILcdPointList.getPoint(2);

      pen.drawLine(p2, p3, model2world, view2world, aGraphics);
      // The return value is used as polar coordinates: index 0 is a length in pixels and index 1
      // an angle in radians.
      double[] rTheta = drawBackSideFlags(p2, p3, p1, 15, model2world, view2world, pen, aGraphics);
      pen.moveTo(p2,model2world,view2world);
      // The arrow starts halfway along that vector from p2, for example a length of 40 at angle 0
      // starts it 20 pixels to the right of p2.
      Point middle = new Point((int) (pen.getX() + Math.cos(rTheta[1]) * rTheta[0] / 2),
                               (int)(pen.getY() + Math.sin(rTheta[1]) * rTheta[0] / 2));
      pen.moveTo(middle.x, middle.y, model2world, view2world);
      pen.drawLineTo(p1, model2world, view2world, aGraphics);
      // Must follow drawLineTo, because the arrow head takes its tip from the pen position, which
      // is then at p1.
      drawArrowHead(middle, pen.getX(), pen.getY(), 6, false, aGraphics);
    }
  }
}
