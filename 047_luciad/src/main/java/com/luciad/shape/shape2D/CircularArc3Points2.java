/*
 * Models a circular arc given by a start, an intermediate and an end point, and derives the
 * circle's center and radius only when needed. The three points are the stored state. Center,
 * radius and bounds are derived values: computeCircle fills them lazily and invalidate discards
 * them whenever a point changes. Most geometric queries call computeCircle first and then pass
 * this object to PlanarShapeOpsKt, which reads the points and the circle back through the getters.
 * A ReferenceCache created on first use lets callers attach objects, and every change to the arc
 * drops them.
 */
package com.luciad.shape.shape2D;

import com.luciad.internal.f.intersect.PlanarShapeOpsKt;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;

public class CircularArc3Points2 extends AbstractShape2D implements MutableQuadrilateral2D, Cache {

  private MutablePoint2D startPoint;
  private MutablePoint2D endPoint;
  private MutablePoint2D intermediatePoint;

  /**
   * True while center and radius match the current points; invalidate and clone both clear it.
   */
  private boolean valid = false;
  /**
   * Bounds kept by getBounds; null means they must be rebuilt from the current circle.
   */
  private transient ILcd2DEditableBounds bounds = null;
  /**
   * Reused across recomputations: computeCircle allocates it once and afterwards overwrites its
   * coordinates, so a point returned by getCenter changes when the arc is recomputed.
   */
  private transient MutablePoint2D center = null;
  private transient double radius = 0.0;
  /**
   * Created on the first insertIntoCache and set back to null when cleared or emptied, so an arc
   * with nothing cached holds no cache object.
   */
  private transient ReferenceCache cache;

  /**
   * Each point gets its own object, so the setters never move a point shared with another shape.
   */
  public CircularArc3Points2() {
    startPoint = new MutablePoint2D();
    endPoint = new MutablePoint2D();
    intermediatePoint = new MutablePoint2D();
  }

  /**
   * Only the coordinates are copied, so later changes to the passed points do not affect this arc.
   */
  public CircularArc3Points2(ILcdPoint start, ILcdPoint intermediate, ILcdPoint end) {
    this(start.getX(), start.getY(), intermediate.getX(), intermediate.getY(), end.getX(), end.getY());
  }

  public CircularArc3Points2(double startX, double startY, double intermediateX, double intermediateY, double endX, double endY) {
    startPoint = new MutablePoint2D();
    startPoint.move2D(startX, startY);
    intermediatePoint = new MutablePoint2D();
    intermediatePoint.move2D(intermediateX, intermediateY);
    endPoint = new MutablePoint2D();
    endPoint.move2D(endX, endY);
  }

  @Override
  public ILcdPoint getCenter() {
    // Returns the internal center object itself, after making sure it reflects the current points.
    computeCircle();
    return center;
  }

  @Override
  public double getRadius() {
    computeCircle();
    return radius;
  }

  @Override
  public double getStartAngle() {
    // The circle must be current before PlanarShapeOpsKt reads it from this object; the other
    // query methods below keep the same order.
    computeCircle();
    return PlanarShapeOpsKt.startAngleOf(this);
  }

  @Override
  public double getArcAngle() {
    computeCircle();
    return PlanarShapeOpsKt.sweepAngleOf(this);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    computeCircle();
    // A new point is returned on each call, unlike getCenter, which exposes the shared center.
    MutablePoint2D point = new MutablePoint2D();
    PlanarShapeOpsKt.moveToCenter2(this, point);
    return point;
  }

  @Override
  public boolean contains2D(double ex, double ey) {
    computeCircle();
    return PlanarShapeOpsKt.isInsideArc(this, ex, ey);
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    computeCircle();
    // Bounds stay valid until the next invalidate, so repeated calls return the same object
    // without recomputing.
    if (bounds == null) {
      bounds = new TLcdXYBounds();
      PlanarShapeOpsKt.setArcBounds(this, bounds);
    }
    return bounds;
  }

  @Override
  public void translate2D(double deltaX, double deltaY) {
    // The circle is brought up to date before updateShapeParams works on this arc. The invalidate
    // call afterwards discards the circle, bounds and cache that the shift made stale.
    computeCircle();
    PlanarShapeOpsKt.updateShapeParams(this, deltaX, deltaY);
    invalidate();
  }

  @Override
  public void setMinCorner(double x, double y) {
    // The corner-named setters map onto the arc points: setMinCorner moves the start, setMaxCorner
    // the end and setLowerLeft the intermediate point.
    startPoint.move2D(x, y);
    invalidate();
  }

  @Override
  public void setMaxCorner(double x, double y) {
    endPoint.move2D(x, y);
    invalidate();
  }

  @Override
  public void setLowerLeft(double x, double y) {
    intermediatePoint.move2D(x, y);
    invalidate();
  }

  @Override
  public void setLowerRight(double x, double y) {
    // Shifts the start point by (x, y) instead of placing it: a start at (1, 2) moves to (4, 6)
    // after setLowerRight(3, 4). setUpperLeft and setUpperRight shift the end and intermediate
    // points the same way.
    setMinCorner(getStartPoint().getX() + x, getStartPoint().getY() + y);
  }

  @Override
  public void setUpperLeft(double x, double y) {
    setMaxCorner(getEndPoint().getX() + x, getEndPoint().getY() + y);
  }

  @Override
  public void setUpperRight(double x, double y) {
    setLowerLeft(getIntermediatePoint().getX() + x, getIntermediatePoint().getY() + y);
  }

  @Override
  public ILcdPoint getIntermediatePoint() {
    return intermediatePoint;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return endPoint;
  }


  @Override
  public double getStartTangent2D() {
    computeCircle();
    return PlanarShapeOpsKt.startAngle(this);
  }

  @Override
  public double getEndTangent2D() {
    computeCircle();
    return PlanarShapeOpsKt.endAngle(this);
  }

  @Override
  public double getTangent2D(double position) {
    computeCircle();
    return PlanarShapeOpsKt.angleAtParam(this, position);
  }

  @Override
  public double getLength2D(double startPosition, double endPosition) {
    return PlanarShapeOpsKt.arcLength(this, startPosition, endPosition);
  }


  @Override
  public String getInterpolation() {
    return "circularArc3Points";
  }

  @Override
  public void computePointSFCT(double position, ILcd3DEditablePoint structuredPoint) {
    computeCircle();
    PlanarShapeOpsKt.moveAlongArc(this, position, structuredPoint);
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    // The cache is allocated only once something is stored.
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(key, object);
  }

  @Override
  public Object getCachedObject(Object key) {
    return cache == null ? null : cache.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    Object removedObject = null;
    if (cache != null) {
      removedObject = cache.removeCachedObject(key);
      // An emptied cache is released, so the arc goes back to holding no cache object.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return removedObject;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    // super.clone copies fields shallowly, so each point is cloned to keep the two arcs
    // independent. The derived center, bounds and cache are reset so the clone builds its own
    // instead of sharing this arc's objects.
    CircularArc3Points2 clone = (CircularArc3Points2) super.clone();
    clone.startPoint = (MutablePoint2D) startPoint.clone();
    clone.intermediatePoint = (MutablePoint2D) intermediatePoint.clone();
    clone.endPoint = (MutablePoint2D) endPoint.clone();

    clone.center = null;
    clone.radius = 0.0;
    clone.bounds = null;
    clone.valid = false;
    clone.cache = null;
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Requires exactly the same class, so an instance of a subclass never equals this arc.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }
    CircularArc3Points2 arc3Points2 = (CircularArc3Points2) obj;
    if (!endPoint.equals(arc3Points2.endPoint)) {
      return false;
    }
    if (!intermediatePoint.equals(arc3Points2.intermediatePoint)) {
      return false;
    }
    if (!startPoint.equals(arc3Points2.startPoint)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Hashes the same three points that equals compares, so equal arcs get equal hash codes.
    result = 31 * result + startPoint.hashCode();
    result = 31 * result + endPoint.hashCode();
    result = 31 * result + intermediatePoint.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName() + "(start = " + getStartPoint() + ", intermediate = " + getIntermediatePoint() + ", end = " + getEndPoint() + ")";
  }

  private synchronized void invalidate() {
    // Only the flag is cleared and the center object is kept, so computeCircle recomputes into it
    // on next use.
    valid = false;
    bounds = null;
    clearCache();
  }

  // Lazily computes the center and radius of the circle through the three points.
  private synchronized void computeCircle() {
    if (!valid) {
      if (center == null) {
        center = new MutablePoint2D();
      }
      // The returned value becomes the radius, and the existing center is passed in to receive the
      // circle's center, so no new point is allocated per recomputation.
      radius = PlanarShapeOpsKt.centerRadiusPoint(this, center);
      valid = true;
    }
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint linePoint1, ILcdPoint linePoint2) {
    return PlanarShapeOpsKt.arcSampleCount(this, linePoint1, linePoint2);
  }

}
