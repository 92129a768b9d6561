/*
 * Paints a two-point tactical graphic in view pixels, starting with a circle of getRadius() around
 * the first point. When the second point lies outside that circle, it adds an arc built from the
 * point list, an "S" letter at the arc's midpoint turned along the line between the ends, and an
 * arrowhead. The circle's disc and the letter's box are cut out of the clip before the arc is
 * drawn, so the arc stops at the circle and skips the letter. Every temporary font, transform and
 * clip goes on a Graphics copy that is disposed in a finally block.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * Graphic line painter, MS2525c compatible additions. <p/> Draws a circle at the first point, an arc to the second
 * point and an "S" label near the middle of the arc.
 */
class TLcdMS2525cTacticalGXYPainter2X1Q extends TLcdMS2525bTacticalGXYPainter2X1Q {

  private static final String symbolLetter = "S";

  /**
   * Protected hook for the text painted at the arc's midpoint; a subclass can return other text.
   */
  protected String getLabelText() {
    return symbolLetter;
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // With no points there is no anchor for the circle, so nothing is painted.
    if (aPointList.getPointCount() <= 0) {
      return;
    }

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation transformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyWorldXYViewTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    if (aPointList.getPointCount() >= 1) {
      int tiRadius = getRadius();

      TLcdXYPoint pointOfEnd1 = penPointToView(
              aPointList.getPoint(0), pen,
              transformation, gxyWorldXYViewTransformation);
      // An Arc2D spanning 360 degrees is the full circle. It is kept as aux3 because its disc is
      // later subtracted from the arc's clip.
      Arc2D.Double aux3 = new Arc2D.Double(pointOfEnd1.getX() - tiRadius,
                                           pointOfEnd1.getY() - tiRadius,
                                           tiRadius * 2,
                                           tiRadius * 2,
                                           0,
                                           360,
                                           Arc2D.OPEN);
      ((Graphics2D) aGraphics).draw(aux3);

      //This symbol has an arc painted over the normal polyline symbol (a line)
      //To avoid the arc clipping (the polyline symbol on its way connects to an arc),
      // we need the following lines
      if (aPointList.getPointCount() >= 2) {
        TLcdXYPoint pointOfEnd2 = penPointToView(
                aPointList.getPoint(1), pen,
                transformation, gxyWorldXYViewTransformation);
        double xDistance = pointOfEnd2.getX() - pointOfEnd1.getX();
        double yDistance = pointOfEnd2.getY() - pointOfEnd1.getY();
        double aux1 = Math.sqrt(xDistance * xDistance + yDistance * yDistance);

        // When the second point is inside or on the circle, only the circle is drawn: no arc,
        // letter or arrowhead.
        if (aux1 > tiRadius) {
          TLcdXYCircularArcBy3Points xyArc = buildArc(aPointList, aGXYContext);
          TLcdXYZPoint xyzPoint = new TLcdXYZPoint();
          xyArc.computePointSFCT(0.5, xyzPoint);
          Area stringClipShape = null;

          xDistance = xyzPoint.getX() - pointOfEnd1.getX();
          yDistance = xyzPoint.getY() - pointOfEnd1.getY();
          aux1 = Math.sqrt(xDistance * xDistance + yDistance * yDistance);

          // The letter is skipped when the arc's midpoint falls inside the circle. stringClipShape
          // then stays null, and the arc clip excludes only the circle.
          if (aux1 > tiRadius) {
            //Place a label near the middle arc point
            Graphics2D g2d = (Graphics2D) aGraphics.create();
            try {
              String strToPaint = getLabelText();
              g2d.setFont(g2d.getFont().deriveFont(15f));
              FontMetrics fm = g2d.getFontMetrics();
              Rectangle2D bounds = fm.getStringBounds(strToPaint, g2d);

              double angle = TLinSymbologyPainterUtility.calculatePolarAngle(pointOfEnd1.getX(), pointOfEnd1.getY(), pointOfEnd2.getX(), pointOfEnd2.getY());
              double absoluteAngle = angle;
              // A negative angle is shifted by a full turn, so the reversal test below works on
              // one non-negative range.
              if (angle < 0) {
                absoluteAngle = (angle + 2 * Math.PI);
              }

              // The clip box is the string bounds widened by 3 px on each side and centred on the
              // midpoint. Bounds of 10 by 18 at (200, 120) give a box at (192, 111) sized 16 by
              // 18.
              int halfStrHeight = (int) (bounds.getHeight() / 2);
              int halfStrWidth = (int) (bounds.getWidth() / 2);
              int x = (int) xyzPoint.getX();
              int y = (int) xyzPoint.getY();

              //Calculate String clip shape
              stringClipShape = new Area(
                      new Rectangle(
                              x - halfStrWidth - 3, y - halfStrHeight,
                              (int) bounds.getWidth() + 6, (int) bounds.getHeight()
                      ));
              g2d.translate(x, y);
              // The box is turned about the midpoint by the line angle. Because the box is centred
              // on that point (up to integer truncation), the extra half turn used for reversed
              // text leaves it unchanged.
              stringClipShape.transform(AffineTransform.getTranslateInstance(-x, -y));
              stringClipShape.transform(AffineTransform.getRotateInstance(angle));
              stringClipShape.transform(AffineTransform.getTranslateInstance(x, y));

              //Reverse the label if needed
              boolean toReverse = absoluteAngle > Math.PI / 2 && absoluteAngle < 3 * Math.PI / 2;
              // Angles strictly between 90 and 270 degrees add half a turn so the letter is not
              // upside down. For example, an angle of π gives a rotation of 2π, while 3π/2 is not
              // reversed.
              g2d.rotate(angle + (toReverse ? Math.PI : 0));
              g2d.drawString(strToPaint, -halfStrWidth, fm.getDescent());
            } finally {
              g2d.dispose();
            }
          }

          //Paint Arc
          ILcdPoint arcCenter = xyArc.getCenter();
          double radius = xyArc.getRadius();
          Arc2D.Double arc = new Arc2D.Double(arcCenter.getX() - radius, arcCenter.getY() - radius, radius * 2, radius * 2, -xyArc.getStartAngle(), -xyArc.getArcAngle(), Arc2D.OPEN);
          Graphics g2d = aGraphics.create();
          try {
            //To avoid the arc clipping the normal symbol, arc will be clipped.
            Shape clip = aGraphics.getClip();
            // With no clip set, the whole view rectangle is the starting area. Subtracting the
            // circle's disc and the letter box lets the arc be drawn without crossing either.
            Area arcClip = new Area(clip != null ? clip : new Rectangle(aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight()));
            arcClip.subtract(new Area(aux3));
            if (stringClipShape != null) {//Also take into account string clip shape
              arcClip.subtract(new Area(stringClipShape));
            }
            g2d.setClip(arcClip);
            ((Graphics2D) g2d).draw(arc);
          } finally {
            g2d.dispose();
          }
          // The arrowhead is drawn on the unclipped Graphics, using both end points and the same
          // negated arc extent as the drawn arc.
          drawArrowhead(aGraphics, pointOfEnd1, pointOfEnd2, -xyArc.getArcAngle());
        }
      }
    }
  }
}
