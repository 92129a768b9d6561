/*
 * An ellipse that stores its center, semi-axes and rotation itself and hands bounds, containment,
 * tangents, lengths, caching and the ellipsoid to an EllipseGeometry. That geometry reads the same
 * values back from this shape. Each setter clears the geometry's cache and bounds so derived
 * results follow the change, and the center is a CenterPoint so that moving it does the same.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * A shape that represents an ellipse.
 */
public class EllipseShape extends AbstractShape2D implements EditableEllipse, com.luciad.shape.AreaShape, com.luciad.util.Cache {

  /**
   * Always a CenterPoint owned by this shape, created in the constructor and replaced in clone.
   */
  private ILcd2DEditablePoint center;
  private double semiAxisA = 0.0D;
  private double semiAxisB = 0.0D;
  private double rotAngle = 0.0D;
  /**
   * Package-private so that CenterPoint can reach the geometry's cache and bounds.
   */
  EllipseGeometry geometry;

  /**
   * Center, axes and rotation all start at zero, on the default ellipsoid.
   */
  public EllipseShape() {
    this(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, TLcdEllipsoid.DEFAULT);
  }

  public EllipseShape(double aX,
                      double aY,
                      double aA,
                      double aB,
                      double aPhi,
                      Ellipsoid aEllipsoid) {
    center = new CenterPoint(this, aX, aY);
    semiAxisA = aA;
    semiAxisB = aB;
    rotAngle = aPhi;
    // The geometry is created last and pointed at this shape, so it reads the values just set.
    geometry = new EllipseGeometry(this, aEllipsoid);
  }

  public EllipseShape(ILcdPoint aPoint,
                      double aA,
                      double aB,
                      double aPhi,
                      Ellipsoid aEllipsoid) {
    this(aPoint.getX(), aPoint.getY(), aA, aB, aPhi, aEllipsoid);
  }

  /**
   * Builds a new center point from the other shape's coordinates instead of sharing its
   * CenterPoint.
   */
  public EllipseShape(EllipseShape aShape) {
    this(
        aShape.getCenterPoint().getX(),
        aShape.getCenterPoint().getY(),
        aShape.getA(),
        aShape.getB(),
        aShape.getRotAngle(),
        aShape.getEllipsoid()
    );
  }

  @Override
  public void setA(double aA) {
    // Clearing the cache and bounds after each change makes the geometry recompute from the new
    // value on the next query.
    semiAxisA = aA;
    geometry.clearCache();
    geometry.invalidateBounds();
  }

  @Override
  public void setB(double aB) {
    semiAxisB = aB;
    geometry.clearCache();
    geometry.invalidateBounds();
  }

  @Override
  public void setRotAngle(double aRotAngle) {
    rotAngle = aRotAngle;
    geometry.clearCache();
    geometry.invalidateBounds();
  }

  @Override
  public ILcd2DEditablePoint getCenterPoint() {
    return center;
  }

  @Override
  public double getA() {
    return semiAxisA;
  }

  @Override
  public double getB() {
    return semiAxisB;
  }

  @Override
  public double getRotAngle() {
    return rotAngle;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return geometry.getBounds();
  }

  @Override
  public void setPoint(int aIndex, ILcdPoint aPt) {
    geometry.setPoint(aIndex, aPt);
  }

  @Override
  public void setCornerPoint(int aIndex, ILcd2DEditablePoint aPoint2D) {
    geometry.setCornerPoint(aIndex, aPoint2D);
  }

  public Ellipsoid getEllipsoid() {
    return geometry.getEllipsoid();
  }

  /**
   * The fields copied by super.clone would still point to this shape's geometry and center, whose
   * owner is the original. New ones tied to the result are therefore made.
   */
  @Override
  public Object clone() {
    EllipseShape result = (EllipseShape) super.clone();
    result.geometry = new EllipseGeometry(result);
    result.center = new CenterPoint(result, center);
    return result;
  }

  /**
   * The axes and rotation are compared exactly. The centers go through PointEquality, which also
   * matches longitudes 360 apart and any two points on the same pole.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    } else if (!(aObject instanceof EllipseShape)) {
      return false;
    } else {
      EllipseShape e = (EllipseShape) aObject;
      return getA() == e.getA() && getB() == e.getB() && getRotAngle() == e.getRotAngle() && getEllipsoid().equals(e.getEllipsoid()) && PointEquality.equalPoints(
          getCenterPoint(), e.getCenterPoint()
      );
    }
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    geometry.setEllipsoid(aEllipsoid);
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    geometry.translate2D(aDX, aDY);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return geometry.contains2D(aX, aY);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return geometry.getFocusPoint();
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return geometry.getCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    geometry.clearCache();
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return geometry.removeCachedObject(aKey);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    geometry.insertIntoCache(aKey, aValue);
  }

  @Override
  public double getTangent2D(double aS) {
    return geometry.getTangent2D(aS);
  }

  @Override
  public double getStartTangent2D() {
    return geometry.getStartTangent2D();
  }

  @Override
  public ILcdPoint getStartPoint() {
    return geometry.getStartPoint();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return geometry.getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public double getLength2D(double aS1, double aS2) {
    return geometry.getLength2D(aS1, aS2);
  }

  @Override
  public String getInterpolation() {
    return geometry.getInterpolation();
  }

  @Override
  public double getEndTangent2D() {
    return geometry.getEndTangent2D();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return geometry.getEndPoint();
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aEditablePoint3D) {
    geometry.computePointSFCT(aParam, aEditablePoint3D);
  }

  @Override
  public ILcdPoint getCenter() {
    return getCenterPoint();
  }
}
