/*
 * Models a vertical cylinder on the ellipsoid as a mutable base circle plus a separate altitude
 * for its bottom. Horizontal edits are forwarded to the base circle, while 3D moves and
 * translations also update the altitude. The center, focus point and bounds are rebuilt on every
 * call by raising the circle's center or bounds to that altitude. The 3D containment test works in
 * geocentric coordinates and bounds the point's altitude only from below.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.shape.BasicShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicCircle;
import com.luciad.shape.shape2D.MutableCircle2D;

public class Cylinder extends BasicShape
        implements CircularShape, Cloneable {

  /**
   * Slack allowed below the bottom altitude in contains3D, so a point 0.000005 under the base
   * still counts as inside.
   */
  static final double ALTITUDE_TOLERANCE = 1e-05;
  static final long serialVersionUID = -2999756662046450063L;

  // The base circle of the cylinder, at altitude 0
  private MutableCircle2D baseCircle;
  // The altitude of the base circle
  private double altitude;

  public Cylinder() {
    this( new GeodesicCircle(), 0 );
  }

  public Cylinder( GeodesicCircle value,
                   double altitude ) {
    // The given circle is stored directly, so later edits made through that reference also change
    // this cylinder.
    this.baseCircle = value;
    this.altitude = altitude;
  }


  public boolean contains3D( ILcdPoint point ) {
    boolean result = true;
    //check if it is within the slice and not under it
    double dx, dy, dz;
    // A default geodetic datum is used for the geocentric conversion, whatever ellipsoid the base
    // circle was built on.
    TLcdGeodeticDatum machine = new TLcdGeodeticDatum();

    Point3D ec = new Point3D();
    Point3D targetP = new Point3D();
    // The horizontal test compares the straight geocentric distance from the point to the raised
    // center with the radius, not a distance along the surface.
    machine.toGeocentric( point, targetP );
    ILcd3DEditablePoint p = baseCircle.getCenter().cloneAs3DEditablePoint();
    p.translate3D( 0, 0, altitude );
    machine.toGeocentric( p, ec );
    dx = targetP.getX() - ec.getX();
    dy = targetP.getY() - ec.getY();
    dz = targetP.getZ() - ec.getZ();
    // Only the lower altitude limit is checked; any point above the base that lies within the
    // radius counts as inside.
    result &= ( ( point.getZ() - altitude ) > -Cylinder.ALTITUDE_TOLERANCE ) && ( ( dx * dx + dy * dy + dz * dz ) < baseCircle.getRadius() * baseCircle.getRadius() );
    return result;
  }

  public boolean contains3D( double x, double y, double z ) {
    return contains3D( new GeodesicPoint3D( x, y, z ) );
  }

  private void setAltitude( double value ) {
    this.altitude = value;
  }


  /**
   * Determines the altitude of the cylinder.
   *
   * @return The altitude of the cylinder.
   */
  public double getAltitude() {
    return altitude;
  }

  public void setRadius( double value ) {
    baseCircle.setRadius( value );
  }


  /**
   * Returns the center of the base circle, raised to the altitude of the cylinder.
   *
   * @return the center of the cylinder.
   */
  public ILcdPoint getCenter() {
    ILcd3DEditablePoint axisCenter = baseCircle.getCenter().cloneAs3DEditablePoint();
    axisCenter.translate3D( 0, 0, this.altitude );
    return axisCenter;
  }

  public double getRadius() {
    return baseCircle.getRadius();
  }

  public ILcdPoint getFocusPoint() {
    ILcd3DEditablePoint center = baseCircle.getCenter().cloneAs3DEditablePoint();
    center.translate3D( 0, 0, altitude );
    return center;
  }

  public boolean contains2D( ILcdPoint pt ) {
    return contains2D( pt.getX(), pt.getY() );
  }

  public boolean contains2D( double x, double y ) {
    return baseCircle.contains2D( x, y );
  }

  public void move2D( ILcdPoint pt ) {
    baseCircle.move2D( pt );
  }

  public void move2D( double x, double y ) {
    baseCircle.move2D( x, y );
  }

  public void translate2D( double x, double y ) {
    baseCircle.translate2D( x, y );
  }

  public void move3D( ILcdPoint pt ) {
    move3D( pt.getX(), pt.getY(), pt.getZ() );
  }

  public void move3D( double x, double y, double z ) {
    // The altitude is stored directly; only x and y go through the base circle.
    setAltitude( z );
    move2D( x, y );
  }

  public void translate3D( double dx, double dy, double dz ) {
    setAltitude( altitude + dz );
    translate2D( dx, dy );
  }

  public ILcdBounds getBounds() {
    GeodesicBounds result = new GeodesicBounds( baseCircle.getBounds() );
    // The base circle's bounds sit at altitude 0, so they are raised to the cylinder's bottom
    // before the depth is set from the radius.
    result.translate3D( 0, 0, altitude );
    result.setDepth( baseCircle.getRadius() );
    return result;
  }

  /**
   * Returns a copy of this cylinder.
   *
   * @return a copy of this cylinder.
   */
  public Object clone() {
    try {
      Cylinder c = (Cylinder) super.clone();
      // The circle is cloned so the copy and the original can be edited independently.
      c.baseCircle = (MutableCircle2D) baseCircle.clone();
      c.altitude = altitude;
      return c;
    }
    catch ( Throwable ex ) {
      // Any failure from cloning is passed on unchanged; the throw keyword lets the compiler see
      // that this branch ends here.
      throw rethrow( ex );
    }
  }


  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( !super.equals( o ) ) return false;

    final Cylinder that = (Cylinder) o;

    // Altitudes are compared with exact double equality, so values that differ only by rounding
    // count as different.
    return ( baseCircle.equals( that.baseCircle ) ) &&
           ( getAltitude() == that.getAltitude() );

  }

  public int hashCode() {
    long altitudeb = Double.doubleToLongBits( getAltitude() );

    // The 64-bit altitude pattern is folded to an int by XOR-ing its high and low halves.
    return super.hashCode() ^ this.baseCircle.hashCode() ^ (int) ( altitudeb ^ ( altitudeb >>> 32 ) );
  }

  public String toString() {
    return getClass().getName() + "(baseCircle = " + baseCircle + ", altitude = " + getAltitude() + ")";
  }

  // Rethrows the given throwable unchanged, without declaring it.
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
    throw (T) thrown;
  }

}
