package com.luciad.shape.shape2D;

import com.luciad.internal.geometry.cartesian.TLinXYCircleUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * The shape is composed of the following points:
 * <ul>
 *   <li><em>Start</em> point</li>
 *   <li><em>First intermediate</em> point</li>
 *   <li><em>Second intermediate</em> point</li>
 * </ul>
 *
 */
public class TLcdXYCircleBy3Points extends ALcd2DEditableShape implements ILcd2DEditableCircleBy3Points, ILcdCache  {

  private TLcdXYPoint startPoint = new TLcdXYPoint();
  private TLcdXYPoint firstIntermediatePoint = new TLcdXYPoint();
  private TLcdXYPoint secondIntermediatePoint = new TLcdXYPoint();

  /**
   * False means center and radius no longer match the three points and must be recomputed before
   * use.
   */
  private boolean fValid = false;
  private transient ILcd2DEditableBounds fBounds = null;
  /**
   * Center and radius are derived from the three points, so they are transient and recomputed
   * after deserialization because fValid is reset.
   */
  private transient TLcdXYPoint center = null;
  private transient double radius = 0.0;

  private transient TLcdCache cache;

  public TLcdXYCircleBy3Points() {
  }

  /**
   * Creates a new circle by 3 points.
   *
   * @param aStartControlPoint one of the points on the circle
   * @param aIntermediateControlPoint another points on the circle
   * @param aEndControlPoint yet another points on the circle
   */
  public TLcdXYCircleBy3Points(ILcdPoint aStartControlPoint, ILcdPoint aIntermediateControlPoint, ILcdPoint aEndControlPoint) {
    this( aStartControlPoint.getX(), aStartControlPoint.getY(),
          aIntermediateControlPoint.getX(), aIntermediateControlPoint.getY(),
          aEndControlPoint.getX(), aEndControlPoint.getY() );
  }

  /**
   * Creates a new circle by 3 points.
   * @param aStartX x-coordinate of one of the points on the circle
   * @param aStartY y-coordinate of one of the points on the circle
   * @param aIntermediateX x-coordinate of another points on the circle
   * @param aIntermediateY y-coordinate of another points on the circle
   * @param aEndX x-coordinate of yet another points on the circle
   * @param aEndY y-coordinate of yet another points on the circle
   */
  public TLcdXYCircleBy3Points(double aStartX, double aStartY, double aIntermediateX, double aIntermediateY, double aEndX, double aEndY){
    // The points are created at field initialization, so the constructors only move them into
    // place.
    startPoint.move2D( aStartX, aStartY );
    firstIntermediatePoint.move2D( aIntermediateX, aIntermediateY );
    secondIntermediatePoint.move2D( aEndX, aEndY );
  }

  public ILcdPoint getFirstIntermediatePoint() {
    return firstIntermediatePoint;
  }

  public ILcdPoint getSecondIntermediatePoint() {
    return secondIntermediatePoint;
  }

  /**
   * Moves the start point of the circle to the new given coordinates (aX, aY).
   *
   * @param aX the new x-coordinate
   * @param aY the new y-coordinate
   */
  public void moveStartPoint2D(double aX, double aY) {
    startPoint.move2D( aX, aY );
    invalidate();
  }


  /**
   * Moves the first intermediate point of the circle to the new given coordinates (aX, aY).
   *
   * @param aX the new x-coordinate
   * @param aY the new y-coordinate
   */
  public void moveFirstIntermediatePoint2D(double aX, double aY) {
    firstIntermediatePoint.move2D( aX, aY );
    invalidate();
  }


  /**
   * Moves the second intermediate point of the circle to the new given coordinates (aX, aY).
   *
   * @param aX the new x-coordinate
   * @param aY the new y-coordinate
   */
  public void moveSecondIntermediatePoint2D(double aX, double aY) {
    secondIntermediatePoint.move2D( aX, aY );
    invalidate();
  }


  /**
   * Translates the start point with the given horizontal and vertical displacement amounts. <p/>
   *
   * @param aDeltaX the amount to translate along the x-axis.
   * @param aDeltaY the amount to translate along the y-axis.
   */
  public void translateStartPoint2D(double aDeltaX, double aDeltaY) {
    moveStartPoint2D( startPoint.getX() + aDeltaX, startPoint.getY() + aDeltaY );
  }


  /**
   * Translates the first intermediate point with the given horizontal and
   * vertical displacement amounts.
   *
   * @param aDeltaX the amount to translate along the x-axis.
   * @param aDeltaY the amount to translate along the y-axis.
   */
  public void translateFirstIntermediatePoint2D(double aDeltaX, double aDeltaY) {
    moveFirstIntermediatePoint2D( firstIntermediatePoint.getX() + aDeltaX,
                                  firstIntermediatePoint.getY() + aDeltaY );
  }


  /**
   * Translates the second intermediate point with the given horizontal and vertical displacement amounts.
   *
   * @param aDeltaX the amount to translate along the x-axis.
   * @param aDeltaY the amount to translate along the y-axis.
   */
  public void translateSecondIntermediatePoint2D(double aDeltaX, double aDeltaY) {
    moveSecondIntermediatePoint2D( secondIntermediatePoint.getX() + aDeltaX,
                                   secondIntermediatePoint.getY() + aDeltaY );
  }


  /**
   * Returns the internal derived point; it is updated in place the next time the points change and
   * center is read again.
   */
  public ILcdPoint getCenter() {
    checkAndSetDerivedInfo();
    return center;
  }

  public double getRadius() {
    checkAndSetDerivedInfo();
    return radius;
  }


  public ILcdPoint getStartPoint() {
    return startPoint;
  }


  public ILcdPoint getEndPoint() {
    return getStartPoint();
  }


  public double getStartTangent2D() {
    checkAndSetDerivedInfo();
    return TLinXYCircleUtil.getStartTangent2D( this );
  }


  /**
   * Unlike the start tangent, this does not refresh center and radius first, so it relies on the
   * utility or an earlier call doing so.
   */
  public double getEndTangent2D() {
    return TLinXYCircleUtil.getEndTangent2D( this );
  }


  public double getTangent2D(double aParam) {
    return TLinXYCircleUtil.getTangent2D( this, aParam );
  }


  public double getLength2D(double aParam1, double aParam2) {
    checkAndSetDerivedInfo();
    return TLinXYCircleUtil.getLength2D( this, aParam1, aParam2 );
  }


  /**
   * Returns the type of this curve, which is "circularArc3Points".
   *
   * @return "circularArc3Points".
   */
  public String getInterpolation() {
    return "circularArc3Points";
  }


  /**
   * Returns the point on the shape at a given interval parameter t.
   *
   * @param aParam     the interpolation parameter t. Should have values between 0 and 1.
   * @param aPointSFCT the resulting point is stored in this TLcd3DEditablePoint.
   */
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    checkAndSetDerivedInfo();
    TLinXYCircleUtil.computePointSFCT( this, aParam, aPointSFCT );
  }


  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    checkAndSetDerivedInfo();
    return TLinXYCircleUtil.getLineSegmentIntersectionCount( this, aP1, aP2 );
  }


  public ILcdPoint getFocusPoint() {
    checkAndSetDerivedInfo();
    return TLinXYCircleUtil.getFocusPoint( this );
  }


  /**
   * Checks whether or not the circle contains the given points (aX,aY).
   *
   * @param aX x-coordinate of the point
   * @param aY y-coordinate of the point
   *
   * @return true if shape contains the given point (aX,aY), otherwise false.
   */
  public boolean contains2D(double aX, double aY) {
    checkAndSetDerivedInfo();
    return TLinXYCircleUtil.contains2D( this, aX, aY );
  }


  /**
   * Translates the shape with the given horizontal and vertical displacement amounts.
   *
   * @param aDeltaX the amount to translate along the x-axis.
   * @param aDeltaY the amount to translate along the y-axis.
   */
  public void translate2D(double aDeltaX, double aDeltaY) {
    // Only the utility call happens here; no local invalidate is done, so the derived center,
    // bounds and cache stay valid only if the utility updates them through this shape's own move
    // methods.
    TLinXYCircleUtil.translate2D( this, aDeltaX, aDeltaY );
  }


  /**
   * Derived info is refreshed first because the bounds are computed from the center and radius.
   */
  public synchronized ILcdBounds getBounds() {
    checkAndSetDerivedInfo();
    if (fBounds == null) {
      fBounds = new TLcdXYBounds();
      TLinXYCircleUtil.getBounds( this, fBounds );
    }
    return fBounds;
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
   * Clones the shape. Calling moveStartPoint2D / moveFirstIntermediatePoint2D / moveSecondIntermediatePoint2D on the clone won't impact the original and vice versa
   *
   * @return a clone of the shape.
   */
  public Object clone() {
    // No try block is needed here, unlike TLcdXYCircle, because super.clone is called without a
    // checked exception.
    TLcdXYCircleBy3Points circle = (TLcdXYCircleBy3Points) super.clone();
    circle.startPoint = (TLcdXYPoint) startPoint.clone();
    circle.firstIntermediatePoint = (TLcdXYPoint) firstIntermediatePoint.clone();
    circle.secondIntermediatePoint = (TLcdXYPoint) secondIntermediatePoint.clone();
    // Derived state is reset so the clone recomputes it from its own copied points rather than
    // sharing the original's center point.
    circle.center = null;
    circle.fBounds = null;
    circle.fValid = false;
    circle.cache = null;
    return circle;
  }


  public boolean equals(Object o) {
    if ( this == o ) return true;
    // Exact class match is required, so a subclass instance never equals an instance of this
    // class.
    if ( o == null || getClass() != o.getClass() ) return false;
    if ( !super.equals( o ) ) return false;

    final TLcdXYCircleBy3Points that = (TLcdXYCircleBy3Points) o;

    // Equality depends only on the three defining points, never on the derived center or radius.
    if ( !secondIntermediatePoint.equals( that.secondIntermediatePoint ) ) return false;
    if ( !firstIntermediatePoint.equals( that.firstIntermediatePoint ) ) return false;
    if ( !startPoint.equals( that.startPoint ) ) return false;

    return true;
  }


  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + startPoint.hashCode();
    result = 31 * result + secondIntermediatePoint.hashCode();
    result = 31 * result + firstIntermediatePoint.hashCode();
    return result;
  }

  // Helper methods

  private synchronized void invalidate() {
    fValid = false;
    fBounds = null;
    clearCache();
  }


  private void readObject(ObjectInputStream aIn) throws IOException, ClassNotFoundException {
    aIn.defaultReadObject();
    fValid = false;
  }

  private synchronized void checkAndSetDerivedInfo() {
    if ( !fValid ) {
      // The center point is reused across recomputations, so references handed out by getCenter
      // see the new values.
      if ( center==null ) {
        center = new TLcdXYPoint();
      }
      // The utility fills center in place and returns the radius.
      radius = TLinXYCircleUtil.getCenterAndRadius( this, center );
      fValid = true;
    }
  }

}
