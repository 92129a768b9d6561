package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public abstract class ALin2DEditableLonLatCircle extends ALin2DEditableCircle implements ILcdRing {

  /**
   * The geodesic ellipsoid that is used in the computations.
   */
  private ILcdEllipsoid fEllipsoid;


  /**
   * The curve support implementation used to implement the curve methods at the end of this class.
   */
  private TLinCircleCurveSupport circleCurveSupport;

  public ALin2DEditableLonLatCircle() {
    this(TLcdEllipsoid.DEFAULT);
  }

  public ALin2DEditableLonLatCircle(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * Returns the geodesic ellipsoid that is used in the computations.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;

    // Invalidate caches
    clearCache();
    invalidateBounds();
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // The boundary is inclusive. A point at exactly the radius counts as contained.
    return fEllipsoid.geodesicDistance(getCenter().getX(), getCenter().getY(), aX, aY) <= getRadius();
  }

  /**
   * Computes the bounds information taking into account the used geodesic ellipsoid
   */
  @Override
  protected void calculateBounds() {
    int steps = 12;
    double dangle = 360.0 / steps; // steps of 30 degrees
    double azimuth = 0.0;

    //Compute bounds on north axis so that they are correct for lat/lon coordinates
    fBounds = new TLcdLonLatBounds(getCenter(), 0, 0);

    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    for (int i = 0; i < steps; i++) {
      // Azimuth runs 0, -30, ... -330, sampling twelve points 30 degrees apart around the circle.
      fEllipsoid.geodesicPointSFCT(getCenter(), getRadius(), azimuth, llp);
      fBounds.setToIncludePoint2D(llp);

      azimuth -= dangle;
    }
    // This constant is compared with the meridional arc distance from the equator. A circle whose
    // center distance plus the radius exceeds it, or minus the radius falls below its negative, is
    // treated as reaching past a pole.
    double circumference = 1.0001965729312126E07;
    double distance_to_equator = fEllipsoid.meridionalArcDistance(
        getCenter().getY(), getCenter().getCosY(), getCenter().getSinY()
    );

    // the circle covers a pole: extend the bounds to that pole and all longitudes
    if (distance_to_equator - getRadius() < -circumference) {
      fBounds.setToIncludePoint2D(0., -90);
      // A circle covering a pole spans every longitude, so the width is forced to 360.
      fBounds.setWidth(360);
    }
    if (distance_to_equator + getRadius() > circumference) {
      fBounds.setToIncludePoint2D(0., 90);
      fBounds.setWidth(360);
    }
  }

  /**
   * Invalidates the <code>fBounds</code> value and the curve support, so that they can be recalculated.
   * <p>This method is thread save.</p>
   */
  @Override
  protected synchronized void invalidateBounds() {
    // The parent reset must run too, so that the bounds and the curve support are cleared
    // together.
    super.invalidateBounds();
    circleCurveSupport = null;
  }

  private synchronized TLinCircleCurveSupport curveSupport() {
    if (circleCurveSupport == null) {
      circleCurveSupport = new TLinCircleCurveSupport(this, getEllipsoid());
    }
    return circleCurveSupport;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return curveSupport().getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return curveSupport().getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return curveSupport().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return curveSupport().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return curveSupport().getTangent2D(aParam);
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return curveSupport().getLength2D(aParam1, aParam2);
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    curveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public String getInterpolation() {
    return curveSupport().getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return curveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

}
