/*
 * Paints a line symbol as a closed outline of fixed half-width around its polyline, and uses that
 * same outline for hit testing. paintLine and isTouched both reverse the point list before calling
 * computeBufferOutline, so the drawn shape and the touch shape match point for point.
 * computeBufferOutline joins per-segment offset contours at their intersections, then reshapes the
 * end at the reversed list's last point into a pointed cap. It writes into the segmentBuffer and
 * previousSegmentBuffer fields as scratch space, so all calls on one instance share that state and
 * must not overlap.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinPointListUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X5211 extends ALcdMS2525bGXYLineBufferPainter {

  /**
   * Buffer for the computation of the parallel line segments.
   */
  private TLcdXYPoint[] segmentBuffer = new TLcdXYPoint[]{new TLcdXYPoint(),
                                                          new TLcdXYPoint(),
                                                          new TLcdXYPoint(),
                                                          new TLcdXYPoint()};

  /**
   * Buffer for the computation of the previous parallel line segments.
   */
  private TLcdXYPoint[] previousSegmentBuffer = new TLcdXYPoint[]{new TLcdXYPoint(),
                                                                  new TLcdXYPoint(),
                                                                  new TLcdXYPoint(),
                                                                  new TLcdXYPoint()};

  public TLcdMS2525bTacticalGXYPainter2X5211() {
    super( true );
  }

  @Override
  public void paintLine(Graphics graphics, int aMode, ILcdPointList points, double width, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Get the necessary objects from the gxy context
    ILcdModelXYWorldTransformation aModelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen aGXYPen = aGXYContext.getGXYPen();

    // Reverse the order of the points of the line
    // The line is reversed before buffering, so the cap built at the last point of the list ends
    // up at the first point of the symbol as given.
    ILcdPointList reverted_points = TLinPointListUtil.reversePointList(points);
    // Get the polygon points of the buffer
    TLcdLonLatPoint[] polygon = computeBufferOutline(reverted_points, width, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    // computeBufferOutline returns null for fewer than two points, and then nothing is drawn.
    if (polygon == null) {
      return;
    }

    ((Graphics2D) graphics).setStroke(getStroke());
    aGXYPen.drawPolygon(new TLcd2DEditablePointList(polygon, true), aModelXYWorldTransformation, aGXYViewXYWorldTransformation, graphics);
  }

  /**
   * Computes the outline of the buffer around a given line.
   * @param aLineStringPointList The points defining the line for which a buffer has to be calculated.
   * @param aLineWidth The angular radius of the buffer.
   * @param aModelXYWorldTransformation The model to world transformation.
   * @param aGXYViewXYWorldTransformation The world to view transformation.
   * @return The polygon points of the buffer zone, or null if the line has less than two points.
   */
  private TLcdLonLatPoint[] computeBufferOutline(ILcdPointList aLineStringPointList, double aLineWidth, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    int point_count = aLineStringPointList.getPointCount();
    // For n points the result holds 2n+3 entries: 0..n-1 follow one offset side from start to end,
    // n+3..2n+2 hold the other side stored backwards, and n, n+1, n+2 are the cap points between
    // them; for n=2, size is 7, the sides sit at 0-1 and 5-6 and the cap at 2, 3, 4.
    int size = (point_count + 1) * 2 + 1;
    if (point_count < 2) {
      return null;
    }
    // result buffer
    TLcdLonLatPoint[] buffer = new TLcdLonLatPoint[size];
    // Every entry must exist up front because the steps below only ever mutate points in place
    // with move2D.
    for (int i=0; i < buffer.length; i++) {
      buffer[i] = new TLcdLonLatPoint();
    }

    // As used here, the contour call writes four corners into segmentBuffer: 0 and 1 at the
    // segment start, 2 and 3 at its end, with edge 1-2 on one side and edge 0-3 on the other.
    TLcdSphereUtil.bufferContour2DOfSegmentSFCT(aLineStringPointList.getPoint(0), aLineStringPointList.getPoint(1), aLineWidth, segmentBuffer);
    buffer[0].move2D(segmentBuffer[1].getX(), segmentBuffer[1].getY());
    buffer[buffer.length-1].move2D(segmentBuffer[0].getX(), segmentBuffer[0].getY());

    // Each inner vertex is the intersection of the previous and current segments' offset edges,
    // giving mitred joins; the previous contour is copied first because the next contour call
    // overwrites segmentBuffer. With two points the loop does not run.
    for (int i = 1; i < point_count - 1; i++) {
      previousSegmentBuffer[0].move2D(segmentBuffer[0].getX(), segmentBuffer[0].getY());
      previousSegmentBuffer[1].move2D(segmentBuffer[1].getX(), segmentBuffer[1].getY());
      previousSegmentBuffer[2].move2D(segmentBuffer[2].getX(), segmentBuffer[2].getY());
      previousSegmentBuffer[3].move2D(segmentBuffer[3].getX(), segmentBuffer[3].getY());
      TLcdSphereUtil.bufferContour2DOfSegmentSFCT(aLineStringPointList.getPoint(i), aLineStringPointList.getPoint(i + 1), aLineWidth, segmentBuffer);
      TLcdSphereUtil.intersection2DLSSFCT(previousSegmentBuffer[1], previousSegmentBuffer[2], segmentBuffer[1], segmentBuffer[2], buffer[i]);
      TLcdSphereUtil.intersection2DLSSFCT(previousSegmentBuffer[0], previousSegmentBuffer[3], segmentBuffer[0], segmentBuffer[3], buffer[size - i - 1]);
    }

    // After the loop, segmentBuffer holds the last segment's contour, whose end corners close both
    // sides.
    buffer[point_count - 1].move2D(segmentBuffer[2].getX(), segmentBuffer[2].getY());
    buffer[size - point_count].move2D(segmentBuffer[3].getX(), segmentBuffer[3].getY());

    ILcdPoint point0, point1;
    //calculate S
	double S1 = TLcdSphereUtil.greatCircleDistance(buffer[point_count - 2], buffer[point_count - 1]);
	double S2 = TLcdSphereUtil.greatCircleDistance(buffer[size - point_count], buffer[size - point_count + 1]);

    // S is the shorter of the two final side edges, capped at twice the line width; each side's
    // end is pulled back by S and the cap points are offset by S/2.
    double S = S1 > S2 ? S2 : S1;
    if(S > 2*aLineWidth) S = 2*aLineWidth;
	// repair last point
	point0 = buffer[point_count - 2];
    // point1 aliases buffer[n-1], so the move2D below changes the very point later used for the
    // azimuth and the offset.
    point1 = buffer[point_count - 1];
    double x, y;
    double m;
    int alfa = 1;
    if ((point1.getX()-point0.getX()) == 0) {
        m = 0;
    } else {
        m = (point1.getY() - point0.getY()) / (point1.getX() - point0.getX());
    }
    // The end is pulled back along the edge: moving x by S/e with e = sqrt(1+m^2) moves S along
    // the line; for example m=0, dx=3 and S=1 give x=2.
    double e = Math.sqrt(1 + Math.pow(m, 2));
    if ((point1.getX()-point0.getX()) > 0) {
        x = ((point1.getX()-point0.getX()) * e - S) / e;
    } else {
        x = ((point1.getX()-point0.getX()) * e + S) / e;
    }
    y = m * x;

    // A vertical edge has no slope, so the end moves along y by S instead; alfa follows the sign
    // of dy, so the move is always toward point0.
    if ((point1.getX()-point0.getX()) == 0) {
        if ((point1.getY()-point0.getY()) < 0) {
            alfa = -1;
        }
        buffer[point_count - 1].move2D(point0.getX(), point1.getY() - alfa * S);
    } else {
        buffer[point_count - 1].move2D(point0.getX() + x, point0.getY() + y);
    }

    // Cap point n lies S/2 from the shortened end, perpendicular to the edge at azimuth minus 90
    // degrees.
    double alfa_angle = TLcdSphereUtil.forwardAzimuth2D(point0, point1) * TLcdConstant.RAD2DEG;
    TLcdSphereUtil.greatCirclePointSFCT(point1, S/2, alfa_angle - 90, segmentBuffer[0]);
    buffer[point_count].move2D(segmentBuffer[0].getX(), segmentBuffer[0].getY());

    // repair first point
    point0 = buffer[size - point_count + 1];
    // The other side is handled the same way, from buffer[size-n+1] to its end buffer[size-n],
    // with the offset turned +90 degrees and stored at index n+2.
    point1 = buffer[size - point_count];
    if ((point1.getX()-point0.getX()) == 0) {
        m = 0;
    } else {
        m = (point1.getY() - point0.getY()) / (point1.getX() - point0.getX());
    }
    e = Math.sqrt(1 + Math.pow(m, 2));
    if ((point1.getX()-point0.getX()) > 0) {
        x = ((point1.getX()-point0.getX()) * e - S) / e;
    } else {
        x = ((point1.getX()-point0.getX()) * e + S) / e;
    }
    y = m * x;

    // alfa must be reset here, since the first side may have left it at -1.
    alfa = 1;
    if ((point1.getX()-point0.getX()) == 0) {
        if ((point1.getY()-point0.getY()) < 0) {
            alfa = -1;
        }
        buffer[size - point_count].move2D(point0.getX(), point1.getY() - alfa * S);
    } else {
        buffer[size - point_count].move2D(point0.getX() + x, point0.getY() + y);
    }

    alfa_angle = TLcdSphereUtil.forwardAzimuth2D(point0, point1) * TLcdConstant.RAD2DEG;
    TLcdSphereUtil.greatCirclePointSFCT(point1, S/2, alfa_angle + 90, segmentBuffer[0]);
    buffer[size - point_count - 1].move2D(segmentBuffer[0].getX(), segmentBuffer[0].getY());

    // add extra point for contour line
    point0 = aLineStringPointList.getPoint(point_count - 1);
    // The middle cap point n+1 is the line's own end point, so the outline reaches the tip between
    // the two offset points.
    buffer[point_count + 1].move2D(point0.getX(), point0.getY());

    return buffer;
  }

  @Override
  public boolean isTouched(Graphics g, int aMode, ILcdGXYContext aGXYContext) {
    // Get a GXY pen, GXY views and the point under the cursor
    int x = aGXYContext.getX();
    int y = aGXYContext.getY();
    ILcdModelXYWorldTransformation aModelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen aGXYPen = aGXYContext.getGXYPen();

    // Unlike paintLine, this method takes the width from the symbol object and converts it to an
    // angular width itself.
    ILcdPointList aLineStringPointList = TLinSymbologyPainterUtility.getPointList(symbolObject);
    double width = TLinSymbologyPainterUtility.getWidth(symbolObject);
    double angularWidth = ScaleUtil.toAngularWidth(width, aModelXYWorldTransformation.getModelReference());
    TLcdLonLatPoint[] polygon = null;
    // Any failure while building the outline is swallowed, and the superclass test decides
    // instead.
    try {
      // Reverse the order of the points, as is done when painting
      ILcdPointList reverted_points = TLinPointListUtil.reversePointList(aLineStringPointList);
      polygon = computeBufferOutline(reverted_points, angularWidth, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (Exception e) {
      // Ignore.
      polygon = null;
    }
    if (polygon != null) {
      int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, 10);
      // Each outline edge is tested, then the closing edge from the last point back to the first,
      // matching the closed polygon that is drawn.
      for (int i = 1; i < polygon.length; i++) {
        if (aGXYPen.isLineTouched(polygon[i-1], polygon[i], x , y , true, sensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation)) {
          return true;
        }
      }

      if (aGXYPen.isLineTouched(polygon[polygon.length-1], polygon[0], x , y , true, sensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation)) {
        return true;
      }
    }

    // Reached when no outline edge lies near the cursor or no outline could be built.
    return super.isTouched(g, aMode, aGXYContext);
  }

}
