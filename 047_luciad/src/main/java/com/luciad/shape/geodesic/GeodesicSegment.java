/*
 * Models a two-point curve whose bounds and path queries follow the geodesic between its
 * endpoints. Bounds are computed into the inherited fBounds field by ShapeBounds with the default
 * ellipsoid. Length, tangent and point-at-fraction queries go to an InterpolatedPath built on
 * first use. Cloning copies both endpoints and drops the path, so the copy rebuilds it over its
 * own points.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;

/**
 * A segment between two 3D points whose path is interpolated along the geodesic.
 * @see GeodesicPolyline
 */
public class GeodesicSegment extends AbstractPointPairShape implements ILcdCurve {

  static final long serialVersionUID = -7187145909542055036l;

  public GeodesicSegment( ILcd3DEditablePoint aCoordinate1, ILcd3DEditablePoint aCoordinate2 ) {
    super( aCoordinate1, aCoordinate2 );
  }

  @Override
  protected void calculateBounds() {
    GeodesicBounds b = new GeodesicBounds();
    ShapeBounds.computeBounds( this, TLcdEllipsoid.DEFAULT, b );
    // The result is stored in the inherited field rather than returned, as this override's void
    // signature requires.
    fBounds = b;
  }

  @Override
  public Object clone() {
    try {
      GeodesicSegment result = ( GeodesicSegment ) super.clone();
      // Endpoints are cloned so the copy can be edited without moving the original's points; null
      // endpoints stay null.
      if ( fPoint1 != null ) {
        result.fPoint1 = ( ILcd3DEditablePoint ) fPoint1.clone();
      }
      if ( fPoint2 != null ) {
        result.fPoint2 = ( ILcd3DEditablePoint ) fPoint2.clone();
      }
      // Cleared so that the clone's path is built over its cloned endpoints, not the original's.
      result.delegate = null;
      return result;
    }
    catch ( Throwable e ) {
      // Any failure, checked or not, leaves clone unwrapped through rethrowUnchecked.
      throw rethrowUnchecked( e );
    }
  }

  // interpolated path that implements the path operations
  private InterpolatedPath delegate = null;

  private InterpolatedPath getDelegate() {
    InterpolatedPath result = delegate;
    if ( result == null ) {
      // A new TLcdEllipsoid is created for the path whenever the field is empty.
      result = InterpolatedPath.createGeodesic( this, new TLcdEllipsoid(), false, true );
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

  // rethrows the given exception without wrapping it
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable aThrown ) throws T {
    // The cast to T is erased, so the throwable passes out unchanged. The RuntimeException return
    // type lets callers write throw at the call site.
    throw ( T ) aThrown;
  }
}
