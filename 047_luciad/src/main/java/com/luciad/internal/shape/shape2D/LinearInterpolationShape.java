/*
 * Represents a rotated ellipse, with a center, semi-axes A and B and a rotation in degrees, whose
 * outline comes from a polygon built by EllipseApproximation. Containment and bounds go through
 * that polygon. Points, tangents, lengths and intersections go through a linear InterpolatedPath
 * built from it and kept until clearCache. translate2D moves the center and drops both the path
 * and the bounds. The ReferenceCache holds keyed objects for callers; it is created on first
 * insert and dropped when emptied, cleared or cloned.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geometry.cartesian.CartesianMath;
import com.luciad.internal.shape.EllipseApproximation;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * A Shape implementation that results in an ellipse, evaluated along a linearly interpolated path.
 */
public abstract class LinearInterpolationShape extends AbstractShape2D
    implements EditableEllipse, AreaShape, ILcdCache {

  /**
   * Bounds are cached lazily; translate2D here calls invalidateBounds, but whoever moves the
   * center in another way must reset them.
   */
  private ILcdBounds fBounds = null;

  /**
   * Built lazily by getCurve from the polygon; null means it must be rebuilt.
   */
  private InterpolatedPath curve = null;
  /**
   * Transient, so it is not serialized; null stands for an empty cache.
   */
  private transient ReferenceCache cache = null;

  /**
   * Each index edits the ellipse from a dragged handle. The handle's distance to the center
   * becomes A (indices 0 and 2) or B (1 and 3), and the rotation is set so the handle lies on that
   * axis end. Example: center (0,0), handle (0,3) at index 0 gives A 3 and rotation 90; at index 1
   * it gives B 3 and rotation 0. Other indices change nothing.
   */
  @Override
  public void setPoint(int aPointIndex, ILcdPoint aPoint) {
    switch (aPointIndex) {
      case 0: {
        double lRadius = CartesianMath.distance(getCenterPoint(), aPoint);
        double lAngle = Math.atan2(aPoint.getY() - getCenterPoint().getY(), aPoint.getX() - getCenterPoint().getX());
        lAngle = lAngle * (180 / Math.PI);
        setA(lRadius);
        setRotAngle(TLcdCartesian.normalizeAngle(lAngle));
        break;
      }
      case 1: {
        double lRadius = CartesianMath.distance(getCenterPoint(), aPoint);
        double lAngle = Math.atan2(aPoint.getY() - getCenterPoint().getY(), aPoint.getX() - getCenterPoint().getX());
        lAngle = lAngle * (180 / Math.PI);
        setB(lRadius);
        // The B axis lies 90 degrees past the A axis, so the handle's angle minus 90 is the
        // rotation.
        setRotAngle(TLcdCartesian.normalizeAngle(lAngle - 90.0));
        break;
      }
      case 2: {
        double lRadius = CartesianMath.distance(getCenterPoint(), aPoint);
        double lAngle = Math.atan2(aPoint.getY() - getCenterPoint().getY(), aPoint.getX() - getCenterPoint().getX());
        lAngle = lAngle * (180 / Math.PI);
        setA(lRadius);
        // Index 2 is the opposite end of the A axis, hence the 180 offset.
        setRotAngle(TLcdCartesian.normalizeAngle(lAngle - 180.0));
        break;
      }
      case 3: {
        double lRadius = CartesianMath.distance(getCenterPoint(), aPoint);
        double lAngle = Math.atan2(aPoint.getY() - getCenterPoint().getY(), aPoint.getX() - getCenterPoint().getX());
        lAngle = lAngle * (180 / Math.PI);
        setB(lRadius);
        setRotAngle(TLcdCartesian.normalizeAngle(lAngle + 90.0));
        break;
      }
    }
  }

  /**
   * Writes into aNewCornerPoint the point at the ellipse radius in a direction set by the index
   * relative to the rotation. Corner 0 points along the rotation angle, corner 1 a quarter turn
   * past it, corner 2 a half turn and corner 3 a quarter turn back. Any other index acts as corner
   * 1 because lRotTheta keeps 0.
   */
  @Override
  public void setCornerPoint(int aCornerIdx, ILcd2DEditablePoint aNewCornerPoint) {
    double lRotTheta = 0.0;
    switch (aCornerIdx) {
      case 0:
        lRotTheta = (90);
        break;
      case 1:
        lRotTheta = (0);
        break;
      case 2:
        lRotTheta = (270);
        break;
      case 3:
        lRotTheta = (180);
        break;
      default:
        break;
    }
    double lCornerRadTheta = (90 - (lRotTheta - getRotAngle())) * 0.017453292519943295;

    // The radius comes from CartesianMath.ellipseRadius at the angle from the A axis: 0 for corner
    // 0 and 90 for corner 1.
    double lCornerRadius = CartesianMath.ellipseRadius(getA(), getB(), 90 - lRotTheta);
    aNewCornerPoint.move2D(getCenterPoint().getX() + lCornerRadius * Math.cos(lCornerRadTheta),
                           getCenterPoint().getY() + lCornerRadius * Math.sin(lCornerRadTheta));
  }

  @Override
  public void translate2D(double aXTranslation, double aYTranslation) {
    getCenterPoint().translate2D(aXTranslation, aYTranslation);
    clearCache();
    invalidateBounds();
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      fBounds = computeBounds();
    }
    return fBounds;
  }

  private ILcdBounds computeBounds() {
    // With both semi-axes zero the shape collapses to its center, and the center's own bounds are
    // used instead of a polygon.
    if (getA() == 0 && getB() == 0) {
      return new TLcdXYBounds(getCenterPoint().getBounds());
    }
    else {
      return new BoundingBox3D(getGeometry().getBounds());
    }
  }

  public synchronized void invalidateBounds() {
    fBounds = null;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenterPoint();
  }

  @Override
  public boolean contains2D(double aWorldX, double aWorldY) {
    return getGeometry().contains2D(aWorldX, aWorldY);
  }

  /**
   * A new polygon is built on each call; only the curve derived from it is kept.
   */
  private ILcdPolygon getGeometry() {
    return EllipseApproximation.create(this);
  }

  @Override
  public Object clone() {
    LinearInterpolationShape clone = (LinearInterpolationShape) super.clone();
    // The clone starts without a keyed cache, so the two objects never share one.
    clone.cache = null;
    return clone;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!(aObject instanceof RotatedEllipse)) {
      return false;
    }
    RotatedEllipse other = (RotatedEllipse) aObject;
    // Exact double comparison of A, B, rotation and both center coordinates.
    return getA() == other.getA() &&
           getB() == other.getB() &&
           getRotAngle() == other.getRotAngle() &&
           getCenterPoint().getX() == other.getCenterPoint().getX() &&
           getCenterPoint().getY() == other.getCenterPoint().getY();


  }


  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    cache = null;
    curve = null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      // An emptied cache is dropped so that null again means nothing is cached.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  private InterpolatedPath getCurve() {
    // The field is read once into a local so that a concurrent clearCache cannot null it between
    // the check and the return.
    InterpolatedPath _curve = curve;
    if (_curve == null) {
      _curve = InterpolatedPath.createLinear(getGeometry(), true, false);
      curve = _curve;
    }
    return _curve;
  }

  @Override
  public void computePointSFCT(double aFraction, ILcd3DEditablePoint aResultPoint) {
    getCurve().computePointSFCT(aFraction, aResultPoint);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getCurve().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getCurve().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return "linear";
  }

  @Override
  public double getLength2D(double aStartFraction, double aEndFraction) {
    return getCurve().getLength2D(aStartFraction, aEndFraction);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aWorldPoint1, ILcdPoint aWorldPoint2) {
    return getCurve().getLineSegmentIntersectionCount(aWorldPoint1, aWorldPoint2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getCurve().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getCurve().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aFraction) {
    return getCurve().getTangent2D(aFraction);
  }
}
