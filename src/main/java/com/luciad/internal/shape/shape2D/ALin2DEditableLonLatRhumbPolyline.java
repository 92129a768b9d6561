package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * <p>Implementation of ILcd2DEditablePolyline that defines shape boundaries as rhumb lines.</p>
 *
 */
public abstract class ALin2DEditableLonLatRhumbPolyline
    extends ALin2DEditableLonLatPolypoint
    implements ILcdCurve, ILcd2DEditablePolyline {

  private ILcdEllipsoid fEllipsoid;

  public ALin2DEditableLonLatRhumbPolyline() {
    fEllipsoid = TLcdEllipsoid.DEFAULT;
  }

  public ALin2DEditableLonLatRhumbPolyline(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    curveSupport = null;
    clearCache();
    invalidateBounds();
  }

  protected void calculateBounds() {
    // The false flag leaves out the segment from the last point back to the first, since a
    // polyline is open.
    fBounds = TLinLonLatBoundsUtil.calculateRhumbBounds(this, getEllipsoid(), false);
  }

  /**
   * <p>This method evaluates if the point lies on the polyline.</p>
   * <p>Evaluating environmental bounds does not make sense for a polyline.</p>
   *
   * @param aPoint the location to be tested.
   *
   * @return <code>true</code> if the point lies on the polyline.
   */
  public boolean contains2D(ILcdPoint aPoint) {
    // Returns false for an empty polyline; for a single point only exact equality counts;
    // otherwise any rhumb segment containing the point matches.
    int n = getPointCount();
    // empty path, assume false
    if (n > 0) {
      // one point, check if it is the point we look for
      if (n == 1) {
        return getPoint(0).equals(aPoint);
      } else {
        // n > 1, check if one segment contains the point
        for (int i = 1; i < n; i++) {
          if (TLcdEllipsoidRhumblineUtil.contains2D(fEllipsoid, getPoint(i - 1), getPoint(i), aPoint)) {
            return true;
          }
        }
      }
    }
    // no segment we're looking for
    return false;
  }

  public boolean contains2D(double x, double y) {
    // The ordinates are wrapped in a point so the same rhumb-segment test is used.
    TLcdLonLatPoint llp = new TLcdLonLatPoint(x, y);
    return contains2D(llp);
  }

  public Object clone() {
    Object clone = super.clone();
    // make sure the curve support is recomputed
    ((ALin2DEditableLonLatRhumbPolyline) clone).curveSupport = null;
    return clone;
  }

  private TLinPointListCurveSupport curveSupport = null;

  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = this.curveSupport;
    if (support == null) {
      // Open curve (first false), so no closing segment is interpolated.
      support = TLinPointListCurveSupport.createRhumbSupport(this, getEllipsoid(), false, false);
      this.curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public double getLength2D(double aParamStart, double aParamEnd) {
    return getCurveSupport().getLength2D(aParamStart, aParamEnd);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aLineSegStartPoint, ILcdPoint aLineSegEndPoint) {
    return getCurveSupport().getLineSegmentIntersectionCount(aLineSegStartPoint, aLineSegEndPoint);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  public boolean equals(Object aObject) {
    if (!super.equals(aObject)) {
      return false;
    }
    ALin2DEditableLonLatRhumbPolyline other = (ALin2DEditableLonLatRhumbPolyline) aObject;
    // Same point list on different ellipsoids gives different rhumb lines, so the ellipsoid takes
    // part in equality and the hash.
    return getEllipsoid().equals(other.getEllipsoid());
  }

  public synchronized int hashCode() {
    return super.hashCode() ^
           getEllipsoid().hashCode();
  }

  static final long serialVersionUID = -370954443238263263L;

}
