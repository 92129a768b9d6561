package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geodesy.TLinEllipsoidCircleUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Representation of this shape in the geographic reference system of the world, with
 * longitude and latitude.
 * An <code>ILcdPoint</code> is used to represent the coordinates in this reference
 * system.
 * <p/>
 * The implementation of this class will combine the given start point, intermediate point, and end point to compute an arc through the three given points.
 */

public class TLcdLonLatCircleBy3Points extends ALcd2DEditableShape implements ILcd2DEditableCircleBy3Points, ILcdCache {

  /**
   * Null unless a constructor or setEllipsoid supplies it; equals and hashCode tolerate null, the
   * geodesic helpers receive it as is.
   */
  private ILcdEllipsoid fEllipsoid;
  private TLcdLonLatPoint startPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint firstIntermediatePoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint secondIntermediatePoint = new TLcdLonLatPoint();
  /**
   * False means derivedCenter and derivedRadius are stale; checkAndSetDerivedInfo recomputes them
   * on demand.
   */
  private boolean fValid = false;
  private transient ILcd2DEditableBounds fBounds = null;
  private transient TLcdLonLatPoint derivedCenter = null;
  /**
   * Kept across invalidations on purpose, because a positive previous radius seeds the next center
   * search.
   */
  private transient double derivedRadius = 0.0;
  private transient TLcdCache cache;

  /**
   * Shape with three uninitialised points
   */
  public TLcdLonLatCircleBy3Points() {
  }

  /**
   * Initialise circle by 3 points with a given ellipsoid
   */
  public TLcdLonLatCircleBy3Points(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  /**
   * <p>Shape with 3 given control points.
   *
   * @param aStartControlPoint        start point of the segment.
   * @param aIntermediateControlPoint an intermediate point with which the arc around the three points is constructed.
   * @param aEndControlPoint          point of the segment.
   * @param aEllipsoid
   */
  public TLcdLonLatCircleBy3Points(ILcdPoint aStartControlPoint,
                                   ILcdPoint aIntermediateControlPoint,
                                   ILcdPoint aEndControlPoint,
                                   ILcdEllipsoid aEllipsoid) {
    this(aStartControlPoint.getX(),
         aStartControlPoint.getY(),
         aIntermediateControlPoint.getX(),
         aIntermediateControlPoint.getY(),
         aEndControlPoint.getX(),
         aEndControlPoint.getY(),
         aEllipsoid);
  }

  /**
   * Shape with 3 given control points.
   *
   * @param aStartX        longitude of the start point.
   * @param aStartY        latitude of the start point.
   * @param aIntermediateX longitude of the intermediate point.
   * @param aIntermediateY latitude of the intermediate point.
   * @param aEndX          longitude of the end point.
   * @param aEndY          latitude of the end point.
   */
  public TLcdLonLatCircleBy3Points(double aStartX,
                                   double aStartY,
                                   double aIntermediateX,
                                   double aIntermediateY,
                                   double aEndX,
                                   double aEndY,
                                   ILcdEllipsoid aEllipsoid) {
    // The third stored point is named secondIntermediatePoint but holds the end coordinates given
    // here.
    startPoint.move2D(aStartX, aStartY);
    firstIntermediatePoint.move2D(aIntermediateX, aIntermediateY);
    secondIntermediatePoint.move2D(aEndX, aEndY);
    fEllipsoid = aEllipsoid;
  }

  /**
   * Returns the ellipsoid used to compute the arc around the three points, the center, and the radius.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid used to compute the arc around the three points, the center, and the radius.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // The ellipsoid changes center, radius and bounds, so all derived data must be recomputed.
    invalidateDerivedInfo();
  }

  @Override
  public ILcdPoint getFirstIntermediatePoint() {
    return firstIntermediatePoint;
  }

  @Override
  public ILcdPoint getSecondIntermediatePoint() {
    return secondIntermediatePoint;
  }

  /**
   * Modifies the start point of this <code>TLcdLonLatCircleBy3Points</code> shape.
   * It is allowed to use reference values to the center and/or radius as input values, but that will have no impact on the
   * circular arc.
   *
   * @param aX the new longitude.
   * @param aY the new latitude.
   */
  @Override
  public void moveStartPoint2D(double aX, double aY) {
    startPoint.move2D(aX, aY);
    invalidateDerivedInfo();
  }

  /**
   * Modifies the first intermediate point of this <code>TLcdLonLatCircleBy3Points</code> shape.
   * It is allowed to use reference values to the center and/or radius as input values, but that will have no impact on the circular arc.
   *
   * @param aX the new longitude.
   * @param aY the new latitude.
   */
  @Override
  public void moveFirstIntermediatePoint2D(double aX, double aY) {
    firstIntermediatePoint.move2D(aX, aY);
    invalidateDerivedInfo();
  }

  /**
   * Modifies the second intermediate point of this <code>TLcdLonLatCircleBy3Points</code> shape.
   * It is allowed to use reference values to the center and/or radius as input values, but that will have no impact on the circular arc.
   *
   * @param aX the new longitude.
   * @param aY the new latitude.
   */
  @Override
  public void moveSecondIntermediatePoint2D(double aX, double aY) {
    secondIntermediatePoint.move2D(aX, aY);
    invalidateDerivedInfo();
  }

  /**
   * Translates the start point of this <code>TLcdLonLatCircleBy3Points</code> shape.
   * It is allowed to use reference values to the center and radius as input values, but that will have no impact on the circular arc.
   *
   * @param aDeltaX the delta longitude.
   * @param aDeltaY the delta latitude.
   */
  @Override
  public void translateStartPoint2D(double aDeltaX, double aDeltaY) {
    // Goes through the move method so the derived center, radius and bounds are invalidated in one
    // place.
    moveStartPoint2D(startPoint.getX() + aDeltaX, startPoint.getY() + aDeltaY);
  }

  /**
   * Translates the first intermediate point of this <code>TLcdLonLatCircleBy3Points</code> shape.
   * It is allowed to use reference values to the center and radius as input values, but that will have no impact on the circular arc.
   *
   * @param aDeltaX the delta longitude.
   * @param aDeltaY the delta latitude.
   */
  @Override
  public void translateFirstIntermediatePoint2D(double aDeltaX, double aDeltaY) {
    moveFirstIntermediatePoint2D(firstIntermediatePoint.getX() + aDeltaX,
                                 firstIntermediatePoint.getY() + aDeltaY);
  }

  /**
   * Translates the second intermediate point of this <code>TLcdLonLatCircleBy3Points</code> shape.
   * It is allowed to use reference values to the center and radius as input values, but that will have no impact on the circular arc.
   *
   * @param aDeltaX the delta longitude.
   * @param aDeltaY the delta latitude.
   */
  @Override
  public void translateSecondIntermediatePoint2D(double aDeltaX, double aDeltaY) {
    moveSecondIntermediatePoint2D(secondIntermediatePoint.getX() + aDeltaX,
                                  secondIntermediatePoint.getY() + aDeltaY);
  }

  /**
   * <p/>
   * Returns the center of the circular arc around the three points.
   *
   * @return the center of the circular arc around the three points.
   */
  @Override
  public ILcdPoint getCenter() {
    checkAndSetDerivedInfo();
    // The same derivedCenter object is reused on each recomputation, so a caller holding it sees
    // it change after later edits.
    return derivedCenter;
  }

  /**
   * Returns the radius of the circular arc around the three points.
   *
   * @return the radius of the circular arc around the three points.
   */
  @Override
  public double getRadius() {
    checkAndSetDerivedInfo();
    return derivedRadius;
  }

  // Implementations for ILcdShape

  /**
   * Returns the start point of the shape.
   */
  @Override
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  /**
   * Returns the end point of the shape.
   */
  @Override
  public ILcdPoint getEndPoint() {
    // The shape is a full circle, so its end point is the start point itself.
    return getStartPoint();
  }

  /**
   * Returns the tangent vector at the start of the shape.
   */
  @Override
  public double getStartTangent2D() {
    checkAndSetDerivedInfo();
    // Derived info is refreshed first because the helper reads this shape's center and radius
    // through getCenter and getRadius.
    return TLinEllipsoidCircleUtil.getStartTangent2D(this, fEllipsoid);
  }

  /**
   * Returns the tangent vector at the end of the shape.
   */
  @Override
  public double getEndTangent2D() {
    checkAndSetDerivedInfo();
    return TLinEllipsoidCircleUtil.getEndTangent2D(this, fEllipsoid);
  }

  /**
   * Returns the tangent vector at the given parameter down the direction of the shape.
   *
   * @param aParam a value between 0.0 and 1.0
   * @return the tangent vector.
   */
  @Override
  public double getTangent2D(double aParam) {
    checkAndSetDerivedInfo();
    return TLinEllipsoidCircleUtil.getTangent2D(this, fEllipsoid, aParam);
  }

  /**
   * Returns the length of this shape between the points with the given parameters.
   *
   * @param aParam1 the lower value for the shape parameter.
   *                This parameter has to be in the range [0,  aParam2].
   * @param aParam2 the upper value for the shape parameter.
   *                This parameter has to be in the range [aParam1, 1].
   */
  @Override
  public double getLength2D(double aParam1, double aParam2) {
    checkAndSetDerivedInfo();
    return TLinEllipsoidCircleUtil.getLength2D(this, fEllipsoid, aParam1, aParam2);
  }

  @Override
  public String getInterpolation() {
    return "circularArc3Points";
  }

  /**
   * <p/>
   * Computes the coordinates of an intermediate point in a <code>TLcdLonLatCircleBy3Points </code>.
   *
   * @param aParam     a value between 0.0 and 1.0
   * @param aPointSFCT the computed 2D location in world coordinates.
   */
  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    checkAndSetDerivedInfo();
    TLinEllipsoidCircleUtil.computePointSFCT(this, fEllipsoid, aParam, aPointSFCT);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    checkAndSetDerivedInfo();
    return TLinEllipsoidCircleUtil
        .getLineSegmentIntersectionCount(this, fEllipsoid, aP1, aP2);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    checkAndSetDerivedInfo();
    return TLinEllipsoidCircleUtil.getFocusPoint(this, fEllipsoid);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // No derived-info refresh here; the helper obtains center and radius through the getters,
    // which refresh on their own.
    return TLinEllipsoidCircleUtil.contains2D(this, fEllipsoid, aX, aY);
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    // Translation is delegated to the helper, which moves the points through this shape's methods,
    // so invalidation follows from those.
    TLinEllipsoidCircleUtil.translate2D(this, fEllipsoid, aDeltaX, aDeltaY);
  }

  /**
   * Returns the smallest rectangular 2D bounding box in the world.
   *
   * @return the <code>ILcdBounds</code> object that represents the smallest rectangular 2D bounding box.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    // Derived info is refreshed before the null check, because the bounds rely on a current center
    // and radius.
    checkAndSetDerivedInfo();
    if (fBounds == null) {
      fBounds = new TLcdLonLatBounds();
      TLinEllipsoidCircleUtil.getBounds(this, fEllipsoid, fBounds);
    }
    return fBounds;
  }

  // Implementations for ILcdCache

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  // Implementations for overwritten java.lang.Object methods

  @Override
  public Object clone() {
    TLcdLonLatCircleBy3Points circle = (TLcdLonLatCircleBy3Points) super.clone();
    circle.startPoint = (TLcdLonLatPoint) startPoint.clone();
    circle.firstIntermediatePoint = (TLcdLonLatPoint) firstIntermediatePoint.clone();
    circle.secondIntermediatePoint = (TLcdLonLatPoint) secondIntermediatePoint.clone();
    // Ellipsoids are shared between clones rather than copied.
    circle.fEllipsoid = fEllipsoid;
    // derivedRadius is not reset, so the clone's first center search is seeded with the original's
    // radius; it is still recomputed because fValid is false.
    circle.derivedCenter = null;
    circle.fBounds = null;
    circle.fValid = false;
    circle.cache = null;
    return circle;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class check makes subclasses never equal to this class, even with the same points.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    if (!super.equals(o)) {
      return false;
    }

    TLcdLonLatCircleBy3Points that = (TLcdLonLatCircleBy3Points) o;

    if (fEllipsoid != null ? !fEllipsoid.equals(that.fEllipsoid) : that.fEllipsoid != null) {
      return false;
    }
    // Derived center and radius are not compared; two shapes are equal when their three control
    // points and ellipsoids match.
    if (!secondIntermediatePoint.equals(that.secondIntermediatePoint)) {
      return false;
    }
    if (!firstIntermediatePoint.equals(that.firstIntermediatePoint)) {
      return false;
    }
    if (!startPoint.equals(that.startPoint)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (fEllipsoid != null ? fEllipsoid.hashCode() : 0);
    result = 31 * result + startPoint.hashCode();
    result = 31 * result + secondIntermediatePoint.hashCode();
    result = 31 * result + firstIntermediatePoint.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName() +
           "(startpoint = " + getStartPoint() +
           ", firstintermediatepoint = " + getFirstIntermediatePoint() +
           ", secondintermediatepoint = " + getSecondIntermediatePoint() + ")";
  }

  private synchronized void invalidateDerivedInfo() {
    fValid = false;
    // Bounds are dropped here but the derived center object is kept and overwritten on the next
    // recomputation.
    fBounds = null;
    clearCache();
  }

  private void readObject(ObjectInputStream aIn) throws IOException, ClassNotFoundException {
    aIn.defaultReadObject();
    fValid = false;
  }

  private synchronized void checkAndSetDerivedInfo() {
    if (!fValid) {
      // The center point is created once and then reused, so getCenter always returns the same
      // object.
      if (derivedCenter == null) {
        derivedCenter = new TLcdLonLatPoint();
      }
      // A previously computed radius serves as a starting value for the center search
      if (derivedRadius > 0.0) {
        // With a radius of 0, as after construction, the search falls back to the full
        // center-and-radius computation instead.
        derivedRadius = TLinEllipsoidCircleUtil.findCenter(
            getStartPoint(),
            getFirstIntermediatePoint(),
            getSecondIntermediatePoint(),
            fEllipsoid,
            derivedCenter,
            derivedRadius);
      } else {
        derivedRadius = TLinEllipsoidCircleUtil.getCenterAndRadius(this, fEllipsoid, derivedCenter);
      }
      // Set only after the computation returns; if the helper throws, the next call tries again.
      fValid = true;
    }
  }
}
