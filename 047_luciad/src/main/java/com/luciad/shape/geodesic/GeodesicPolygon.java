/*
 * Models a closed area on an ellipsoid. The point list comes from PointListShape, and bounds are
 * filled by ShapeBounds using the stored ellipsoid. Path queries such as lengths, tangents and
 * interpolated points go to an InterpolatedPath that is built on first use. That path and the
 * orientation are both cached against the ellipsoid, and setEllipsoid resets them so they are
 * rebuilt on next use. Containment is a horizontal SphereUtil test, which the 3D test extends with
 * the height range of the bounds.
 */
package com.luciad.shape.geodesic;


import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidUtil;
import com.luciad.geodesy.SphereUtil;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutableOrientedPointSequence2D;

/**
 * An {@link AreaShape} whose edges are interpolated along geodesics on an ellipsoid.
 * @see GeodesicPolyline
 * @see PointListShape
 */
public class GeodesicPolygon extends PointListShape implements AreaShape, Oriented, MutableOrientedPointSequence2D {

  static final long serialVersionUID = -2573672969939835845l;

  private Ellipsoid ellipsoid;
  /**
   * Cached orientation; -1 means not yet computed, so getOrientation fills it on its first call.
   */
  private int fOrientation = -1;

  /**
   * Constructor
   */
  public GeodesicPolygon() {
    ellipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructor
   *
   * @param aPointList the <code>PointList</code>
   */
  public GeodesicPolygon( PointList aPointList ) {
    super( aPointList );
    ellipsoid = TLcdEllipsoid.DEFAULT;
  }

  /**
   * Constructor
   *
   * @param aPointList the PointList
   * @param anEllipsoid the <code>Ellipsoid</code>
   */
  public GeodesicPolygon( PointList aPointList, Ellipsoid anEllipsoid ) {
    super( aPointList );
    ellipsoid = anEllipsoid;
  }

  /**
   * Constructor
   *
   * @param aPointListShape the <code>GeodesicPolygon</code> whose points and ellipsoid are used
   * @param aCopyOnWrite    the copy flag passed on when setting the point list.
   */
  public GeodesicPolygon( GeodesicPolygon aPointListShape, boolean aCopyOnWrite ) {
    // Attaches the source's point list first, passing the copy flag through, then takes over the
    // source's ellipsoid.
    super.set3DEditablePointList( aPointListShape, aCopyOnWrite );
    ellipsoid = aPointListShape.getEllipsoid();
  }

  /**
   * Constructor
   *
   * @param that the GeodesicPolygon from which the point list and reference ellipsoid are copied.
   */
  public GeodesicPolygon( GeodesicPolygon that ) {
    super( that );
    ellipsoid = that.getEllipsoid();
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid( Ellipsoid ellipsoid ) {
    this.ellipsoid = ellipsoid;
    delegate = null; // our operations might depend on the ellipsoid, so recompute them if necessary.
    // Resets the orientation so that the next getOrientation recomputes it for the new ellipsoid.
    fOrientation = -1;
  }

  @Override
  public synchronized int getOrientation() {
    if ( fOrientation == -1 ) {
      if ( ellipsoid.isSphere() ) {
        fOrientation = TLcdSphereUtil.orientation2D( this );
      }
      else {
        fOrientation = EllipsoidUtil.computeOrientation( this, ellipsoid );
      }
    }
    return fOrientation;
  }

  @Override
  public void setOrientation( int aOrientation ) {
    // Stores the value as given, without checks; passing -1 makes the next getOrientation
    // recompute it.
    fOrientation = aOrientation;
  }

  @Override
  protected EditableBounds calculateBounds() {
    GeodesicBounds b = new GeodesicBounds();
    // ShapeBounds fills a fresh GeodesicBounds from this shape and its current ellipsoid.
    ShapeBounds.computeBounds( this, ellipsoid, b );
    return b;
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return contains2D( aPoint.getX(), aPoint.getY() );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    return contains3D( aPoint.getX(), aPoint.getY(), aPoint.getZ() );
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    // The height test includes both ends of the bounds' z range. For example, with minZ 10 and
    // depth 40, any aZ from 10 to 50 passes when the horizontal test holds.
    return contains2D( aX, aY ) && getBounds().getMinZ() <= aZ && getBounds().getMinZ() + getBounds()
        .getDepth() >= aZ;
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    return SphereUtil.contains( this, aX, aY );
  }

  @Override
  public Object clone() {
    Object clone = super.clone();
    ( ( GeodesicPolygon ) clone ).delegate = null;
    return clone;
  }

  // interpolated path that implements the path operations
  private InterpolatedPath delegate = null;

  private InterpolatedPath getDelegate() {
    InterpolatedPath result = delegate;
    if ( result == null ) {
      // Built over this polygon and the current ellipsoid, and kept until setEllipsoid or clone
      // sets the field back to null.
      result = InterpolatedPath.createGeodesic( this, ellipsoid, true, true );
      delegate = result;
    }
    return result;
  }

  @Override
  public void computePointSFCT( double aFraction, ILcd3DEditablePoint aScrap ) {
    getDelegate().computePointSFCT( aFraction, aScrap );
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getDelegate().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getDelegate().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    // A fixed interpolation name, the same for every instance.
    return "geodesic";
  }

  @Override
  public double getLength2D( double aPathFraction0, double aPathFraction1 ) {
    return getDelegate().getLength2D( aPathFraction0, aPathFraction1 );
  }

  @Override
  public int getLineSegmentIntersectionCount( ILcdPoint aPoint1, ILcdPoint aPoint2 ) {
    return getDelegate().getLineSegmentIntersectionCount( aPoint1, aPoint2 );
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  @Override
  public double getTangent2D( double aPathFraction ) {
    return getDelegate().getTangent2D( aPathFraction );
  }
}
