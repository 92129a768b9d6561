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

class TLcdMS2525bTacticalGXYPainter2X5212 extends ALcdMS2525bGXYLineBufferPainter {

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

  public TLcdMS2525bTacticalGXYPainter2X5212() {
    super( true );
  }

  @Override
  public void paintLine(Graphics graphics, int aMode, ILcdPointList points, double width, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Get the necessary objects from the gxy context
    ILcdModelXYWorldTransformation aModelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdGXYPen aGXYPen = aGXYContext.getGXYPen();

    // Reverse the order of the points of the line
    // Reversing puts the end shape at the first point of the symbol as given.
    ILcdPointList reverted_points = TLinPointListUtil.reversePointList(points);
    // Get the polygon points of the buffer
    TLcdLonLatPoint[] polygon = computeBufferOutline(reverted_points, width, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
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
    // One more slot than the single-point cap: (n+1)*2+2, so 4 points give 12 entries for the
    // doubled tip and the two flank corners.
    int size = (point_count + 1) * 2 + 2;
    if (point_count < 2) {
      return null;
    }
    // result buffer
    TLcdLonLatPoint[] buffer = new TLcdLonLatPoint[size];
    for (int i=0; i < buffer.length; i++) {
      buffer[i] = new TLcdLonLatPoint();
    }

    TLcdSphereUtil.bufferContour2DOfSegmentSFCT(aLineStringPointList.getPoint(0), aLineStringPointList.getPoint(1), aLineWidth, segmentBuffer);
    buffer[0].move2D(segmentBuffer[1].getX(), segmentBuffer[1].getY());
    buffer[buffer.length-1].move2D(segmentBuffer[0].getX(), segmentBuffer[0].getY());

    for (int i = 1; i < point_count - 1; i++) {
      previousSegmentBuffer[0].move2D(segmentBuffer[0].getX(), segmentBuffer[0].getY());
      previousSegmentBuffer[1].move2D(segmentBuffer[1].getX(), segmentBuffer[1].getY());
      previousSegmentBuffer[2].move2D(segmentBuffer[2].getX(), segmentBuffer[2].getY());
      previousSegmentBuffer[3].move2D(segmentBuffer[3].getX(), segmentBuffer[3].getY());
      TLcdSphereUtil.bufferContour2DOfSegmentSFCT(aLineStringPointList.getPoint(i), aLineStringPointList.getPoint(i + 1), aLineWidth, segmentBuffer);
      TLcdSphereUtil.intersection2DLSSFCT(previousSegmentBuffer[1], previousSegmentBuffer[2], segmentBuffer[1], segmentBuffer[2], buffer[i]);
      TLcdSphereUtil.intersection2DLSSFCT(previousSegmentBuffer[0], previousSegmentBuffer[3], segmentBuffer[0], segmentBuffer[3], buffer[size - i - 1]);
    }

    buffer[point_count - 1].move2D(segmentBuffer[2].getX(), segmentBuffer[2].getY());
    buffer[size - point_count].move2D(segmentBuffer[3].getX(), segmentBuffer[3].getY());

    ILcdPoint point0, point1;
    //calculate S
	double S1 = TLcdSphereUtil.greatCircleDistance(buffer[point_count - 2], buffer[point_count - 1]);
	double S2 = TLcdSphereUtil.greatCircleDistance(buffer[size - point_count], buffer[size - point_count + 1]);

    double S = S1 > S2 ? S2 : S1;
    // S is the shorter final outline edge, capped at twice the buffer radius; it sets the size of
    // the end arrowhead.
    if(S > 2*aLineWidth) S = 2*aLineWidth;

    // add extra points for contour line
    ILcdPoint point = aLineStringPointList.getPoint(point_count - 1);
    buffer[point_count].move2D(point.getX(), point.getY());
    buffer[size - point_count - 1].move2D(point.getX(), point.getY());

    point0 = aLineStringPointList.getPoint(point_count - 2);
    point1 = aLineStringPointList.getPoint(point_count - 1);
    double alfa_angle = TLcdSphereUtil.forwardAzimuth2D(point0, point1) * TLcdConstant.RAD2DEG;
    // A point S beyond the end along the final bearing, in degrees, is the base from which the two
    // flank points are offset by S to either side.
    TLcdSphereUtil.greatCirclePointSFCT(point1, S, alfa_angle, segmentBuffer[0]);
    TLcdSphereUtil.greatCirclePointSFCT(segmentBuffer[0], S, alfa_angle - 90, segmentBuffer[1]);
    buffer[point_count + 1].move2D(segmentBuffer[1].getX(), segmentBuffer[1].getY());
    TLcdSphereUtil.greatCirclePointSFCT(segmentBuffer[0], S, alfa_angle + 90, segmentBuffer[1]);
    buffer[point_count + 2].move2D(segmentBuffer[1].getX(), segmentBuffer[1].getY());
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

    ILcdPointList aLineStringPointList = TLinSymbologyPainterUtility.getPointList(symbolObject);
    double width = TLinSymbologyPainterUtility.getWidth(symbolObject);
    double angularWidth = ScaleUtil.toAngularWidth(width, aModelXYWorldTransformation.getModelReference());
    TLcdLonLatPoint[] polygon = null;
    try {
      // Reverse the order of the points, as is done when painting
      ILcdPointList reverted_points = TLinPointListUtil.reversePointList(aLineStringPointList);
      polygon = computeBufferOutline(reverted_points, angularWidth, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (Exception e) {
      // Ignore.
      polygon = null;
    }
    if (polygon != null) {
      // 10 is the fallback sensitivity; the closing edge below completes the outline test.
      int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, 10);
      for (int i = 1; i < polygon.length; i++) {
        if (aGXYPen.isLineTouched(polygon[i-1], polygon[i], x , y , true, sensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation)) {
          return true;
        }
      }

      if (aGXYPen.isLineTouched(polygon[polygon.length-1], polygon[0], x , y , true, sensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation)) {
        return true;
      }
    }

    return super.isTouched(g, aMode, aGXYContext);
  }

}
