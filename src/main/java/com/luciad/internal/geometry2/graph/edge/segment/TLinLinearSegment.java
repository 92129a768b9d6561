/*
 * Represents a straight Cartesian segment between two coordinates, with one sub-segment that is
 * the segment itself. Axis-aligned bounds are built once from the endpoints in the constructor.
 * The far-from test measures the distance from a point to its closest point on the line segment
 * and compares it with the topology utility's tolerance.
 */
package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.util.topology.ALinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolyline;

public class TLinLinearSegment extends ALinSegment {

  private TLinCoordinate[] fCoordinates;
  ALinAdvancedBinaryTopologyUtil topologyUtil;
  ILcd2DEditableBounds fBounds;

  public TLinLinearSegment(TLinCoordinate[] aCoordinates, ALinAdvancedBinaryTopologyUtil aTopologyUtil) {
    fCoordinates = aCoordinates;
    topologyUtil = aTopologyUtil;
    // Needs at least two coordinates; only the first two are used.
    fBounds = computeBounds(fCoordinates[0].fPoint, fCoordinates[1].fPoint);
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public ILcdBounds[] getSubSegmentBounds() {
    return new ILcdBounds[]{getBounds()};
  }

  public ILcdBounds getSubSegmentBounds(int aSubSegmentIndex) {
    return getBounds();
  }

  public TLinCoordinate[] getSubVertices() {
    return fCoordinates;
  }

  public TLinCoordinate getSubVertex(int aSubVertexIndex) {
    return fCoordinates[aSubVertexIndex];
  }

  public int getNrSubSegments() {
    return 1;
  }

  /**
   * Only index 0 is valid; cloned endpoints keep the returned polyline independent of this
   * segment.
   */
  public ILcdShape getSubSegment(int aSubSegmentIndex) {
    return new TLcdXYPolyline(
            new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
                    fCoordinates[aSubSegmentIndex].fPoint.cloneAs2DEditablePoint(),
                    fCoordinates[aSubSegmentIndex + 1].fPoint.cloneAs2DEditablePoint()
            }, false)
    );
  }

  public boolean pointFarFromSegment(ILcdPoint aPoint) {
    TLcdXYPoint point = new TLcdXYPoint();
    // Strict comparison: a point exactly one tolerance away counts as near.
    return TLcdCartesian.closestPointOnLineSegment(fCoordinates[0].fPoint, fCoordinates[1].fPoint, aPoint, point) > topologyUtil.getTolerance();
  }

  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSegmentIndex) {
    return pointFarFromSegment(aPoint);
  }

  public String getSegmentType() {
    return "linear"; //NON-NLS
  }

  /**
   * Normalises to non-negative width and height: for P1 (5,2) and P2 (1,7), x=5 and w=-4 become
   * x=1 and w=4, while y=2 and h=5 stay, giving bounds (1,2,4,5).
   */
  private ILcd2DEditableBounds computeBounds(ILcdPoint aP1, ILcdPoint aP2) {
    double x, w, y, h;

    x = aP1.getX();
    w = aP2.getX() - x;
    y = aP1.getY();
    h = aP2.getY() - y;

    if (w < 0) {
      x += w;
      w *= -1;
    }

    if (h < 0) {
      y += h;
      h *= -1;
    }

    return new TLcdXYBounds(x, y, w, h);
  }
}
