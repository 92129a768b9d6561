/*
 * Holds a 2D ellipse as a center, two semi-axis lengths and a rotation angle, and hands geometry,
 * bounds, caching and editing to an EllipseParams built around itself. The ellipse and its params
 * refer to each other: params read the values through the ellipse's getters, and changing a, b or
 * the angle invalidates the params' bounds and clears the cache. Moving the center through
 * EllipseCenterPoint.move2D does the same. Cloning must rebuild both helpers so the copy never
 * points back at the original.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.CacheAware;

public class RotatedEllipse extends AbstractShape2D implements EditableEllipse, AreaShape, CacheAware {

  /**
   * Holds a back-reference to this ellipse, so moving it with move2D invalidates this ellipse's
   * bounds and cache.
   */
  private EllipseCenterPoint center;
  private double semiMajor;
  private double semiMinor;
  private double rotationAngle;
  /**
   * Package-visible so EllipseCenterPoint can call invalidateBounds on it directly.
   */
  EllipseParams params;

  public RotatedEllipse() {
    // A degenerate ellipse at the origin with zero axes and zero rotation.
    this(0, 0, 0, 0, 0);
  }

  public RotatedEllipse(ILcdPoint center, double semiMajor, double semiMinor, double rotationAngle) {
    // Only the center's coordinates are copied; the given point itself is not kept by this
    // ellipse.
    this(center.getX(), center.getY(), semiMajor, semiMinor, rotationAngle);
  }

  public RotatedEllipse(double centerX, double centerY, double semiMajor, double semiMinor, double rotationAngle) {
    this.center = new EllipseCenterPoint(this, centerX, centerY);
    this.semiMajor = semiMajor;
    this.semiMinor = semiMinor;
    this.rotationAngle = rotationAngle;
    this.params = new EllipseParams(this);
  }

  public RotatedEllipse(RotatedEllipse aShape) {
    // Copies values, not the helper objects, so the new ellipse gets its own center point and
    // params.
    this(aShape.getCenterPoint(), aShape.getA(), aShape.getB(), aShape.getRotAngle());
  }

  @Override
  public ILcd2DEditablePoint getCenterPoint() {
    return center;
  }

  @Override
  public void setRotAngle(double rotAngle) {
    // Each setter invalidates the bounds and then clears the cache, because both derive from the
    // ellipse's parameters.
    this.rotationAngle = rotAngle;
    params.invalidateBounds();
    clearCache();
  }

  @Override
  public void setB(double b) {
    this.semiMinor = b;
    params.invalidateBounds();
    clearCache();
  }

  @Override
  public void setA(double a) {
    this.semiMajor = a;
    params.invalidateBounds();
    clearCache();
  }

  @Override
  public double getA() {
    return this.semiMajor;
  }

  @Override
  public double getB() {
    return this.semiMinor;
  }

  @Override
  public double getRotAngle() {
    return rotationAngle;
  }

  // point computation

  @Override
  public double getTangent2D(double aFracParam) {
    return params.getTangent2D(aFracParam);
  }

  @Override
  public double getStartTangent2D() {
    return params.getStartTangent2D();
  }

  @Override
  public ILcdPoint getStartPoint() {
    return params.getStartPoint();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aStartPt, ILcdPoint aEndPt) {
    return params.getLineSegmentIntersectionCount(aStartPt, aEndPt);
  }

  @Override
  public double getLength2D(double aFromParam, double aToParam) {
    return params.getLength2D(aFromParam, aToParam);
  }

  @Override
  public String getInterpolation() {
    return params.getInterpolation();
  }

  @Override
  public double getEndTangent2D() {
    return params.getEndTangent2D();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return params.getEndPoint();
  }

  @Override
  public void computePointSFCT(double aFracParam, ILcd3DEditablePoint aPoint) {
    params.computePointSFCT(aFracParam, aPoint);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache lives in params, so every cache call here and the clearing done by the setters act
    // on the same store.
    params.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return params.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    params.clearCache();
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return params.getCachedObject(aKey);
  }

  @Override
  public ILcdBounds getBounds() {
    return params.getBounds();
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    params.translate2D(aDX, aDY);
  }

  @Override
  public void setCornerPoint(int aIndex, ILcd2DEditablePoint aPoint) {
    params.setCornerPoint(aIndex, aPoint);
  }

  @Override
  public void setPoint(int aIndex, ILcdPoint aPoint) {
    params.setPoint(aIndex, aPoint);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return params.getFocusPoint();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RotatedEllipse)) {
      return false;
    }
    RotatedEllipse other = (RotatedEllipse) o;
    // Doubles are compared with ==, so ellipses that differ only by rounding are unequal; the
    // centers are compared with their own equals.
    return this.getA() == other.getA() &&
           this.getB() == other.getB() &&
           this.getRotAngle() == other.getRotAngle() &&
           this.getCenterPoint().equals(other.getCenterPoint());
  }

  @Override
  public Object clone() {
    // super.clone copies field references, so the copy would still share params and the center
    // with the original and edits would reach the wrong ellipse.
    RotatedEllipse clone = (RotatedEllipse) super.clone();
    clone.params = new EllipseParams(clone);
    // The new center takes the original center's coordinates but points at the clone.
    clone.center = new EllipseCenterPoint(clone, this.center);
    return clone;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return params.contains2D(aX, aY);
  }

  @Override
  public ILcdPoint getCenter() {
    // Returns the same editable center object, not a copy.
    return getCenterPoint();
  }

}
