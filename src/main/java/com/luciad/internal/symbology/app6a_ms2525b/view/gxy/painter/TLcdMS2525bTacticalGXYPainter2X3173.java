/*
 * Draws a circular arc through three view points, with a filled arrowhead at the first point and,
 * when getLabelText gives text, that text at the arc's midpoint. paintPoints builds the arc, draws
 * the label, then draws the arc with the label's box cut out of the clip so the line stops at the
 * text, and finally calls drawArrowhead. Apart from the label font, every Graphics change is made
 * on a copy that is disposed afterwards.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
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
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * <p>Paints the tactical graphic 2.X.3.17.3 (MS2525B)</p>
 * <p>The graphic is a circular arc through three points with an arrowhead at the first point and an
 * optional label in the middle of the arc.</p>
 */
class TLcdMS2525bTacticalGXYPainter2X3173 extends ALcdMS2525bGXYArcPointListPainter {

  /**
   * Receives the arc midpoint on each paint call instead of a newly allocated point.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

  public TLcdMS2525bTacticalGXYPainter2X3173() {
    super(2, true);
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // Any point count other than three draws nothing.
    if (aPointList.getPointCount() == 3) {
      ILcdGXYPen pen = aContext.getGXYPen();
      ILcdModelXYWorldTransformation modelWorldTransformation = aContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation viewWorldTransformation = aContext.getGXYViewXYWorldTransformation();

      TLcdXYPoint point1 = penPointToView(aPointList.getPoint(0), pen, modelWorldTransformation, viewWorldTransformation);
      TLcdXYPoint point2 = penPointToView(aPointList.getPoint(1), pen, modelWorldTransformation, viewWorldTransformation);
      TLcdXYPoint point3 = penPointToView(aPointList.getPoint(2), pen, modelWorldTransformation, viewWorldTransformation);
      TLcdXYCircularArcBy3Points arc = createArcThroughPoints(point1, point2, point3);
      ILcdPoint centerPoint = arc.getCenter();
      double arcRadius = arc.getRadius();
      // The square around the arc's circle frames the Arc2D; start and extent are the arc's angles
      // negated, as Arc2D counts positive angles counterclockwise on screen.
      Arc2D awtArc = new Arc2D.Double(
              centerPoint.getX() - arcRadius,
              centerPoint.getY() - arcRadius,
              arcRadius * 2,
              arcRadius * 2,
              -arc.getStartAngle(),
              -arc.getArcAngle(),
              Arc2D.OPEN
      );

      Graphics2D g2d = (Graphics2D) aGraphics;

      String stringToPaint = getLabelText();
      Area stringClipShape = null;
      if (stringToPaint != null) {
        g2d.setFont(g2d.getFont().deriveFont(15f));
        FontMetrics fm = aGraphics.getFontMetrics();
        Rectangle2D stringBounds = fm.getStringBounds(stringToPaint, aGraphics);

        double dx = point2.getX() - point1.getX();
        double dy = point2.getY() - point1.getY();
        // The text follows the chord from the first to the second point, with the angle normalized
        // into 0 to 2π.
        double angle = Math.atan2(dy, dx);
        if (angle < 0) {
          angle += 2 * Math.PI;
        }
        // A leftward chord would give upside-down text, so it turns by a further π; e.g. dx -10,
        // dy 0 gives angle π, revert is true and the text rotates by 2π.
        boolean revert = angle > 0.5 * Math.PI && angle < 1.5 * Math.PI;
        arc.computePointSFCT(0.5, tempPoint);
        double stringX = tempPoint.getX();
        double stringY = tempPoint.getY();

        // Text bounds widened by 3 px on each side and centered on the midpoint; rotating by angle
        // instead of angle + π gives the same box, since it is symmetric about its center.
        stringClipShape = new Area(new Rectangle((int) (stringX - stringBounds.getWidth() / 2 - 3),
                                                 (int) (stringY - stringBounds.getHeight() / 2),
                                                 (int) stringBounds.getWidth() + 6,
                                                 (int) stringBounds.getHeight()));
        stringClipShape.transform(AffineTransform.getTranslateInstance(-stringX, -stringY));
        stringClipShape.transform(AffineTransform.getRotateInstance(angle));
        stringClipShape.transform(AffineTransform.getTranslateInstance(stringX, stringY));

        Graphics2D tempGraphics = (Graphics2D) g2d.create();
        try {
          tempGraphics.translate(stringX, stringY);
          tempGraphics.rotate(angle + (revert ? Math.PI : 0));
          tempGraphics.drawString(stringToPaint, (int) (-stringBounds.getWidth() / 2), fm.getDescent());
        } finally {
          tempGraphics.dispose();
        }
      }

      Graphics2D tempGraphics = (Graphics2D) g2d.create();
      try {
        if (stringClipShape != null) {
          Shape clip = aGraphics.getClip();
          // With no clip set, the whole view rectangle is used so the label box can be subtracted
          // from it.
          Area clipArea = new Area((clip == null ? new Rectangle(aContext.getGXYView().getWidth(), aContext.getGXYView().getHeight()) : clip));
          clipArea.subtract(stringClipShape);
          tempGraphics.setClip(clipArea);
        }
        tempGraphics.setStroke(getStroke());
        tempGraphics.draw(awtArc);
      } finally {
        tempGraphics.dispose();
      }

      // The sign of the negated arc angle tells drawArrowhead which way to tilt the head.
      drawArrowhead(aGraphics, point1, arc.getIntermediatePoint(), -arc.getArcAngle());
    }
  }

  /**
   * Returning null, as here, leaves out both the label and the gap in the arc.
   */
  protected String getLabelText() {
    return null;
  }

  private void drawArrowhead(Graphics aGraphics, ILcdPoint aPoint1, ILcdPoint aIntermediatePoint, double aCrossProductLength) {
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      tempGraphics.translate((int) aPoint1.getX(), (int) aPoint1.getY());
      double azimuth = TLcdCartesian.forwardAzimuth2D(aPoint1, aIntermediatePoint);
      // The head is tilted by π/10 to one side or the other of the direction toward the
      // intermediate point, chosen by the sign of aCrossProductLength.
      if (aCrossProductLength >= 0) {
        tempGraphics.rotate(Math.PI - azimuth + Math.PI / 10);
      } else {
        tempGraphics.rotate(Math.PI - azimuth - Math.PI / 10);
      }
      // Tip at the origin, which is the first point, with a 10 px wide base 10 px behind it.
      Polygon triangle = new Polygon(new int[]{0, 5, -5}, new int[]{0, -10, -10}, 3);
      tempGraphics.drawPolygon(triangle);
      tempGraphics.fillPolygon(triangle);
    } finally {
      tempGraphics.dispose();
    }
  }
}
