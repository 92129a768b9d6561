/*
 * Paints a multi-point line as a dashed open outline built in lon/lat, with the text CATK laid
 * along the last input segment in view space. The outline has two sides offset from the input
 * points by a buffer width, and it ends in an arrowhead whose tip is the last input point.
 * buildBufferPolyline produces the outline for both paintLine and isTouched, so painting and hit
 * testing share one geometry. It keeps scratch corner arrays as instance fields, so each call
 * overwrites the corners left by the previous one.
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
import java.awt.geom.Rectangle2D;

/**
 * <code>TLcdMS2525bTacticalGXYPainter2X17</code> paints a line symbol as a buffer polyline
 * and the text CATK along its last segment.
 */
class TLcdMS2525bTacticalGXYPainter2X17 extends ALcdMS2525bGXYLineBufferPainter {

  /**
   * Four corners of the buffer around the current segment, as filled by
   * bufferContour2DOfSegmentSFCT. The code treats corners 1 and 2 as one side and 0 and 3 as the
   * other, with 0 and 1 at the segment's start. Element 0 is also reused as scratch output for the
   * arrowhead wing points.
   */
  private TLcdXYPoint[] segmentCorners = new TLcdXYPoint[]
      {
          new TLcdXYPoint(), new TLcdXYPoint(),
          new TLcdXYPoint(), new TLcdXYPoint()
      };
  /**
   * Corners of the preceding segment's buffer, copied before segmentCorners is refilled so the two
   * can be intersected at their shared vertex.
   */
  private TLcdXYPoint[] previousCorners = new TLcdXYPoint[]
      {
          new TLcdXYPoint(), new TLcdXYPoint(),
          new TLcdXYPoint(), new TLcdXYPoint()
      };

  public TLcdMS2525bTacticalGXYPainter2X17() {
    super(true);
  }

  @Override
  public void paintLine(Graphics aGraphics, int aPaintMode,
                        ILcdPointList aLockedPointList,
                        double aWidthAsAngle,
                        ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {

    ILcdModelXYWorldTransformation m_xyw = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation xyw_v = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();

    // The outline is built in model coordinates with aWidthAsAngle as the offset. It is null for
    // fewer than two points, and then nothing is painted.
    TLcdLonLatPoint[] bufferPolyline = buildBufferPolyline(aLockedPointList, aWidthAsAngle);

    if (bufferPolyline == null) {
      return;
    }

    // Draw dashed polyline
    ((Graphics2D) aGraphics).setStroke(dashedStroke);
    // The polyline is not closed, so no edge joins the two sides at the line's start. An
    // out-of-bounds failure here is not caught and leaves the method.
    gxyPen.drawPolyline(new TLcd2DEditablePointList(bufferPolyline, true), m_xyw, xyw_v, aGraphics);
    ((Graphics2D) aGraphics).setStroke(defaultStroke);

    // Any exception in the text step is swallowed, so a failure only loses the label while the
    // outline stays drawn.
    try {
      // Draw the text "CATK" on the last segment
      int lastIndex = aLockedPointList.getPointCount();
      ILcdPoint p1 = aLockedPointList.getPoint(lastIndex - 2);
      ILcdPoint p2 = aLockedPointList.getPoint(lastIndex - 1);
      m_xyw.modelPoint2worldSFCT(p1, tempWorldPoint);
      xyw_v.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint1);
      m_xyw.modelPoint2worldSFCT(p2, tempWorldPoint);
      xyw_v.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint2);
      double dx = viewPoint2.x - viewPoint1.x;
      double dy = viewPoint2.y - viewPoint1.y;
      // A vertical segment (dx 0) gets slope 0 and is resolved in the slope == 0 branch below.
      double slope = dx == 0 ? 0 : dy / dx;
      double alpha = Math.atan(slope);
      double segmentLength = Math.sqrt(dx * dx + dy * dy);
      // Extend the atan result to the full angle range of the segment direction
      if (alpha > 0 && dy < 0) {
        alpha -= Math.PI;
      } else if (alpha < 0 && dy > 0) {
        // Example: dx -3 and dy 4 give slope -4/3 and atan about -0.927; because dy > 0, alpha
        // becomes about 2.214, pointing down and to the left in view space.
        alpha += Math.PI;
      } else if (slope == 0) {
        // Reached when dy or dx is 0. Coincident points, and a rightward horizontal segment, both
        // keep alpha 0.
        if (dx == 0) {
          if (dy > 0) {
            alpha = Math.PI / 2;
          } else if (dy < 0) {
            alpha = -Math.PI / 2;
          }
        } else if (dx < 0) {
          alpha = Math.PI;
        }
      }

      // Segments pointing leftward, beyond ±90°, would show the text upside down. For them the
      // origin moves to the segment's end and the rotation drops by π, so the text still reads
      // left to right. Exactly vertical segments are not flipped.
      boolean transformAlpha = (alpha > Math.PI / 2) || (alpha < -Math.PI / 2);

      if (!transformAlpha) {
        aGraphics.translate(viewPoint1.x, viewPoint1.y);
        ((Graphics2D) aGraphics).rotate(alpha);
      } else {
        aGraphics.translate(viewPoint2.x, viewPoint2.y);
        ((Graphics2D) aGraphics).rotate(alpha - Math.PI);
      }

      // bufferPolyline[n-1] is the shortened end of one side and bufferPolyline[n] is its
      // arrowhead wing, so offset is the wing's spread in pixels. It is taken off the segment
      // length to keep the text clear of the arrowhead, and it is reused as the font size.
      m_xyw.modelPoint2worldSFCT(bufferPolyline[lastIndex - 1], tempWorldPoint);
      xyw_v.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint1);
      m_xyw.modelPoint2worldSFCT(bufferPolyline[lastIndex], tempWorldPoint);
      xyw_v.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint2);
      dx = viewPoint2.x - viewPoint1.x;
      dy = viewPoint2.y - viewPoint1.y;
      double offset = Math.sqrt(dx * dx + dy * dy);
      segmentLength = segmentLength - offset;

      // Segments shorter than 30 pixels after the cut get no text.
      if (segmentLength < 30) {
        return;
      }

      if (transformAlpha) {
        // In the flipped frame the x axis points from the tip back toward the start, so shifting
        // by offset moves the text area past the arrowhead.
        aGraphics.translate((int) offset, 0);
      }

      aGraphics.setFont(aGraphics.getFont().deriveFont((float)offset));
      FontMetrics metrics = aGraphics.getFontMetrics();
      Rectangle2D bounds = metrics.getStringBounds("CATK", aGraphics);
      // Shrinks the font in proportion so the text fits. For example, offset 12, segmentLength 40
      // and width 48 give size 12 × 40 / 48 = 10.
      if (bounds.getWidth() > segmentLength) {
        offset = offset * segmentLength / bounds.getWidth();
        aGraphics.setFont(aGraphics.getFont().deriveFont((float)offset));
        metrics = aGraphics.getFontMetrics();
        bounds = metrics.getStringBounds("CATK", aGraphics);
      }

      // Centres the text over the remaining length. The y of a third of the text height puts the
      // baseline a little below the segment in the rotated frame.
      aGraphics.drawString("CATK",
                           (int) ((segmentLength - bounds.getWidth()) / 2.0),
                           (int) (bounds.getHeight() / 3.0));

    } catch (Exception e) {
      // ignored
    }
  }

  /**
   * Returns 2n+3 lon/lat points for n input points, or null for fewer than two. Indices 0 to n-1
   * run along one side, n is that side's wing, n+1 is the tip, n+2 is the other wing, and n+3 to
   * 2n+2 run back along the other side to its start. For n = 2: 0 and 1 are side one, 2 is a wing,
   * 3 the tip, 4 a wing, and 5 and 6 side two.
   */
  private TLcdLonLatPoint[] buildBufferPolyline(ILcdPointList aLockedPointList, double aWidthAsAngle) {

    int bufferPolygonIndex1;
    int bufferPolygonIndex2;
    TLcdLonLatPoint[] bufferPolyline;

    int nbPoints = aLockedPointList.getPointCount();
    int polylineLength = 2 * nbPoints + 3;
    if (nbPoints < 2) {
      return null;
    }// Need at least two points

    bufferPolyline = new TLcdLonLatPoint[polylineLength];
    for (int i = 0; i < polylineLength; i++) {
      bufferPolyline[i] = new TLcdLonLatPoint();
    }

    TLcdSphereUtil.bufferContour2DOfSegmentSFCT(aLockedPointList.getPoint(0),
                                                aLockedPointList.getPoint(1),
                                                aWidthAsAngle,
                                                segmentCorners);

    // The two sides start at opposite ends of the array, which is why the outline stays open at
    // the line's start.
    bufferPolyline[0].move2D(segmentCorners[1].getX(), segmentCorners[1].getY());
    bufferPolyline[polylineLength - 1].move2D(segmentCorners[0].getX(), segmentCorners[0].getY());

    // Each interior vertex i1, from 1 to n-2, gets a mitred corner on each side where the previous
    // and current offset edges intersect. It is stored at i1 on one side and at 2n+2-i1 on the
    // other. No iteration runs for n = 2.
    for (int i1 = 1; i1 < nbPoints - 1; i1++) {
      // Copy the buffer for previous segment, will be needed to do intersections
      // to find other corners for the segment.
      previousCorners[0].move2D(segmentCorners[0].getX(), segmentCorners[0].getY());
      previousCorners[1].move2D(segmentCorners[1].getX(), segmentCorners[1].getY());
      previousCorners[2].move2D(segmentCorners[2].getX(), segmentCorners[2].getY());
      previousCorners[3].move2D(segmentCorners[3].getX(), segmentCorners[3].getY());

      // Compute new buffer
      TLcdSphereUtil.bufferContour2DOfSegmentSFCT(aLockedPointList.getPoint(i1),
                                                  aLockedPointList.getPoint(i1 + 1),
                                                  aWidthAsAngle,
                                                  segmentCorners);

      bufferPolygonIndex1 = i1;
      bufferPolygonIndex2 = polylineLength - i1 - 1;
      TLcdSphereUtil.intersection2DLSSFCT(previousCorners[1], previousCorners[2], segmentCorners[1], segmentCorners[2], bufferPolyline[bufferPolygonIndex1]);
      TLcdSphereUtil.intersection2DLSSFCT(previousCorners[0], previousCorners[3], segmentCorners[0], segmentCorners[3], bufferPolyline[bufferPolygonIndex2]);
    }

    // After the loop, segmentCorners holds the last segment's buffer, whose end corners finish
    // each side.
    bufferPolyline[nbPoints - 1].move2D(segmentCorners[2].getX(), segmentCorners[2].getY());
    bufferPolyline[polylineLength - nbPoints].move2D(segmentCorners[3].getX(), segmentCorners[3].getY());

    // The cap length is the shorter of the two last side edges, limited to twice the width. Both
    // sides are then pulled back by this same amount.
    double lastCapLength = TLcdSphereUtil.greatCircleDistance(bufferPolyline[nbPoints - 2],
                                                              bufferPolyline[nbPoints - 1]);
    double firstCapLength = TLcdSphereUtil.greatCircleDistance(bufferPolyline[polylineLength - nbPoints],
                                                               bufferPolyline[polylineLength - nbPoints + 1]);

    if (lastCapLength > firstCapLength) {
      lastCapLength = firstCapLength;
    }
    if (lastCapLength > (2 * aWidthAsAngle)) {
      lastCapLength = 2 * aWidthAsAngle;
    }

    ILcdPoint prevModelPoint;
    ILcdPoint modelPoint;
    double dx, dy, slope, quadrNorm, shortenedDx;

    prevModelPoint = bufferPolyline[nbPoints - 2];
    modelPoint = bufferPolyline[nbPoints - 1];

    dx = modelPoint.getX() - prevModelPoint.getX();
    dy = modelPoint.getY() - prevModelPoint.getY();

    // A vertical edge gets slope 0 here and is handled by the dx == 0 branch below.
    slope = dx == 0 ? 0 : dy / dx;

    quadrNorm = Math.sqrt(1 + slope * slope);

    // Pulls the end back toward prevModelPoint by lastCapLength along the edge in coordinate
    // space. With dx 3, dy 4 (length 5) and cap 1, quadrNorm is 5/3 and shortenedDx is 2.4, which
    // gives (2.4, 3.2) at length 4.
    shortenedDx = dx > 0 ?
        (dx * quadrNorm - lastCapLength) / quadrNorm :
        (dx * quadrNorm + lastCapLength) / quadrNorm;

    // For a vertical edge, y moves by the cap toward the previous point.
    if (dx == 0) {
      bufferPolyline[nbPoints - 1].move2D(
                                          prevModelPoint.getX(),
                                          modelPoint.getY() + (dy < 0 ? lastCapLength : -lastCapLength)
      );
    } else {
      bufferPolyline[nbPoints - 1].move2D(
                                          prevModelPoint.getX() + shortenedDx,
                                          prevModelPoint.getY() + shortenedDx * slope
      );
    }

    // Calculates the azimuth to plot end point of the arrowhead
    double baseAzimuthal = TLcdSphereUtil.forwardAzimuth2D(prevModelPoint, modelPoint) * (180 / Math.PI);
    // modelPoint still refers to the array element just moved, so the azimuth and this wing use
    // the shortened end. The wing lies lastCapLength/2 away at the azimuth minus 90°.
    TLcdSphereUtil.greatCirclePointSFCT(modelPoint, lastCapLength / 2, baseAzimuthal - 90, segmentCorners[0]);
    bufferPolyline[nbPoints].move2D(segmentCorners[0].getX(), segmentCorners[0].getY());

    // Other side
    prevModelPoint = bufferPolyline[polylineLength - nbPoints + 1];
    modelPoint = bufferPolyline[polylineLength - nbPoints];

    dx = modelPoint.getX() - prevModelPoint.getX();
    dy = modelPoint.getY() - prevModelPoint.getY();

    slope = dx == 0 ? 0 : dy / dx;

    quadrNorm = Math.sqrt(1 + slope * slope);

    shortenedDx = dx > 0 ?
        (dx * quadrNorm - lastCapLength) / quadrNorm :
        (dx * quadrNorm + lastCapLength) / quadrNorm;

    if (dx == 0) {
      bufferPolyline[polylineLength - nbPoints].move2D(
                                                       prevModelPoint.getX(),
                                                       modelPoint.getY() + (dy < 0 ? lastCapLength : -lastCapLength));

    } else {
      bufferPolyline[polylineLength - nbPoints].move2D(
                                                       prevModelPoint.getX() + shortenedDx,
                                                       prevModelPoint.getY() + shortenedDx * slope
      );
    }

    // Calculates the azimuth to plot end point of the arrowhead
    baseAzimuthal = TLcdSphereUtil.forwardAzimuth2D(prevModelPoint, modelPoint) * (180 / Math.PI);
    // Adding 90° puts this wing on the opposite side, at index n+2, mirroring the wing at index n.
    TLcdSphereUtil.greatCirclePointSFCT(modelPoint, lastCapLength / 2, baseAzimuthal + 90, segmentCorners[0]);
    bufferPolyline[polylineLength - nbPoints - 1].move2D(segmentCorners[0].getX(), segmentCorners[0].getY());

    modelPoint = aLockedPointList.getPoint(nbPoints - 1);

    // The tip sits between the two wings and is the last input point itself.
    bufferPolyline[nbPoints + 1].move2D(modelPoint.getX(), modelPoint.getY());

    return bufferPolyline;
  }

  /**
   * Rebuilds the outline from the painted object's points and width, with the width converted to
   * an angle for the model reference. It reports a hit when the pointer lies within the
   * sensitivity of any consecutive pair of outline points. If the outline cannot be built, or no
   * pair is hit, the superclass test decides.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aPaintMode, ILcdGXYContext aGXYContext) {

    int touchX = aGXYContext.getX();
    int touchY = aGXYContext.getY();

    ILcdModelXYWorldTransformation m_xyw = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation xyw_v = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();

    ILcdPointList lockedPointList = TLinSymbologyPainterUtility.getPointList(symbolObject);

    double aWidthInModel = ScaleUtil.toAngularWidth(
        TLinSymbologyPainterUtility.getWidth(symbolObject),
        m_xyw.getModelReference());

    TLcdLonLatPoint[] bufferPolyline = null;

    try {
      bufferPolyline = buildBufferPolyline(lockedPointList, aWidthInModel);
    } catch (Exception e) {
      bufferPolyline = null;
    }

    if (bufferPolyline != null) {
      // Starts at 1 so that each pair (i-1, i) is tested. The pair from the last point back to the
      // first is not tested, which matches the open outline that is drawn.
      for (int i = 1; i < bufferPolyline.length; i++) {
        if (gxyPen.isLineTouched(bufferPolyline[i - 1], bufferPolyline[i],
                                 touchX, touchY,
                                 true, TLinGXYPainterUtil.getSensitivity(aGXYContext, 10),
                                 m_xyw, xyw_v)) {
          return true;
        }
      }
    }
    return super.isTouched(aGraphics, aPaintMode, aGXYContext);
  }
}
