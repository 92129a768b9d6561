/*
 * Paints a three-point graphic: a hatched arc spanning the line from the second to the third
 * point, and an arrowed line towards the first point. paintPoints converts the points to view
 * pixels with the pen and computes polar distances and angles. It then draws the arc in a graphics
 * frame translated to the point from getMiddlePoint and rotated according to the side on which the
 * first point lies. drawHatchedArc returns how far the arc reaches along the arrow direction, and
 * paintPoints starts the arrow line at that distance so the two parts join.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;

/**
 * Class TLcdMS2525bTacticalGXYPainter2X2611 : MIL-STD-2525b
 * tactics graphics painting logic for a graphic defined by
 * three points, drawn as a hatched arc with an arrow.
 */
class TLcdMS2525bTacticalGXYPainter2X2611 extends ALcdMS2525bGXYLineFreeTPainter {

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

    // Any other point count draws nothing.
    if (aILcdPointList.getPointCount() == 3) {
      ILcdPoint pPoint1 = aILcdPointList.getPoint(0);
      pen.moveTo(pPoint1, model2world, view2world);
      Point p1 = new Point(pen.getX(), pen.getY());

      ILcdPoint pPoint2 = aILcdPointList.getPoint(1);
      pen.moveTo(pPoint2, model2world, view2world);
      Point p2 = new Point(pen.getX(), pen.getY());

      ILcdPoint pPoint3 = aILcdPointList.getPoint(2);
      pen.moveTo(pPoint3, model2world, view2world);
      Point p3 = new Point(pen.getX(), pen.getY());

      Point middle = getMiddlePoint(pen, aILcdPointList, model2world, view2world);

      // Element 0 is used as a pixel distance and element 1 as an angle in radians; polarBase runs
      // from the second to the third point, polarTo from the middle point to the first point.
      double[] polarBase = TLinSymbologyPainterUtility.calculatePolarCoordinates(p2.x, p2.y, p3.x, p3.y);
      double[] polarTo = TLinSymbologyPainterUtility.calculatePolarCoordinates(middle.x, middle.y, p1.x, p1.y);
      double offset = 0;
      Graphics2D g2d;
      // The arc is drawn only when the base line is longer than 10 pixels; otherwise offset stays
      // 0 and the arrow starts at the middle point.
      if (polarBase[0] > 10) {
        double arc = polarBase[1] - Math.PI/2;
        // Adding half a turn makes the rotated frame follow the side of the base line on which the
        // first point lies.
        if (TLinSymbologyPainterUtility.getSideOfLine(p2, p3, p1) < 0) {
          arc += Math.PI;
        }
        double arcFrom = polarBase[1];
        double arcTo;
        if (arcFrom < 0) {
          arcTo = arcFrom + Math.PI;
        }
        else {
          arcTo = arcFrom - Math.PI;
        }

        double polarTo1 = polarTo[1];
        if (polarTo1 < 0) {
          polarTo1 += Math.PI;
        }
        // Example: a base angle of 0.5 gives arcFrom 0.5 and arcTo about -2.64; a direction to the
        // first point of -1.0 becomes about 2.14, so the differences are about 1.64 and 4.78, and
        // arrowAngle is 1.64.
        double arrowAngle = Math.min(Math.abs(polarTo1 - arcFrom), Math.abs(polarTo1 - arcTo));

        aGraphics.translate(middle.x, middle.y);
        g2d = (Graphics2D)aGraphics;
        g2d.rotate(arc);

        offset = drawHatchedArc(aGraphics, (int) (polarBase[0] / 2), (int) polarTo[0], arrowAngle);

        // The rotation is undone before the translation, which reverses the order in which they
        // were applied, so later drawing on aGraphics uses the original frame.
        g2d.rotate(-arc);
        aGraphics.translate(-middle.x, -middle.y);
      }

      if (polarTo[0] > 10) {
        // The line starts offset pixels from the middle point along the direction to the first
        // point, and the arrow head at the first point is oriented from the middle point.
        pen.moveTo((int) (middle.x + offset * Math.cos(polarTo[1])), (int) (middle.y + offset * Math.sin(polarTo[1])), model2world, view2world);
        pen.drawLineTo(pPoint1, model2world, view2world, aGraphics);
        drawArrowHead(middle, pen.getX(), pen.getY(), 6, false, aGraphics);
      }
    }
  }

  /**
   * Draws the hatched arc around the origin of the given graphics and returns the
   * distance from the origin at which the line towards the first point starts.
   */
  public double drawHatchedArc(Graphics aGraphics, int halfWidth, int length, double angle) throws TLcdOutOfBoundsException {
    // Works on a copy, so the stroke and clip changes below do not reach the caller's graphics;
    // the copy is disposed on both return paths.
    Graphics g = aGraphics.create();
    ((Graphics2D) g).setStroke(getStroke());
    float doubleSize = 2 * halfWidth;

    // The circle has radius doubleSize and centre (arcCenterX, 0); with the centre at root 3 times
    // halfWidth, it crosses x = 0 exactly at y = plus or minus halfWidth, because 4h² − 3h² = h².
    float arcCenterX = (float) (Math.sqrt(3) * halfWidth);

    angle = Math.PI/2 - angle;
    double sinBeta = arcCenterX * Math.sin(Math.PI -angle) / (doubleSize*1.0);
    double beta = Math.asin(sinBeta);
    // Law of sines in the triangle formed by the origin, the circle centre and the point where a
    // ray from the origin meets the circle. For example, an input angle of 0 with halfWidth 20
    // makes angle pi/2 and beta pi/3, so offset is 40 times sin(pi/6), that is 20.
    double offset = doubleSize * Math.sin(angle - beta) / (Math.sin(Math.PI -angle));

    // When there is no room for the arc plus 10 pixels, only a straight bar across the base is
    // drawn, and 0 is returned so the arrow starts at the origin.
    if (length < offset + 10) {
      g.drawLine(0, halfWidth, 0, -halfWidth);
      g.dispose();
      return 0;
    }

    // Keeps only the part of the circle left of x = 0 and within halfWidth of the axis; the extent
    // of 380 degrees covers the whole circle.
    g.setClip(new Rectangle(-length, -halfWidth, length, 2 * halfWidth));
    Shape arc = new Arc2D.Float(arcCenterX - doubleSize, -doubleSize, 2 * doubleSize, 2 * doubleSize,
                                0, 380, Arc2D.OPEN);
    ((Graphics2D) g).draw(arc);

    g.setClip(arc);
    ((Graphics2D) g).setStroke(thinStroke);

    // Hatch lines run every 10 pixels above and below the axis. Since i stays below halfWidth, i /
    // doubleSize stays below 0.5. xOffset is the half chord at height i, so each line ends 15
    // pixels inside the circle's left edge; for example, halfWidth 20 and i 10 give xOffset about
    // 38.7 and an end x of 10.
    for (int i = 0; i < halfWidth; i += 10) {
      float xOffset = (float) (doubleSize * Math.cos(Math.asin(i / doubleSize)));
      g.drawLine(-length, -i, (int) (arcCenterX - xOffset + 15), -i);
      g.drawLine(-length, i, (int) (arcCenterX - xOffset + 15), i);
    }

    g.dispose();
    return offset;
  }
}
