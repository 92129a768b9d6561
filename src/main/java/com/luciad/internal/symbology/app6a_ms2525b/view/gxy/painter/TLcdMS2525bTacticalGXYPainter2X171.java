/*
 * Paints and hit-tests a line symbol whose outline follows the input polyline on both sides and
 * closes in a point just before the last input point. The symbol is labelled CATK.
 * computeBufferContours turns the lon/lat input points and a width into three point arrays: the
 * outline, a short centerline piece at the end, and a crossbar with angled ticks across that
 * piece. paintLine draws all three with the inherited dashedStroke. It then works in view pixels
 * to add an open arrowhead at the last point and the CATK text along the last segment. isTouched
 * rebuilds the same arrays for hit testing before deferring to the superclass.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Painter for MS2525b Symbol Frame 2.X-171
 */
class TLcdMS2525bTacticalGXYPainter2X171 extends ALcdMS2525bGXYLineBufferPainter {

  /**
   * View position of the last input point, rewritten on each paintLine call and used as the origin
   * of the arrowhead.
   */
  private Point arrowPoint = new Point();

  // Temporary variables that are used throughout this class.
  private TLcdXYPoint[] bufferContour = {new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint()};
  /**
   * bufferContour receives the four corners written by each TLcdSphereUtil buffer call and also
   * serves as scratch output for greatCirclePointSFCT. segmentContour keeps a copy of the previous
   * segment's corners so they survive the next buffer call.
   */
  private TLcdXYPoint[] segmentContour = {new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint(), new TLcdXYPoint()};

  public TLcdMS2525bTacticalGXYPainter2X171() {
    super(true);
  }

  /**
   * Nothing is drawn with fewer than two points. Any exception after the outline is drawn, such as
   * a point outside the transformation bounds, ends painting without the arrowhead or the label.
   */
  @Override
  public void paintLine(Graphics gg, int aMode, ILcdPointList points, double width, ILcdGXYContext aGXYContext) throws
                                                                                                               TLcdOutOfBoundsException {

    // Obtain the transformations and the pen.
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen pen = aGXYContext.getGXYPen();

    // Compute the geodetic coordinates of the buffer contours that represent the borders that form the arrow with body.
    // The offset catk line is not part of the buffer contour.
    TLcdLonLatPoint[][] contours = computeBufferContours(
        points,
        width,
        modelXYWorldTransformation,
        gxyViewXYWorldTransformation);

    if (contours == null) {
      return;
    }

    // Draw the arrow with body.
    ((Graphics2D) gg).setStroke(dashedStroke);
    pen.drawPolyline(new TLcd2DEditablePointList(contours[0], true), modelXYWorldTransformation, gxyViewXYWorldTransformation, gg);
    pen.drawPolyline(new TLcd2DEditablePointList(contours[1], true), modelXYWorldTransformation, gxyViewXYWorldTransformation, gg);
    pen.drawPolyline(new TLcd2DEditablePointList(contours[2], true), modelXYWorldTransformation, gxyViewXYWorldTransformation, gg);

    try {
      //draw arrow first!
      int pointCount = points.getPointCount();
      // The direction runs from the second-last input point to the outline's tip (index pointCount
      // + 1), which lies on the last segment just short of its end.
      ILcdPoint p1 = points.getPoint(pointCount - 2);
      ILcdPoint p2 = contours[0][pointCount + 1];

      modelXYWorldTransformation.modelPoint2worldSFCT(p1, tempWorldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint1);
      modelXYWorldTransformation.modelPoint2worldSFCT(p2, tempWorldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint2);
      double dx = viewPoint2.x - viewPoint1.x;
      double dy = viewPoint2.y - viewPoint1.y;
      // atan only returns angles in (-pi/2, pi/2), so the branches below restore the quadrant from
      // the signs of dx and dy. For dx = -3, dy = -3, atan(1) = pi/4 becomes -3pi/4. A vertical
      // segment gets slope 0 and is resolved to plus or minus pi/2 by the dx == 0 check.
      double slope = (dx == 0.0) ? 0.0 : dy / dx;
      double angle = Math.atan(slope);
      // Pixel length of the last segment up to the tip; the label has to fit into what is left of
      // it.
      double length = Math.sqrt(dx * dx + dy * dy);
      // 3rd and 4th quadrant
      if ((angle > 0) && (dy < 0)) {
        angle -= Math.PI;
      }
      // 2nd and 1st quadrant
      else if ((angle < 0) && (dy > 0)) {
        angle += Math.PI;
      }
      // -pi/2 or pi/2
      else if (slope == 0) {
        if (dx == 0) {
          if (dy > 0) {
            angle = Math.PI / 2;
          } else if (dy < 0) {
            angle = -Math.PI / 2;
          }
        }
        // pi or 0
        else if (dx < 0) {
          angle = Math.PI;
        }
      }

      // The arrowhead is drawn on a copy of the graphics so its translation and rotation stay
      // local. In the rotated frame the segment points along +x, so the two 5-pixel strokes reach
      // back from the last point.
      Graphics arrowGraphics = gg.create();
      modelXYWorldTransformation.modelPoint2worldSFCT(points.getPoint(pointCount - 1), tempWorldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, arrowPoint);
      arrowGraphics.translate(arrowPoint.x, arrowPoint.y);
      ((Graphics2D) arrowGraphics).rotate(angle);
      arrowGraphics.drawLine(0, 0, -5, -5);
      arrowGraphics.drawLine(0, 0, -5, 5);
      arrowGraphics.dispose();

      //draw catk
      boolean revert = (angle > (Math.PI / 2) || angle < -(Math.PI / 2));
      if (!revert) {
        gg.translate(viewPoint1.x, viewPoint1.y);
        ((Graphics2D) gg).rotate(angle);
      } else {
        gg.translate(viewPoint2.x, viewPoint2.y);
        ((Graphics2D) gg).rotate(angle - Math.PI);
      }
      // segmentLength is the pixel distance from the pulled-back end of one side to its tick, a
      // quarter of the end length from computeBufferContours. It serves both as the font size and
      // as the margin removed from the free length.
      modelXYWorldTransformation.modelPoint2worldSFCT(contours[0][pointCount - 1], tempWorldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint1);
      modelXYWorldTransformation.modelPoint2worldSFCT(contours[0][pointCount], tempWorldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint2);
      dx = viewPoint2.x - viewPoint1.x;
      dy = viewPoint2.y - viewPoint1.y;
      double segmentLength = Math.sqrt(dx * dx + dy * dy);
      length -= segmentLength;

      if (length < 30) {
        return;
      }

      // In the reversed frame x starts at the tip, so the text is pushed along by the same margin
      // that was taken off length.
      if (revert) {
        gg.translate((int) segmentLength, 0);
      }

      ((Graphics2D) gg).setStroke(defaultStroke);
      gg.setFont(gg.getFont().deriveFont((float) segmentLength));
      FontMetrics fm = gg.getFontMetrics();
      Rectangle2D r = fm.getStringBounds("CATK", gg);
      // A label wider than the free length shrinks the font in proportion. For example, size 12, a
      // string 60 pixels wide and 40 pixels free give 12 * 40 / 60 = 8.
      if (r.getWidth() > length) {
        segmentLength = segmentLength * length / r.getWidth();
        gg.setFont(gg.getFont().deriveFont((float) segmentLength));
        fm = gg.getFontMetrics();
        r = fm.getStringBounds("CATK", gg);
      }
      // Centred along the free length, with the baseline a third of the text height below the
      // axis.
      gg.drawString("CATK", (int) ((length - r.getWidth()) / 2), (int) (r.getHeight() / 3));
    }
    catch (Exception e) {
      return;
    }
  }

  /**
   * Compute the geodetic coordinates of the buffer contours.
   * The third section, the offset catk line, is not part of the buffer contour.
   */
  private TLcdLonLatPoint[][] computeBufferContours(ILcdPointList points,
                                                    double width,
                                                    ILcdModelXYWorldTransformation modelXYWorldTransformation,
                                                    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws
                                                                                                                   TLcdOutOfBoundsException {

    TLcdLonLatPoint[][] contours = new TLcdLonLatPoint[3][];

    int pointCount = points.getPointCount();
    // Two points per input point for the two sides, plus three for the two ticks and the tip; 3
    // input points give 9.
    int totalCount = pointCount * 2 + 3;
    if (pointCount < 2) {
      return null;
    }
    // Layout for n input points: 0..n-1 run along one side, n is its tick, n+1 the tip on the
    // centerline, n+2 the other tick, and n+3..2n+2 run back along the other side to the start.
    TLcdLonLatPoint[] contour = new TLcdLonLatPoint[totalCount];
    for (int index = 0; index < totalCount; index++) {
      contour[index] = new TLcdLonLatPoint();
    }

    // Calculate the first segment.
    TLcdSphereUtil.bufferContour2DOfSegmentSFCT(
        points.getPoint(0),
        points.getPoint(1),
        width,
        bufferContour);

    // The code treats corners 1 and 2 as one long side of a segment's buffer and 0 and 3 as the
    // other. The first segment's corners 1 and 0 therefore open the two sides.
    contour[0].move2D(bufferContour[1].getX(), bufferContour[1].getY());
    contour[totalCount - 1].move2D(bufferContour[0].getX(), bufferContour[0].getY());

    // Calculate and store the points of all remaining segments.
    for (int k = 1; k < pointCount - 1; k++) {
      // Copy the previous segment's corners before the next call overwrites bufferContour.
      segmentContour[0].move2D(bufferContour[0].getX(), bufferContour[0].getY());
      segmentContour[1].move2D(bufferContour[1].getX(), bufferContour[1].getY());
      segmentContour[2].move2D(bufferContour[2].getX(), bufferContour[2].getY());
      segmentContour[3].move2D(bufferContour[3].getX(), bufferContour[3].getY());

      // All points on the line are in geodetic coordinates.
      TLcdSphereUtil.bufferContour2DOfSegmentSFCT(
          points.getPoint(k),
          points.getPoint(k + 1),
          width,
          bufferContour);
      // Each inner vertex is the intersection of the matching sides of the previous and the
      // current buffer, which gives mitred joins.
      TLcdSphereUtil.intersection2DLSSFCT(segmentContour[1], segmentContour[2], bufferContour[1], bufferContour[2], contour[k]);
      TLcdSphereUtil.intersection2DLSSFCT(segmentContour[0], segmentContour[3], bufferContour[0], bufferContour[3], contour[totalCount - k - 1]);
    }

    // Calculate the next to last segment.
    contour[pointCount - 1].move2D(bufferContour[2].getX(), bufferContour[2].getY());
    // bufferContour now holds the last segment's corners (the first segment's when there are two
    // points), whose far corners 2 and 3 close the two sides.
    contour[totalCount - pointCount].move2D(bufferContour[3].getX(), bufferContour[3].getY());

    // halfWidth takes the shorter of the two sides' last edge lengths, capped at 4 * width. It
    // sets how far each side end is pulled back and, once halved, where the tip goes.
    double halfWidth = TLcdSphereUtil.greatCircleDistance(
        contour[pointCount - 2],
        contour[pointCount - 1]);
    double otherLength = TLcdSphereUtil.greatCircleDistance(
        contour[totalCount - pointCount],
        contour[totalCount - pointCount + 1]);

    if (halfWidth > otherLength) {
      halfWidth = otherLength;
    }
    if (halfWidth > 4 * width) {
      halfWidth = 4 * width;
    }

    //end first segment: move to the left or right w.r.t. positive x_axis
    ILcdPoint p1 = contour[pointCount - 2];
    ILcdPoint p2 = contour[pointCount - 1];
    double dx = p2.getX() - p1.getX();
    double dy = p2.getY() - p1.getY();
    double slope = (dx == 0.0) ? 0.0 : dy / dx;
    double root = Math.sqrt(1 + slope * slope);
    // (dx * root - halfWidth) / root equals dx - halfWidth / root, and (1, slope) / root is a unit
    // vector along the edge, so the end moves back toward p1 by halfWidth in plain lon/lat units.
    // With p1 = (0, 0), p2 = (4, 3) and halfWidth 1: slope is 0.75, root 1.25, new end (3.2, 2.4).
    // Vertical edges take the dx == 0 branch.
    double offset = (dx > 0) ? (dx * root - halfWidth) / root : (dx * root + halfWidth) / root;

    if (dx == 0) {
      contour[pointCount - 1].move2D(p1.getX(), (dy < 0) ? halfWidth + p2.getY() : -halfWidth + p2.getY());
    } else {
      contour[pointCount - 1].move2D(offset + p1.getX(), slope * offset + p1.getY());
    }

    // p2 is the same object as contour[pointCount - 1], so the azimuth and the tick start from the
    // pulled-back end. The tick lies a quarter of halfWidth to the side, 90 degrees off the edge
    // direction converted from radians to degrees.
    double azimuth = TLcdSphereUtil.forwardAzimuth2D(
        p1,
        p2) * (180 / Math.PI);
    TLcdSphereUtil.greatCirclePointSFCT(
        p2,
        halfWidth / 4,
        azimuth - 90,
        bufferContour[0]);
    contour[pointCount].move2D(bufferContour[0].getX(), bufferContour[0].getY());

    //end first segment on other side: move to the left or right w.r.t. positive x_axis
    p1 = contour[totalCount - pointCount + 1];
    p2 = contour[totalCount - pointCount];
    dx = p2.getX() - p1.getX();
    dy = p2.getY() - p1.getY();
    slope = (dx == 0.0) ? 0.0 : dy / dx;
    root = Math.sqrt(1 + slope * slope);
    offset = (dx > 0) ? (dx * root - halfWidth) / root : (dx * root + halfWidth) / root;
    if (dx == 0) {
      contour[totalCount - pointCount].move2D(p1.getX(), (dy < 0) ? halfWidth + p2.getY() : -halfWidth + p2.getY());
    } else {
      contour[totalCount - pointCount].move2D(offset + p1.getX(), slope * offset + p1.getY());
    }

    azimuth = TLcdSphereUtil.forwardAzimuth2D(
        p1,
        p2) * (180 / Math.PI);
    TLcdSphereUtil.greatCirclePointSFCT(
        p2,
        halfWidth / 4,
        azimuth + 90,
        bufferContour[0]);
    contour[totalCount - pointCount - 1].move2D(bufferContour[0].getX(), bufferContour[0].getY());

    //CATK
    halfWidth = halfWidth / 2;
    p1 = points.getPoint(pointCount - 2);
    p2 = points.getPoint(pointCount - 1);

    dx = p2.getX() - p1.getX();
    dy = p2.getY() - p1.getY();
    slope = (dx == 0.0) ? 0.0 : dy / dx;
    root = Math.sqrt(1 + slope * slope);
    offset = (dx > 0) ? (dx * root - halfWidth) / root : (dx * root + halfWidth) / root;
    if (dx == 0) {
      contour[pointCount + 1].move2D(p1.getX(), (dy < 0) ? halfWidth + p2.getY() : -halfWidth + p2.getY());
    } else {
      contour[pointCount + 1].move2D(offset + p1.getX(), slope * offset + p1.getY());
    }
    contours[0] = contour;

    //stuk1
    contour = new TLcdLonLatPoint[2];
    contour[0] = new TLcdLonLatPoint(p2.getX(), p2.getY());
    contour[1] = new TLcdLonLatPoint();

    halfWidth = halfWidth / 2;
    offset = (dx > 0) ? (dx * root - halfWidth) / root : (dx * root + halfWidth) / root;
    if (dx == 0) {
      contour[1].move2D(p1.getX(), (dy < 0) ? halfWidth + p2.getY() : -halfWidth + p2.getY());
    } else {
      contour[1].move2D(offset + p1.getX(), slope * offset + p1.getY());
    }
    contours[1] = contour;

    //stuk2
    contour = new TLcdLonLatPoint[4];
    contour[0] = new TLcdLonLatPoint();
    contour[1] = new TLcdLonLatPoint();
    contour[2] = new TLcdLonLatPoint();
    contour[3] = new TLcdLonLatPoint();

    p1 = contours[1][0];
    p2 = contours[1][1];
    azimuth = TLcdSphereUtil.forwardAzimuth2D(
        p1,
        p2) * (180 / Math.PI);
    TLcdSphereUtil.greatCirclePointSFCT(
        p2,
        width * 1.5,
        azimuth - 90,
        bufferContour[0]);
    contour[1].move2D(bufferContour[0].getX(), bufferContour[0].getY());
    TLcdSphereUtil.greatCirclePointSFCT(
        p2,
        width * 1.5,
        azimuth + 90,
        bufferContour[0]);
    contour[2].move2D(bufferContour[0].getX(), bufferContour[0].getY());
    p1 = contour[2];
    p2 = contour[1];
    azimuth = TLcdSphereUtil.forwardAzimuth2D(
        p1,
        p2) * (180 / Math.PI);
    TLcdSphereUtil.greatCirclePointSFCT(
        p2,
        halfWidth,
        azimuth + 45,
        bufferContour[0]);
    contour[0].move2D(bufferContour[0].getX(), bufferContour[0].getY());
    TLcdSphereUtil.greatCirclePointSFCT(
        p1,
        halfWidth,
        azimuth + 135,
        bufferContour[0]);
    contour[3].move2D(bufferContour[0].getX(), bufferContour[0].getY());
    contours[2] = contour;

    return contours;
  }

  /**
   * Rebuilds the three arrays from the symbol's own points and its width converted to an angular
   * width in the model reference. It reports a hit when the mouse is near any segment of any
   * array, using the sensitivity from getSensitivity with 10. Otherwise, or when building fails,
   * the superclass decides.
   */
  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext gxyContext) {

    int mouseX = gxyContext.getX();
    int mouseY = gxyContext.getY();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen pen = gxyContext.getGXYPen();

    // Access the points of the line.
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(symbolObject);
    double ww = ScaleUtil.toAngularWidth(TLinSymbologyPainterUtility.getWidth(symbolObject), modelXYWorldTransformation.getModelReference());

    // Create the contours for the closed buffer polygon and the centerline.
    TLcdLonLatPoint[][] dl = null;
    try {
      dl = computeBufferContours(
          points,
          ww,
          modelXYWorldTransformation,
          gxyViewXYWorldTransformation);
    }
    catch (Exception ex) {
      // Any failure, such as an out-of-bounds point, only skips this check.
      dl = null;
    }
    if (dl != null) {
      for (int k = 0; k < 3; k++) {
        for (int i = 1; i < dl[k].length; i++) {
          if (pen.isLineTouched(
              dl[k][i - 1],
              dl[k][i],
              mouseX,
              mouseY,
              true,
              TLinGXYPainterUtil.getSensitivity(gxyContext, 10),
              modelXYWorldTransformation,
              gxyViewXYWorldTransformation)) {
            return true;
          }
        }
      }
    }
    // Otherwise delegate to the super class.
    return super.isTouched(g, mode, gxyContext);
  }
}
