package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutableCircle2D;

/**
 * A 3D {@link CircleShape}: a 2D geodesic base circle whose center is placed at a given altitude.
 * <p/>
 * The 2D operations delegate to the base circle. {@link #contains3D(Point2)} tests whether the geocentric distance
 * between a point and the elevated center is smaller than the radius.
 */
public class GeodesicCircle extends com.luciad.shape.ALcdShape implements  com.luciad.shape.ILcdCircle, Cloneable {

  static final long serialVersionUID = -8257380113686072288L;

  private MutableCircle2D baseCircle;
  private double altitude;

  /**
   * Constructor. Creates a default base circle at altitude 0.
   */
  public GeodesicCircle() {
    this( new com.luciad.shape.shape2D.GeodesicCircle(), 0.0 );
  }

  /**
   * Constructor.
   *
   * @param aBaseCircle the (2D) geodesic circle.
   * @param aAltitude    the altitude of the center
   */
  public GeodesicCircle( com.luciad.shape.shape2D.GeodesicCircle aBaseCircle, double aAltitude ) {
    baseCircle = aBaseCircle;
    altitude = aAltitude;
  }

  /**
   * @return the altitude of this circle's center.
   */
  public double getAltitude() {
    return altitude;
  }

  /**
   * Sets the 3D height. For internal use.
   *
   * @param aZ a z coordinate
   */
  private void setAltitude( double aZ ) {
    altitude = aZ;
  }

  /**
   * Sets the radius of the base circle.
   *
   * @param aRadius the new radius
   */
  @Override
  public void setRadius( double aRadius ) {
    // Only the base circle changes; the height range in getBounds follows the new radius because
    // it is derived each call.
    baseCircle.setRadius( aRadius );
  }

  /**
   * @return the center of the base circle, raised to the altitude of this circle.
   */
  @Override
  public ILcdPoint getCenter() {
    // Returns a new point each call, so changing it never moves this circle.
    ILcd3DEditablePoint result = baseCircle.getCenter().cloneAs3DEditablePoint();
    result.translate3D( 0.0, 0.0, altitude );
    return result;
  }

  /**
   * @return the radius of the base circle.
   */
  @Override
  public double getRadius() {
    return baseCircle.getRadius();
  }

  /**
   * The focus point is the center of the base circle, raised to the altitude of this circle.
   *
   * @return the elevated center.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    ILcd3DEditablePoint result = baseCircle.getCenter().cloneAs3DEditablePoint();
    result.translate3D( 0.0, 0.0, altitude );
    return result;
  }

  /**
   * Delegates to the base circle, ignoring the height of the point.
   *
   * @param aPoint a point in 2D form
   * @return whether the base circle contains the x and y coordinates of the given point.
   */
  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return contains2D( aPoint.getX(), aPoint.getY() );
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    return baseCircle.contains2D( aX, aY );
  }

  /**
   * Moves the center of the base circle; the altitude is left unchanged.
   *
   * @param aPoint a point whose x and y coordinates become the new center
   */
  @Override
  public void move2D( ILcdPoint aPoint ) {
    baseCircle.move2D( aPoint.getX(), aPoint.getY() );
  }

  /**
   * Moves the center of the base circle to a point (x,y); the altitude is left unchanged.
   *
   * @param aX a x location
   * @param aY a y location
   */
  @Override
  public void move2D( double aX, double aY ) {
    baseCircle.move2D( aX, aY );
  }

  /**
   * Translates the center of the base circle with (x,y); the altitude is left unchanged.
   *
   * @param aX a relative distance for x
   * @param aY a relative distance for y
   */
  @Override
  public void translate2D( double aX, double aY ) {
    baseCircle.translate2D( aX, aY );
  }

  //3D methods for this sphere object.

  @Override
  public void move3D( ILcdPoint aPoint ) {
    move3D( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
  }

  /**
   * Moves the center position of this circle to a point (x,y,z).
   *
   * @param aX a x location
   * @param aY a y location
   * @param aZ a z location
   */
  @Override
  public void move3D( double aX, double aY, double aZ ) {
    baseCircle.move2D( aX, aY );
    altitude = aZ;
  }

  /**
   * Translates the center with (x,y,z).
   *
   * @param aX a relative distance for x
   * @param aY a relative distance for y
   * @param aZ a relative distance for z
   */
  @Override
  public void translate3D( double aX, double aY, double aZ ) {
    // The altitude is updated before the 2D move; the two steps are independent.
    setAltitude( getAltitude() + aZ );
    translate2D( aX, aY );
  }

  /**
   * The bounds of the base circle, with a height range from the altitude minus the radius to the altitude plus
   * the radius.
   *
   * @return the bounding box of this circle.
   */
  @Override
  public ILcdBounds getBounds() {
    EditableBounds result = baseCircle.getBounds().cloneAs3DEditableBounds();
    // Moves the bounds down to altitude minus radius, and the depth then spans twice the radius.
    // For example, altitude 100 and radius 10 give heights from 90 to 110.
    result.translate3D( 0, 0, altitude - baseCircle.getRadius() );
    result.setDepth( baseCircle.getRadius() * 2 );
    return result;
  }

  /**
   * Tests the geocentric distance between the given point and the elevated center against the radius.
   *
   * @param aPoint a 3D point
   * @return <code>true</code> if the point lies closer to the elevated center than the radius
   */
  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    // Both points are converted to geocentric coordinates on the same datum, so the radius is
    // compared as a straight-line distance in 3D rather than along the surface.
    TLcdGeodeticDatum edatum = new TLcdGeodeticDatum();

    Point3D in = new Point3D();
    Point3D zero = new Point3D();
    edatum.lonLatHeightToGeocentric( aPoint, in );
    ILcd3DEditablePoint center = baseCircle.getCenter().cloneAs3DEditablePoint();
    center.translate3D( 0.0, 0.0, altitude );
    edatum.lonLatHeightToGeocentric( center, zero );

    double dx = in.getX() - zero.getX();
    double dy = in.getY() - zero.getY();
    double dz = in.getZ() - zero.getZ();
    double distance2World = dx * dx + dy * dy + dz * dz;

    // The squared distance is compared with the squared radius, which avoids a square root; points
    // exactly at the radius are excluded.
    return ( distance2World < baseCircle.getRadius() * baseCircle.getRadius() );
  }

  /**
   * Tests the geocentric distance between the given point and the elevated center against the radius.
   *
   * @param aX a x location
   * @param aY a y location
   * @param aZ a z location
   * @return <code>true</code> if the point given by the coordinates lies closer to the elevated center than the radius
   */
  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    return contains3D( new GeodesicPoint3D( aX, aY, aZ ) );
  }

  @Override
  public Object clone() {
    try {
      GeodesicCircle clone = ( GeodesicCircle ) super.clone();

      clone.baseCircle = ( MutableCircle2D ) baseCircle.clone();
      clone.altitude = altitude;
      return clone;
    }
    catch ( Throwable e ) {
      throw rethrowUnchecked( e );
    }
  }

  /**
   * @param aObject the Object to compare against.
   * @return <code>true</code> if <code>aObject</code> has an equal base circle and the same altitude; <code>false</code> otherwise.
   */
  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    else if ( !super.equals( aObject ) ) {
      return false;
    }

    // The cast relies on super.equals having already ruled out objects of another class.
    GeodesicCircle circle = ( GeodesicCircle ) aObject;
    return ( baseCircle.equals( circle.baseCircle ) && getAltitude() == circle.getAltitude() );
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit altitude bits into an int, the same way Double.hashCode does.
    long bits = Double.doubleToLongBits( getAltitude() );
    return super.hashCode() ^ baseCircle.hashCode() ^ ( int ) ( bits ^ ( bits >>> 32 ) );
  }

  @Override
  public String toString() {
    return getClass().getName() + "(baseCircle = " + baseCircle + ", altitude = " + getAltitude() + ")";
  }

  // rethrows the given exception without wrapping it
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable aThrown ) throws T {
    throw ( T ) aThrown;
  }
}
