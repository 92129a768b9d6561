package com.luciad.shape.shape2D;

import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.internal.shape.shape2D.TLinLonLatUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>
 * <code>ILcdPoint</code>, with longitude/latitude storage.
 * Returns the underlying longitude and latitude values as the x and y coordinates.
 * The same applies when using the {@link ILcdPoint#getX()} and
 * {@link ILcdPoint#getY()} getters. The <code>ALcdPoint#getCosX()</code>
 * and <code>ALcdPoint#getCosY()</code> methods as well as the
 * <code>ALcdPoint#getSinX()</code> and <code>ALcdPoint#getSinY()</code>
 * methods are also based on the underlying longitude and latitude
 * values.
 * </p>
 *
 * <p>
 * The {@link ILcdEditablePoint#cloneAs3DEditablePoint()} method returns an
 * {@link com.luciad.shape.shape3D.TLcdLonLatHeightPoint} which maintains the geographic coordinates.
 * </p>
 *
 * @see com.luciad.shape.ILcdPoint
 * @see com.luciad.shape.shape2D.ILcd2DEditablePoint
 * @see ALcdPoint
 */
public class TLcdLonLatPoint extends ALcd2DEditablePoint implements ILcd2DEditablePoint {

  static final long serialVersionUID = -2323452285975545527L;

  /**
   * The longitude coordinate of this point.
   * @serial
   */
  protected double fLon;

  /**
   * The latitude coordinate of this point.
   * @serial
   */
  protected double fLat;

  /**
   * Cached cos(this.y)
   */
  protected double fCosLat;

  /**
   * Cached cos(this.x)
   */
  protected double fCosLon;

  /**
   * Cached sin(this.y)
   */
  protected double fSinLat;

  /**
   * Cached sin(this.x)
   */
  protected double fSinLon;

  /**
   * Constructs a new <code>TLcdLonLatPoint</code> with (lon,lat)=(0.0,0.0).
   */
  public TLcdLonLatPoint() {
    fLon = 0.0;
    fLat = 0.0;
    // The default point skips normalization and stores the trig values of 0 degrees directly, so
    // no lazy recomputation is needed until the first move.
    fCosLat = 1.0;   // cos(0.0) == 1.0
    fCosLon = 1.0;   // cos(0.0) == 1.0
    fSinLat = 0.0;   // sin(0.0) == 0.0
    fSinLon = 0.0;   // sin(0.0) == 0.0
  }

  /**
   * Constructs a point initialized to the same data as the given Point.
   * The given point must have a coordinate system with (lon,lat) coordinates.
   * @param aPoint a <code>ILcdPoint</code> object.
   */
  public TLcdLonLatPoint( ILcdPoint aPoint ) {
    this( aPoint.getX(), aPoint.getY() );
  }

  /**
   * Constructs a shape with the given lon/lat values.
   * The given values will be normalized to valid lon/lat values.
   * @see TLcdLonLatCoord#normalizeLon(double)
   * @see TLcdLonLatCoord#normalizeLat(double)
   * @param aLon  the lon value of this shape.
   * @param aLat  the lat value of this shape.
   */
  public TLcdLonLatPoint( double aLon, double aLat ) {
    // Normalization happens before the trig caches are marked stale, so the cached sines and
    // cosines are always derived from the stored, normalized values.
    fLon = TLcdLonLatCoord.normalizeLon( aLon );
    fLat = TLcdLonLatCoord.normalizeLat( aLat );
    // Marks all four trig caches stale, so the getters compute them from the normalized
    // coordinates on first use.
    invalidateTrigonometry();
  }

  /**
   * Returns the longitude coordinate of this point.
   * @return the longitude coordinate of this point.
   */
  public final double getLon() {
    return fLon;
  }

  /**
   * Returns the latitude coordinate of this point.
   * @return the latitude coordinate of this point.
   */
  public final double getLat() {
    return fLat;
  }

  /**
   * Returns the longitude coordinate of this point.
   * @return the longitude coordinate of this point.
   */
  public final double getX() {
    return fLon;
  }

  /**
   * Returns the latitude coordinate of this point.
   * @return the latitude coordinate of this point.
   */
  public final double getY() {
    return fLat;
  }

  /**
   * Lazily fills the cosine cache: any value above 1.0 can never be a real cosine, so it doubles
   * as the "not computed" flag.
   */
  public final double getCosY() {
    // computed lazily; a cached value above 1.0 is stale
    if ( fCosLat > 1. ) {
      // DEG2RAD is pi/180, converting degrees to radians; for example, 60 degrees
      // becomes about 1.0472 rad, whose cosine is 0.5.
      fCosLat = Math.cos(fLat * TLcdConstant.DEG2RAD);
    }
    return fCosLat;
  }

  public final double getCosX() {
    // computed lazily; a cached value above 1.0 is stale
    if ( fCosLon > 1. ) {
      fCosLon = Math.cos(fLon * TLcdConstant.DEG2RAD);
    }
    return fCosLon;
  }

  public final double getSinY() {
    // computed lazily; a cached value above 1.0 is stale
    if ( fSinLat > 1. ) {
      fSinLat = Math.sin(fLat * TLcdConstant.DEG2RAD);
    }
    return fSinLat;
  }

  public final double getSinX() {
    // computed lazily; a cached value above 1.0 is stale
    if ( fSinLon > 1. ) {
      fSinLon = Math.sin(fLon * TLcdConstant.DEG2RAD);
    }
    return fSinLon;
  }

  /**
   * Not cached, and it inherits the lazy sine and cosine; at latitude 90 the cosine is near zero,
   * so the result becomes very large.
   */
  public final double getTanY() {
    return getSinY() / getCosY();
  }

  public final double getTanX() {
    return getSinX() / getCosX();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // Only an exact instance takes the copy constructor; subclasses go through clone() so their
    // extra state and runtime type are kept.
    if ( getClass().equals( TLcdLonLatPoint.class ) ) {
      return new TLcdLonLatPoint( this );
    } else {
      return (ILcd2DEditablePoint) this.clone();
    }
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdLonLatHeightPoint( this );
  }

  /**
   * A coordinate is normalized, and its trig caches cleared, only when it differs from the
   * argument; an unchanged lon leaves the latitude caches intact, and the reverse.
   */
  public void move2D( double aLon, double aLat ) {
    if ( fLon != aLon ) {
      fLon = TLcdLonLatCoord.normalizeLon( aLon );
      invalidateLonTrigonometry();
    }
    if ( fLat != aLat ) {
      fLat = TLcdLonLatCoord.normalizeLat( aLat );
      invalidateLatTrigonometry();
    }
  }

  private void invalidateTrigonometry() {
    // 2.0 is outside the range of sin and cos, [-1, 1], so the getters treat it as stale; any new
    // sentinel must also stay above 1.0.
    fSinLat = 2.;  //max(sin(x)) == max(cos(x)) == 1.0
    fCosLat = 2.;
    fSinLon = 2.;
    fCosLon = 2.;
  }

  private void invalidateLonTrigonometry() {
    fSinLon = 2.;  //max(sin(x)) == max(cos(x)) == 1.0
    fCosLon = 2.;
  }

  private void invalidateLatTrigonometry() {
    fSinLat = 2.;  //max(sin(x)) == max(cos(x)) == 1.0
    fCosLat = 2.;
  }

  public boolean interacts2D( double aLon, double aLat, double aWidth, double aHeight ) {
    // The point is tested as a zero-width, zero-height box against the given area.
    return TLinLonLatBoundsUtil.interacts2D( fLon, fLat, 0, 0, aLon, aLat, aWidth, aHeight );
  }

  public boolean contains2D( double aLon, double aLat ) {
    return contains2D( aLon, aLat, 0, 0 );
  }

  public boolean contains2D( double aLon, double aLat, double aWidth, double aHeight ) {
    // A point contains only a degenerate area at its own location, so any nonzero width or height
    // gives false.
    return TLinLonLatUtil.equalLonLatPoint( fLon, fLat, 0, aLon, aLat, 0 ) && aWidth == 0 && aHeight == 0;
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdLonLatBounds( (ILcdBounds) this );
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds( (ILcdBounds) this );
  }

  /**
   * Indicates whether some other object is "exactly equal" to this one.
   * <p>
   * If the object obj is of the same class as this point, its longitude and latitude values
   * are compared with the corresponding values of this shape.
   * Returns false if the object is not of the same class.
   * </p>
   * @param   aObject   the reference object with which to compare.
   * @return  <code>true</code> if this object is the same as the obj
   *          argument; <code>false</code> otherwise.
   * @see #hashCode()
   * @see java.util.Hashtable
   */
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    // The exact-class check keeps equals symmetric between this class and its subclasses.
    if ( aObject == null ||
         !(getClass().equals( aObject.getClass() )) ) {
      return false;
    }
    return TLinLonLatUtil.equalLonLatPoint( this, (ILcdPoint) aObject );
  }

}
