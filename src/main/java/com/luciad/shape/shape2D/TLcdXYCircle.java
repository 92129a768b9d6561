package com.luciad.shape.shape2D;

import com.luciad.internal.geometry.cartesian.TLinXYCircleUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * Implements the ILcdCircle interface.<p>
 *
 * The TLcdXYCircle makes use of the functionality available in {@link TLinXYCircleUtil}.
 * </p>
 */
public class TLcdXYCircle extends ALcd2DEditableShape implements ILcdRing, ILcd2DEditableCircle, ILcdCache {

  /**
   * The serialized form depends on this value; serialVersionUID must stay unchanged for previously
   * stored circles to deserialize.
   */
  static final long serialVersionUID = -5612563527551905734L;

  private ILcd2DEditablePoint center;
  private double radius;

  private ILcd2DEditableBounds fBounds;
  /**
   * Transient, so a deserialized circle starts with no cache and rebuilds it on first insert.
   */
  private transient TLcdCache cache;

  /**
   * Creates a circle with center point (0,0) and radius 0.
   */
  public TLcdXYCircle() {
    this( 0, 0, 0 );
  }

  /**
   * Creates a circle with same center and radius as the given circle.
   *
   * @param aCircle circle to copy.
   */
  public TLcdXYCircle( ILcd2DEditableCircle aCircle ) {
    // Copies the given center so later moves of the source circle do not move this one.
    center = new TLcdXYPoint( aCircle.getCenter() );
    checkRadius( aCircle.getRadius() );
    radius = aCircle.getRadius();
  }

  /**
   * Creates a circle with the specified center and radius.
   *
   * @param aCenter center point of the circle.
   * @param aRadius radius of the circle.
   *
   * @exception IllegalArgumentException if
   * <code>aRadius < 0</code>.
   */
  public TLcdXYCircle( ILcd2DEditablePoint aCenter, double aRadius ) {
    // Keeps the given point itself, not a copy: moving aCenter from outside moves this circle
    // without clearing the cache or bounds.
    center = aCenter;
    checkRadius( aRadius );
    radius = aRadius;
  }

  /**
   * Creates a circle with center point at (<code>aX</code>, <code>aY</code>) and a radius of
   * <code>aRadius</code>.
   *
   * @param aX      x-coordinate of the center point.
   * @param aY      y-coordinate of the center point.
   * @param aRadius radius of circle.
   *
   * @exception IllegalArgumentException if
   * <code>aRadius < 0</code>.
   */
  public TLcdXYCircle( double aX, double aY, double aRadius ) {
    center = new TLcdXYPoint( aX, aY );
    checkRadius( aRadius );
    radius = aRadius;
  }

  /**
   * Creates a circle with the specified radius and center point (0,0).
   *
   * @param aRadius the radius of the circle.
   *
   * @exception IllegalArgumentException if
   * <code>aRadius < 0</code>.
   */
  public TLcdXYCircle( double aRadius ) {
    this( 0, 0, aRadius );
  }

  /**
   * Creates a circle with the specified center point and a radius of 0.
   *
   * @param aCenter the center point of the circle.
   */
  public TLcdXYCircle( ILcd2DEditablePoint aCenter ) {
    this( aCenter, 0 );
  }

  // Implementations for ILcdCircle

  public final ILcdPoint getCenter() {
    return center;
  }

  public final double getRadius() {
    return radius;
  }

  /**
   * Bounds are dropped rather than recomputed so the cost is paid only when getBounds is next
   * called.
   */
  public void setRadius( double aRadius ) {
    checkRadius( aRadius );
    radius = aRadius;
    clearCache();
    invalidateBounds();
  }

  private void checkRadius( double aRadius ) {
    // Zero passes, so degenerate circles are allowed; NaN also passes because every comparison
    // with NaN is false.
    if ( aRadius < 0 ) {
      throw new IllegalArgumentException( "Invalid radius," + aRadius + ": a circle cannot have a negative radius." );
    }
  }

  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    // Bounds are computed lazily and reused until the radius changes.
    if ( fBounds == null ) {
      calculateBounds();
    }
    return fBounds;
  }

  protected synchronized void invalidateBounds() {
    fBounds = null;    
  }

  /*
   * Calculates the bounds of this circle. The TLcdXYBounds class is used as a bounds
   * implementation.
   */
  public synchronized void calculateBounds() {
    fBounds = new TLcdXYBounds();
    TLinXYCircleUtil.calculateBounds( center, radius, fBounds );
  }

  /**
   * Checks whether or not this circle contains the points (<code>aX</code>,<code>aY</code>). <br>
   *
   * @param aX x-coordinate of the point.
   * @param aY y-coordinate of the point.
   *
   * @return true if this circle contains (aX,aY).  Otherwise false;
   */
  public boolean contains2D( double aX, double aY ) {
    return TLinXYCircleUtil.contains2D( center, radius, aX, aY );
  }

  /**
   * Moves the circle's center to the new given coordinates.
   *
   * @param aX the new x-coordinate.
   * @param aY the new y-coordinate.
   */
  public void move2D( double aX, double aY ) {
    center.move2D( aX, aY );
    clearCache();
    // Cached bounds are moved along with the center instead of being dropped; their corner stays
    // one radius below and to the left of the center.
    if ( fBounds != null ) {
      fBounds.move2D( aX - radius, aY - radius );
    }
  }

  /**
   * Translates the center point by the given horizontal and vertical displacement amounts.
   *
   * @param aX the amount to move along the x-axis.
   * @param aY the amount to move along the y-axis.
   */
  public void translate2D( double aX, double aY ) {
    center.translate2D( aX, aY );
    clearCache();
    if ( fBounds != null ) {
      fBounds.translate2D( aX, aY );
    }
  }

  /**
   * {@inheritDoc}.
   * <p>
   * The start point of a circle is the right vertex on the x-axis of the circle.
   */
  public ILcdPoint getStartPoint() {
    TLcdXYZPoint point = new TLcdXYZPoint();
    computePointSFCT( 0.0, point );
    return point;
  }

  /**
   * {@inheritDoc}.
   * <p>
   * The end point of a circle coincides with the <a href="#getStartPoint()">start point</a>.
   */
  public ILcdPoint getEndPoint() {
    return getStartPoint();
  }

  /**
   * {@inheritDoc}.
   * <p>
   * For a circle, the tangent is 90 degrees at the start point.
   */
  public double getStartTangent2D() {
    return 90.0;
  }

  /**
   * {@inheritDoc}.
   * <p>
   * For a circle, the tangent is 90 degrees at the end point.
   */
  public double getEndTangent2D() {
    return 90.0;
  }

  /**
   * {@inheritDoc}.
   * <p>
   * The start and end points coincide, therefore we defined the start point to have an
   * interpolation parameter of 0.0 and the end point to have an interpolation parameter of 1.0.
   * All other interpolation parameter values range between 0 and 1 only in the counterclockwise
   * orientation.
   *
   * @param aParam the interpolation parameter t. Must be within the range [0.0,1.0].
   *
   * @see #getStartPoint()
   */
  public double getTangent2D( double aParam ) {
    // Parameters 0 and 1 are handled separately so both ends report exactly 90 degrees, the same
    // as the start and end tangents.
    if ( aParam == 0.0 ) {
      return getStartTangent2D();
    }
    if ( aParam == 1.0 ) {
      return getEndTangent2D();
    }
    // Tangent grows linearly with the parameter, wrapped into [0, 360): 0.5 gives 90 + 180 = 270
    // degrees, 0.875 gives (90 + 315) % 360 = 45 degrees.
    return ( 90.0 + 360.0 * aParam ) % 360.0;
  }

  public double getLength2D( double aParam1, double aParam2 ) {
    double totalLength = 2 * Math.PI * getRadius();
    // A larger first parameter wraps past the start point; with radius 1, params 0.75 and 0.25
    // give 0.5 * 2 * PI, about 3.14.
    if ( aParam1 > aParam2 ) {
      return ( 1 - aParam1 + aParam2 ) * totalLength;
    } else if ( aParam1 == aParam2 ) {
      return 0;
    } else {
      return ( aParam2 - aParam1 ) * totalLength;
    }
  }

  /**
   * Returns the type of interpolation this shape uses, which is "circleCenterPointWithRadius".
   *
   * @return "circleCenterPointWithRadius".
   */
  public String getInterpolation() {
    return "circleCenterPointWithRadius";
  }

  /**
   * Returns the point on the shape at a given interpolation parameter t.
   *
   * @param aParam      the interpolation parameter t. Should range between 0 and 1.
   * @param aPointSFCT  the resulting point on the shape is stored here.
   */
  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    TLinXYCircleUtil.computePointSFCT( center, radius, 0.0, aParam, aPointSFCT );
  }

  // Implementation for ILcdCache

  public void insertIntoCache( Object aKey, Object aObject ) {
    if ( cache == null ) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache( aKey, aObject );
  }

  public Object getCachedObject( Object aKey ) {
    return cache == null ? null : cache.getCachedObject( aKey );
  }

  public Object removeCachedObject( Object aKey ) {
    Object value = null;
    if ( cache != null ) {
      value = cache.removeCachedObject( aKey );
      // An emptied cache is dropped so idle circles hold no cache object.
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
   * Clones this shape.
   * 
   * The clone gets its own copy of the center point, so moving the clone won't impact the
   * original and vice versa.
   *
   * @return a clone of this shape.
   */
  public Object clone() {
    try {
      TLcdXYCircle circle = (TLcdXYCircle) super.clone();
      circle.center = (ILcd2DEditablePoint) center.clone();
      // The clone must not share cached bounds or cache entries with the original, so both start
      // empty.
      circle.fBounds = null;
      circle.cache = null;
      return circle;
    } catch ( Throwable e ) {
      throw rethrowUnchecked( e );
    }
  }

  /**
   * Two instances of a <code>TLcdXYCircle</code> are equal if they have equal
   * centers and radii and if <code>ALcd2DEditableShape.equals()</code> returns true.
   *
   * @see #hashCode()
   */
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    // The superclass check is relied on to ensure aObject can be cast to ILcdCircle on the next
    // line.
    if ( !super.equals( aObject ) ) {
      return false;
    }
    ILcdCircle other = (ILcdCircle) aObject;
    return getCenter().equals( other.getCenter() ) && getRadius() == other.getRadius();
  }

  /**
   * <p>
   * Retrieves a hash code for this shape.
   * </p>
   *
   * @return a hash code.
   */
  public int hashCode() {
    // Radius bits are folded into an int the same way Double.hashCode does, so radii equal under
    // == hash alike except 0.0 and -0.0, which checkRadius lets through.
    long bits = java.lang.Double.doubleToLongBits( getRadius() );
    return super.hashCode() ^ getCenter().hashCode() ^ ( (int) ( bits ^ ( bits >>> 32 ) ) );
  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + center + ", radius = " + radius + ")";
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return TLinXYCircleUtil.getLineSegmentIntersectionCount(center, radius, aP1, aP2);
  }

  /**
   * The unchecked cast to T lets a checked Throwable escape without being declared; the
   * RuntimeException return type only allows callers to write "throw".
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable aThrowable ) throws T {
    // implicitly rethrowing the exception through the thrown checked type
    throw (T) aThrowable;
  }}
