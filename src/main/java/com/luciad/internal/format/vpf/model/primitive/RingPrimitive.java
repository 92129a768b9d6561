/*
 * Treats a TLcdXYZPolygon as a closed ring and answers curve queries on it: end points, tangent
 * angles, 2D lengths between parameters, the point at a parameter, and edge crossings with a
 * segment. The length, point and crossing queries walk the vertices as a loop, so the edge from
 * the last point back to the first is included. A parameter from 0 to 1 maps linearly onto the 2D
 * perimeter, and computeTotalLength recomputes it on each call.
 */
package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.util.TLcdConstant;

class RingPrimitive extends TLcdXYZPolygon implements ILcdRing {
  public RingPrimitive() {
  }

  public RingPrimitive(ILcd3DEditablePointList a3DEditablePointList) {
    super(a3DEditablePointList);
  }

  public RingPrimitive(TLcdXYZPolygon aXYZPolyline, boolean aDeepCopy) {
    super.set3DEditablePointList(aXYZPolyline, aDeepCopy);
  }

  public RingPrimitive(TLcdXYZPolygon aXYZPolyline) {
    super(aXYZPolyline);
  }

  public ILcdPoint getStartPoint() {
    int count = getPointCount();
    return count == 0 ? null : getPoint(0);
  }

  public ILcdPoint getEndPoint() {
    int count = getPointCount();
    // The ring closes on itself, so the end point is point 0, the same as the start point; an
    // empty ring gives null.
    return count == 0 ? null : getPoint(0);
  }

  public double getStartTangent2D() {
    int count = getPointCount();
    if (count < 2) {
      return 0.0;
    }
    // forwardAzimuth2D returns radians. After conversion to degrees, 90 minus the azimuth is
    // returned, so an azimuth of 0 yields 90.
    double azimuth = TLcdConstant.RAD2DEG * TLcdCartesian.forwardAzimuth2D(getPoint(0), getPoint(1));
    return 90.0 - azimuth;
  }

  public double getEndTangent2D() {
    int count = getPointCount();
    if (count < 2) {
      return 0.0;
    }
    double azimuth = TLcdConstant.RAD2DEG * TLcdCartesian.forwardAzimuth2D(getPoint(count - 1), getPoint(0));
    return 90.0 - azimuth;
  }

  public double getTangent2D(double aParam) {
    TLcdXYZPoint point = new TLcdXYZPoint();
    // Locates the point at aParam and the index of the vertex after it; the tangent runs from that
    // point toward that vertex. For an empty ring the returned -1 is never used, because the count
    // check returns first.
    int nextIndex = computePointAndNextIndexSFCT(aParam, point);
    int count = getPointCount();
    if (count < 2) {
      return 0.0;
    }
    double azimuth = TLcdConstant.RAD2DEG * TLcdCartesian.forwardAzimuth2D(point, getPoint(nextIndex));
    return 90.0 - azimuth;
  }

  public double getLength2D(double aParam1, double aParam2) {
    double totLength = computeTotalLength();
    // A start parameter past the end parameter wraps through point 0. With a perimeter of 100,
    // parameters 0.75 and 0.25 give (1 - 0.75 + 0.25) * 100 = 50.
    if (aParam1 > aParam2) {
      return (1.0 - aParam1 + aParam2)*totLength;
    }
    else if (aParam1 == aParam2) {
      return 0.0;
    }
    else {
      return (aParam2 - aParam1)*totLength;
    }
  }

  private double computeTotalLength() {
    double length = 0.0;

    // Includes the closing edge from the last point to the first; no points gives 0.
    for (int i = 0; i < getPointCount(); i++) {
      length += TLcdCartesian.distance2D(getPoint(i), getPoint(nextPointIndex(i)));
    }
    return length;
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    computePointAndNextIndexSFCT(aParam, aPointSFCT);
  }

  /**
   * Moves aPointSFCT to the point at fraction aParam of the perimeter and returns the index of the
   * vertex after it. For a ring with no points it returns -1 and leaves aPointSFCT untouched.
   */
  private int computePointAndNextIndexSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    int segments = getPointCount();
    if (segments > 0) {
      // Parameters 0 and 1 both land on point 0 because the ring closes; only the returned next
      // index differs.
      if (aParam == 0.0) {
        aPointSFCT.move3D(getPoint(0));
        return (segments > 1) ? 1: 0;
      }
      else if (aParam == 1.0) {
        aPointSFCT.move3D(getEndPoint());
        return 0;
      }

      double totLength = computeTotalLength();
      double paramDistance = aParam*totLength;
      double length = 0.0;

      for (int i = 0; i < segments; i++) {
        int nextPointIndex = nextPointIndex(i);
        ILcdPoint p1 = getPoint(i);
        ILcdPoint p2 = getPoint(nextPointIndex);
        double segmentLength = TLcdCartesian.distance2D(p1, p2);

        // Zero-length edges are skipped, so the division never uses 0. For a square with sides of
        // 10 at (0,0), (10,0), (10,10), (0,10), the perimeter is 40. aParam 0.3 gives distance 12,
        // which passes the first edge and stops on the second at (12-10)/10 = 0.2, that is (10,2);
        // the method returns index 2.
        if (segmentLength != 0.0 && length + segmentLength >= paramDistance) {
          // found the point
          double segmentParameter = (paramDistance - length)/segmentLength;
          aPointSFCT.move2D(p1.getX() + segmentParameter*(p2.getX() - p1.getX()),
                            p1.getY() + segmentParameter*(p2.getY() - p1.getY()));
          return nextPointIndex;
        }
        length += segmentLength;

      }
      // Reached when no edge reaches the target distance, for example when every edge has length
      // zero.
      aPointSFCT.move2D(getEndPoint());
      return 0;
      
    }
    else {
      return -1;
    }
  }

  public String getInterpolation() {
    return "linear";
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {

    int count = 0;

    // Each edge, the closing one included, that intersects segment aP1-aP2 adds one.
    for (int i = 0; i < getPointCount(); i++) {
      ILcdPoint a = getPoint(i);
      ILcdPoint b = getPoint(nextPointIndex(i));
      if (TLcdCartesian.intersects2DLS(a, b, aP1, aP2)) {
        count++;
      }
    }
    return count;
  }

  // The last point wraps around to the first one.
  private int nextPointIndex(int aPointIndex) {
    return aPointIndex == getPointCount() - 1 ? 0 : aPointIndex + 1;
  }


}
