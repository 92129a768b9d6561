package com.luciad.shape.shape2D;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdInvalidateable;

import java.util.List;
import java.util.Objects;

/**
 * Open shape based on a base shape whose vertices are rounded according to a roundness parameter.
 * All work is delegated to an open <code>RoundedShape</code>.
 */
public final class RoundedPolyline implements ILcdCompositeCurve, ILcdInvalidateable, ILcdCache {

  /**
   * Every call is forwarded to this open shape; clone replaces it with a copy.
   */
  private RoundedShape delegate;

  /**
   * Rounds the given base shape, using a geodetic model reference.
   * @param aPolyline the control points
   * @param aRoundness the roundness
   */
  public RoundedPolyline(ILcdPointList aPolyline, double aRoundness) {
    // With no model reference given, the output shapes are geodetic.
    this(new TLcdGeodeticReference(), aPolyline, aRoundness);
  }

  /**
   * Rounds the given base shape, with a given model reference for the output shapes.
   * @param aModelReference the model reference
   * @param aPolyline the polyline
   * @param aRoundness the roundness
   */
  public RoundedPolyline(ILcdModelReference aModelReference, ILcdPointList aPolyline,double aRoundness) {
    // The flag false makes the rounded shape open, so the ends are not joined.
    delegate = new RoundedShape(aModelReference, aPolyline, aRoundness, false);
  }

  /**
   * Returns the roundness parameter.
   * @return the roundness
   */
  public double getRoundness() {
    return delegate.getRoundness();
  }

  /**
   * Sets the roundness of this polyline.
   * @param aRoundness the roundness
   */
  public void setRoundness(double aRoundness) {
    // The change is made on the delegate, so any result it caches depends on how it handles a new
    // roundness.
    delegate.setRoundness(aRoundness);
  }

  /**
   * Returns the base shape for which this object was constructed.
   * @return the base shape
   */
  public ILcdPointList getBaseShape() {
    return delegate.getControlPoints();
  }

  /**
   * Returns the model reference of the output shape.
   * @return the model reference
   */
  public ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public ILcdPoint getStartPoint() {
    return delegate.getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return delegate.getEndPoint();
  }

  @Override
  public List<ILcdCurve> getCurves() {
    return delegate.getCurves();
  }

  @Override
  public String getInterpolation() {
    return delegate.getInterpolation();
  }

  @Override
  public double getStartTangent2D() {
    return delegate.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return delegate.getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aCurveParameter) {
    return delegate.getTangent2D(aCurveParameter);
  }

  @Override
  public double getLength2D(double aRadius, double aMaxAngle) {
    return delegate.getLength2D(aRadius, aMaxAngle);
  }

  @Override
  public void computePointSFCT(double aCurveParameter, ILcd3DEditablePoint apPoint) {
    delegate.computePointSFCT(aCurveParameter, apPoint);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return delegate.getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return delegate.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return delegate.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return delegate.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    // Forwards to the 3D test, so the height of the point is used.
    return delegate.contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return delegate.contains3D(aX, aY, aZ);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    delegate.insertIntoCache(aKey, aValue);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return delegate.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return delegate.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    delegate.clearCache();
  }

  @Override
  public void invalidateObject() {
    delegate.invalidateObject();
  }

  @Override
  public Object clone() {
    try {
      RoundedPolyline clone = (RoundedPolyline) super.clone();
      // The delegate is cloned too, so changing the roundness of the clone does not affect the
      // original.
      clone.delegate = (RoundedShape) this.delegate.clone();
      return clone;
    } catch (CloneNotSupportedException ex) {
      // super.clone cannot fail because the class is cloneable, so this branch is treated as an
      // internal error.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Only another RoundedPolyline can be equal, even when a RoundedPolygon has the same delegate.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RoundedPolyline that = (RoundedPolyline) o;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    // The hash comes only from the delegate, matching equals.
    return Objects.hash(delegate);
  }
}
