package com.luciad.shape.shape2D;

import com.luciad.internal.geometry.TLinXYDynamicPointList;
import com.luciad.internal.geometry.cartesian.TLinCartesianBasicBinaryTopology;
import com.luciad.internal.geometry.cartesian.TLinXYCircularArcUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p/> The shape is composed of the following points:
 * <ul>
 *   <li><em>Start</em> point </li>
 *   <li><em>End</em> point</li>
 *   <li><em>Intermediate</em> point</li>
 * </ul>
 * </p>
 */
public class TLcdXYCircularArcBy3Points extends ALcd2DEditableShape implements ILcd2DEditableCircularArcBy3Points, ILcdCache {

  private TLcdXYPoint startPoint = new TLcdXYPoint();
  private TLcdXYPoint endPoint = new TLcdXYPoint();
  private TLcdXYPoint intermediatePoint = new TLcdXYPoint();

  /**
   * False until center and radius have been derived from the current three points.
   */
  private boolean fValid = false;
  private transient ILcd2DEditableBounds fBounds = null;
  private transient TLcdXYPoint center = null;
  private transient double radius = 0.0;

  private transient TLcdCache cache;

  public TLcdXYCircularArcBy3Points() {
  }

  /**
   * Creates a new circular arc by 3 points.
   *
   * @param aStartPoint        one endpoint of the arc
   * @param aIntermediatePoint on point on the arc
   * @param aEndPoint          another endpoint of the arc
   */
  public TLcdXYCircularArcBy3Points(ILcdPoint aStartPoint, ILcdPoint aIntermediatePoint, ILcdPoint aEndPoint) {
    this( aStartPoint.getX(), aStartPoint.getY(),
          aIntermediatePoint.getX(), aIntermediatePoint.getY(),
          aEndPoint.getX(), aEndPoint.getY() );
  }

  public TLcdXYCircularArcBy3Points(double aStartX, double aStartY, double aIntermediateX, double aIntermediateY, double aEndX, double aEndY) {
    startPoint.move2D( aStartX, aStartY );
    intermediatePoint.move2D( aIntermediateX, aIntermediateY );
    endPoint.move2D( aEndX, aEndY );

  }

  public ILcdPoint getCenter() {
    checkAndSetDerivedInfo();
    return center;
  }

  /**
   * Derived lazily from the three points on first use after any change.
   */
  public double getRadius() {
    checkAndSetDerivedInfo();
    return radius;
  }



  public double getStartAngle() {
    checkAndSetDerivedInfo();
    return TLinXYCircularArcUtil.getStartAngle( this );
  }



  public double getArcAngle() {
    checkAndSetDerivedInfo();
    return TLinXYCircularArcUtil.getArcAngle( this );
  }

  /**
   * Returns the focus point of this arc.
   *
   * @return the focus point.
   */
  public ILcdPoint getFocusPoint() {
    checkAndSetDerivedInfo();
    TLcdXYPoint ret = new TLcdXYPoint();
    TLinXYCircularArcUtil.getFocusPoint( this, ret );
    return ret;
  }

  /**
   * Checks whether or not the shape contains the given points (aX,aY).
   *
   * @param aX x-coordinate of the point
   * @param aY y-coordinate of the point
   *
   * @return true if shape contains the given point (aX,aY), otherwise false.
   */
  public boolean contains2D(double aX, double aY) {
    checkAndSetDerivedInfo();
    return TLinXYCircularArcUtil.contains2D( this, aX, aY );
  }

  public synchronized ILcdBounds getBounds() {
    checkAndSetDerivedInfo();
    if (fBounds == null) {
      fBounds = new TLcdXYBounds();
      TLinXYCircularArcUtil.getBounds( this, fBounds );
    }
    return fBounds;
  }


  /**
   * Derived info is refreshed before the move so the utility sees a consistent arc; it is
   * invalidated afterwards because the points have moved.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    checkAndSetDerivedInfo();
    TLinXYCircularArcUtil.translate2D( this, aDeltaX, aDeltaY );
    invalidate();
  }

  // Implementation of ILcd2DEditableCircularArcBy3Points

  public void moveStartPoint2D(double aX, double aY) {
    startPoint.move2D( aX, aY );
    invalidate();
  }

  public void moveEndPoint2D(double aX, double aY) {
    endPoint.move2D( aX, aY );
    invalidate();
  }

  public void moveIntermediatePoint2D(double aX, double aY) {
    intermediatePoint.move2D( aX, aY );
    invalidate();
  }

  public void translateStartPoint2D(double aDeltaX, double aDeltaY) {
    moveStartPoint2D( getStartPoint().getX() + aDeltaX, getStartPoint().getY() + aDeltaY );
  }

  public void translateEndPoint2D(double aDeltaX, double aDeltaY) {
    moveEndPoint2D( getEndPoint().getX() + aDeltaX, getEndPoint().getY() + aDeltaY );
  }

  public void translateIntermediatePoint2D(double aDeltaX, double aDeltaY) {
    moveIntermediatePoint2D( getIntermediatePoint().getX() + aDeltaX, getIntermediatePoint().getY() + aDeltaY );
  }



  public ILcdPoint getIntermediatePoint() {
    return intermediatePoint;
  }


  public ILcdPoint getStartPoint() {
    return startPoint;
  }


  public ILcdPoint getEndPoint() {
    return endPoint;
  }


  public double getStartTangent2D() {
    checkAndSetDerivedInfo();
    return TLinXYCircularArcUtil.getStartTangent2D( this );
  }


  public double getEndTangent2D() {
    checkAndSetDerivedInfo();
    return TLinXYCircularArcUtil.getEndTangent2D( this );
  }


  public double getTangent2D(double aParam) {
    checkAndSetDerivedInfo();
    return TLinXYCircularArcUtil.getTangent2D( this, aParam );
  }


  /**
   * No derived-info refresh here, so the length relies on the utility or earlier calls to have
   * valid center and radius.
   */
  public double getLength2D(double aParam1, double aParam2) {
    return TLinXYCircularArcUtil.getLength2D( this, aParam1, aParam2 );
  }


  /**
   * Returns the type of interpolation this shape uses, which is "circularArc3Points".
   *
   * @return "circularArc3Points".
   */
  public String getInterpolation() {
    return "circularArc3Points";
  }


  /**
   * Returns the point on the shape at a given interpolation parameter t.
   *
   * @param aParam     the interpolation parameter t. Should range between 0 and 1.
   * @param aPointSFCT the resulting point on the shape is stored here.
   */
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    checkAndSetDerivedInfo();
    TLinXYCircularArcUtil.computePointSFCT( this, aParam, aPointSFCT );
  }


  // Implementation for ILcdCache

  public void insertIntoCache(Object aKey, Object aObject) {
    if ( cache == null ) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache( aKey, aObject );
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject( aKey );
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if ( cache != null ) {
      value = cache.removeCachedObject( aKey );
      if ( cache.size() == 0 ) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }


  /**
   * Clones the shape. Calling moveStartPoint2D / moveIntermediatePoint2D / moveEndPoint2D on the clone won't impact the original and vice versa
   *
   * @return a clone of this shape.
   */
  public Object clone() {
    TLcdXYCircularArcBy3Points arc = (TLcdXYCircularArcBy3Points) super.clone();

    arc.startPoint = (TLcdXYPoint) startPoint.clone();
    arc.intermediatePoint = (TLcdXYPoint) intermediatePoint.clone();
    arc.endPoint = (TLcdXYPoint) endPoint.clone();

    // Derived values are reset so the clone recomputes them from its own points.
    arc.center = null;
    arc.radius = 0.0;
    arc.fBounds = null;
    arc.fValid = false;
    arc.cache = null;

    return arc;
  }


  public boolean equals(final Object o) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    if ( !super.equals( o ) ) return false;

    final TLcdXYCircularArcBy3Points that = (TLcdXYCircularArcBy3Points) o;

    if ( !endPoint.equals( that.endPoint ) ) return false;
    if ( !intermediatePoint.equals( that.intermediatePoint ) ) return false;
    if ( !startPoint.equals( that.startPoint ) ) return false;

    return true;
  }


  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + startPoint.hashCode();
    result = 31 * result + endPoint.hashCode();
    result = 31 * result + intermediatePoint.hashCode();
    return result;
  }


  public String toString() {
    return getClass().getName() +
           "(start = " + getStartPoint() +
           ", intermediate = " + getIntermediatePoint() +
           ", end = " + getEndPoint() + ")";
  }

  // Helper methods

  private synchronized void invalidate() {
    fValid = false;
    fBounds = null;
    clearCache();
  }


  /**
   * Synchronized with invalidate so center, radius and fValid always change together.
   */
  private synchronized void checkAndSetDerivedInfo() {
    if ( !fValid ) {
      if ( center==null ) {
        center = new TLcdXYPoint();
      }
      // Fills center in place and returns the radius, keeping the same center point object across
      // edits.
      radius = TLinXYCircularArcUtil.getCenterAndRadius( this, center);
      fValid = true;
    }
  }


  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {

    // The arc is expressed as a TLcdXYArc with equal axes and zero rotation so the generic
    // topology intersection applies.
    TLcdXYArc myselfAsAnArc = new TLcdXYArc( getCenter().cloneAs2DEditablePoint(),
                                             getRadius(), getRadius(), 0.0,
                                             getStartAngle(), getArcAngle() );
    // The shared scratch list and line points are instance fields, so concurrent calls on one arc
    // would overwrite each other's results.
    pointList.clear();

    lineStart.move2D( aP1 );
    lineEnd.move2D( aP2 );
    topology.lineIntersectionSFCT( myselfAsAnArc, new TLcdXYLine(lineStart, lineEnd), pointList, false );
    int result = pointList.getPointCount();
    // Cleared again so the scratch list holds no intersection points between calls.
    pointList.clear();
    return result;
  }


  /**
   * These scratch fields are not transient, so they take part in serialization and are shared by
   * clones made with super.clone.
   */
  private TLcdXYPoint lineStart = new TLcdXYPoint();
  private TLcdXYPoint lineEnd = new TLcdXYPoint();
  private TLinCartesianBasicBinaryTopology topology = new TLinCartesianBasicBinaryTopology();
  private TLinXYDynamicPointList pointList = new TLinXYDynamicPointList();

}
