/*
 * Represents a circular arc by center, radius, start angle and arc angle. Storage and most
 * geometry are delegated to an EllipticalArc whose two axes both equal the radius and whose
 * rotation is zero. Getters, bounds, containment, translation and caching forward to that arc.
 * Tangents, lengths, point placement and segment intersection counts go through PlanarShapeOpsKt,
 * which is given this object.
 */
package com.luciad.shape.shape2D;

import com.luciad.internal.f.intersect.PlanarShapeOpsKt;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Cache;

public class CircularArcCenterRadius extends AbstractShape2D implements MutableRing2D, Cache {

  /**
   * The only state; setRadius keeps its A and B equal so that it stays a circle.
   */
  private EllipticalArc arc;

  public CircularArcCenterRadius() {
    // A zero-radius arc at the origin with zero start and arc angles.
    this(0, 0, 0, 0, 0);
  }

  public CircularArcCenterRadius(ILcdPoint center, double radius, double startAngle, double arcAngle) {
    // Only the center's coordinates are used; the passed point itself is not kept.
    this(center.getX(), center.getY(), radius, startAngle, arcAngle);
  }

  public CircularArcCenterRadius(double centerX, double centerY, double radius, double startAngle, double arcAngle) {
    arc = new EllipticalArc(centerX, centerY, radius, radius, 0, startAngle, arcAngle);
  }

  @Override
  public ILcdPoint getCenter() {
    return arc.getCenter();
  }

  @Override
  public double getRadius() {
    // A and B are kept equal, so either axis gives the radius.
    return arc.getA();
  }

  @Override
  public void setRadius(double radius) {
    // Both axes are set so the underlying elliptical arc stays circular.
    arc.setA(radius);
    arc.setB(radius);
  }

  @Override
  public double getStartAngle() {
    return arc.getStartAngle();
  }

  @Override
  public void setPivotX(double startAngle) {
    // Forwards the value unchanged to the arc's setPivotX; setPivotY below does the same with the
    // arc's setPivotY.
    arc.setPivotX(startAngle);
  }

  @Override
  public double getArcAngle() {
    return arc.getArcAngle();
  }

  @Override
  public void setPivotY(double arcAngle) {
    arc.setPivotY(arcAngle);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return arc.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return arc.getBounds();
  }

  @Override
  public boolean contains2D(double ex, double ey) {
    return arc.contains2D(ex, ey);
  }

  @Override
  public void translate2D(double deltaX, double deltaY) {
    arc.translate2D(deltaX, deltaY);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return arc.getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return arc.getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return PlanarShapeOpsKt.startAngle(this);
  }

  @Override
  public double getEndTangent2D() {
    return PlanarShapeOpsKt.endAngle(this);
  }

  @Override
  public double getTangent2D(double position) {
    return PlanarShapeOpsKt.angleAtParam(this, position);
  }

  @Override
  public double getLength2D(double startPosition, double endPosition) {
    return PlanarShapeOpsKt.arcLength(this, startPosition, endPosition);
  }

  @Override
  public String getInterpolation() {
    return "circularArcCenterPointWithRadius";
  }

  @Override
  public void computePointSFCT(double position, ILcd3DEditablePoint structuredPoint) {
    PlanarShapeOpsKt.moveAlongArc(this, position, structuredPoint);
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    // Cached objects are stored in the wrapped arc rather than in this object.
    arc.insertIntoCache(key, object);
  }

  @Override
  public Object getCachedObject(Object key) {
    return arc.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    return arc.removeCachedObject(key);
  }

  @Override
  public void clearCache() {
    arc.clearCache();
  }

  @Override
  public Object clone() {
    CircularArcCenterRadius clone = (CircularArcCenterRadius) super.clone();
    // The wrapped arc is cloned so that later edits to one shape do not change the other's arc.
    clone.arc = (EllipticalArc) arc.clone();
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    CircularArcCenterRadius that = (CircularArcCenterRadius) obj;
    // Equality comes down to the wrapped arcs, since they hold all of this shape's state.
    if (!arc.equals(that.arc)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // XOR of the super hash with the arc hash, which matches equals, since it also checks super
    // and then the arc.
    result ^= arc.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + getCenter() + ", r = " + getRadius() + ", startAngle = " + getStartAngle() + ", arcAngle = " + getArcAngle() + ")";
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint linePoint1, ILcdPoint linePoint2) {
    return PlanarShapeOpsKt.arcSampleCount(this, linePoint1, linePoint2);
  }

}
