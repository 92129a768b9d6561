package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>
 * Use the vertical-perspective projection in a Geographic Information System (GIS) to project three-dimensional (3D)
 * data onto two-dimensional (2D) maps and charts.
 * <p>
 * Vertical perspective is a perspective projection that projects points on the sphere onto a plane perpendicular to the radius of the sphere. The view the viewer obtains
 * is equivalent to looking from outer space at the globe. In other words, each point on the earth (or globe) is projected onto a plane that is perpendicular to (i.e. 'vertical' to)
 * the radius of the earth. This can be looked at as if an observer is looking from outer space onto the globe. Unlike the orthographic projection, this projection displays a little of the earth's curvature.
 * <p>
 * The VerticalPerspective projection geometrically projects each sphere point onto the projection plane. Projection equations:
 * <pre>
 * <i>cos</i>(c) = <i>sin</i>(<i>phi_org</i>) <i>sin</i>(<i>phi</i>) + <i>cos</i>(<i>phi_org</i>) <i>cos</i>(<i>phi</i>) <i>cos</i>(<i>lam-lam_org</i>);
 * k = (<i>p</i> - 1) / (<i>p</i> - <i>cos</i>(c));
 * x = a k <i>cos</i>(<i>phi</i>) <i>sin</i>(<i>lam-lam_org</i>);
 * y = a k (<i>cos</i>(<i>phi_org</i>) <i>sin</i>(<i>phi</i>) - <i>sin</i>(<i>phi_org</i>) <i>cos</i>(<i>phi</i>) <i>cos</i>(<i>lam-lam_org</i>));
 * </pre>
 * where
 * <br><code>phi</code> = Latitude, <code>lam</code> = Longitude,
 * <br><code>phi_org</code> = Latitude of the origin, <code>lam_org</code> = Longitude of the origin.
 * <br><code>a</code> = Radius of sphere, <code>x</code> and <code>y</code> are the projected coordinates.
 * <br><code>p</code> is defined as:
 * <pre>
 * <i>p</i> = <i>altitude</i> / <i>a</i> + 1.0
 * </pre>
 * Where altitude = altitude of perspective vision point above the sphere.<P>
 * Default value is
 * <pre>
 *  <i>p</i> = 2.0
 * </pre>
 */
public class TLcdVerticalPerspective
    extends ALcdPerspective {

  // cached sine and cosine of the origin latitude and longitude
  private double sinOriginLat;
  private double sinOriginLon;
  private double cosOriginLat;
  private double cosOriginLon;

  // ratio of the radius of the visible disk in world coordinates to the sphere radius
  private double boundaryRatio;

  /**
   * Creates a default vertical-perspective projection, which uses as default origin (0, 0, 0), and a perspective distance of 2.0.
   */
  public TLcdVerticalPerspective() {
    this( 0.0, 0.0, 0.0, 2.0 );
  }

  /**
   * Constructor that sets the origin and the perspective distance.
   * @param aLongitude  the longitude of the origin.
   * @param aLatitude   the latitude of the origin.
   * @param aAltitude   the height of the origin.
   * @param aPerspectiveDistance the perspective distance.
   */
  public TLcdVerticalPerspective(double aLongitude, double aLatitude, double aAltitude, double aPerspectiveDistance) {
    setOriginLat( aLatitude );
    setOriginLon( aLongitude );
    setOriginHeight( aAltitude );
    setPerspectiveDistance( aPerspectiveDistance );
    calculateCachedValues();
  }

  /**
   * Convenience constructor that sets the origin through a point (only the latitude, longitude, and altitude values need to be set).
   * @param aOrigin the origin.
   * @param aPerspectiveDistance the perspective distance.
   */
  public TLcdVerticalPerspective(ILcdPoint aOrigin, double aPerspectiveDistance) {
    this( aOrigin.getX(), aOrigin.getY(), aOrigin.getZ(), aPerspectiveDistance );
  }

  /**
   * The sines and cosines of the origin and the boundary ratio are cached here, so this must run
   * again whenever the origin or the perspective distance changes, or projections will use stale
   * values.
   */
  protected void calculateCachedValues() {
    sinOriginLat = Math.sin( getOriginLat() * TLcdConstant.DEG2RAD );
    sinOriginLon = Math.sin( getOriginLon() * TLcdConstant.DEG2RAD );
    cosOriginLat = Math.cos( getOriginLat() * TLcdConstant.DEG2RAD );
    cosOriginLon = Math.cos( getOriginLon() * TLcdConstant.DEG2RAD );

    double p = getPerspectiveDistance();
    // For p = 2 the ratio is sqrt(1/3), about 0.577, so the visible disk has radius 0.577 times
    // the sphere radius.
    boundaryRatio = Math.sqrt( ( p - 1.0 ) / ( p + 1.0 ) );
  }

  /**
   * Only part of the globe is ever visible, so callers must always check each point against the
   * bounds.
   */
  public boolean isAllInBounds() {
    return false;
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    if ( inLonLatBounds( aLLHP ) ) {
      // These are the angle-difference identities, so cos and sin of (lon - lon_org) come from the
      // point's cached values without further trigonometry.
      double cos_dlon = aLLHP.getCosX() * cosOriginLon + aLLHP.getSinX() * sinOriginLon;
      double sin_dlon = aLLHP.getSinX() * cosOriginLon - aLLHP.getCosX() * sinOriginLon;
      double cos_c = sinOriginLat * aLLHP.getSinY() + cosOriginLat * aLLHP.getCosY() * cos_dlon;
      double p = getPerspectiveDistance();
      // At the origin cos_c is 1 and kR equals aRadius, so the scale is 1 at the centre. For p = 2
      // and cos_c = 0.5, kR is 2/3 of aRadius.
      double kR = aRadius * ( p - 1.0 ) / ( p - cos_c );
      double x = aLLHP.getCosY() * sin_dlon;
      double y = cosOriginLat * aLLHP.getSinY() - sinOriginLat * aLLHP.getCosY() * cos_dlon;
      x *= kR;
      y *= kR;
      aWorldPoint.move2D( x, y );
    }
    else {
      // A single shared exception instance is thrown, so callers must not keep it or depend on its
      // stack trace.
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(aLLHP)) {
      double a = aEllipsoid.getA();
      double e2 = aEllipsoid.getE2();
      double cosphi = aLLHP.getCosY();
      double sinphi = aLLHP.getSinY();
      double deltalonrad  = ( aLLHP.getX() - getOriginLon() )*TLcdConstant.DEG2RAD;
      double cos_deltalon = Math.cos( deltalonrad );
      double sin_deltalon = Math.sin( deltalonrad );
      double pp = getPerspectiveDistance();
      double nn   = aEllipsoid.radiusVertical( aLLHP.getY(), aLLHP.getSinY() );
      double nn1 = aEllipsoid.radiusVertical( getOriginLat(), getOrigin().getSinY() );
      double cc  = ( nn  + aLLHP.getZ() ) /a * cosphi;
      double ss  = ( nn * ( 1 - e2 ) + aLLHP.getZ() ) / a * sinphi;
      // This is the angle between the geodetic and the geocentric direction of the origin. It is
      // zero when e2 is 0 or when the origin lies on the equator or at a pole.
      double sin_deltaphi = nn1 * e2 * sinOriginLat * cosOriginLat / (pp*a);
      double cos_deltaphi = Math.cos( Math.asin( sin_deltaphi ) );
      double phi_g_rad = getOriginLat() * TLcdConstant.DEG2RAD - Math.asin( sin_deltaphi );
      double cosphi_g = Math.cos( phi_g_rad );
      // This is the height of the viewpoint above the surface at the origin, reduced by the origin
      // height.
      double hh  = pp * a * cosphi_g / cosOriginLat - nn1 - getOriginHeight();
      double kk  = hh / ( pp * cos_deltaphi - ss * sinOriginLat - cc * cosOriginLat * cos_deltalon );
      double x   = kk * cc * sin_deltalon;
      double y   = kk * ( pp * sin_deltaphi + ss * cosOriginLat - cc * sinOriginLat * cos_deltalon );
      aWorldPoint.move2D(x, y);
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius,  ILcd2DEditablePoint aLLPSFCT)
  throws TLcdOutOfBoundsException {
    if ( inWorldBoundsOnSphere( aXYPoint, aRadius ) ) {
      try {
        double x = aXYPoint.getX();
        double y = aXYPoint.getY();

        double p  = getPerspectiveDistance();
        double rho2   = x * x + y * y;
        double rho  = Math.sqrt( rho2 );
        double r2   = aRadius * aRadius;
        // The square root goes negative just beyond the visible disk and then yields NaN. The
        // bounds check above keeps rho2 within the range where the root is real.
        double nomin = p - Math.sqrt( 1.0 - ( rho2 * (p+1.0) / (r2 * (p-1.0)) ) );
        // rho is 0 at the centre, which makes t infinite. The rho != 0 branch below then bypasses
        // the results computed from it.
        double t = aRadius * ( p - 1.0 ) / rho;
        double denom = t + 1.0 / t;
        double sinc = nomin / denom;
        double c = Math.asin( sinc );
        double cosc = Math.cos( c );
        // With a negative p, points farther out than this radius lie on the other side of the
        // sphere, so c must be taken from the obtuse branch.
        if ( p < 0.0 && rho > aRadius * ( p - 1.0 ) / p ) {
          c = Math.PI - c;
          sinc = Math.sin( c );
          cosc = Math.cos( c );
        }
        double lat, lon;
        if ( rho != 0.0  ) {
          double sinlat = cosc * sinOriginLat + y * sinc * cosOriginLat / rho;
          lat = Math.asin( sinlat ) * TLcdConstant.RAD2DEG;
          double deltalonrad = Math.atan2( x * sinc, rho * cosOriginLat * cosc - y * sinOriginLat * sinc );
          double deltalon = deltalonrad * TLcdConstant.RAD2DEG;
          lon = TLcdLonLatCoord.normalizeLon( getOriginLon() + deltalon );
        }
        else {
          lat = getOriginLat();
          lon = getOriginLon();
        }
        aLLPSFCT.move2D(lon, lat);
      }
      catch (ArithmeticException e) {
        // Any arithmetic failure is mapped to (0, 0) rather than reported as out of bounds.
        aLLPSFCT.move2D(0, 0);
      }
    }
    else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPSFCT)
  throws TLcdOutOfBoundsException{
    if ( !inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid) ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    double a  = aEllipsoid.getA();
    double e2  = aEllipsoid.getE2();
    double pp = getPerspectiveDistance();
    double nn1 = aEllipsoid.radiusVertical( getOriginLat(), getOrigin().getSinY() );
    double sin_deltaphi = nn1 * e2 * sinOriginLat * cosOriginLat / (pp*a);
    double cos_deltaphi = Math.sqrt( 1.0 - sin_deltaphi * sin_deltaphi );
    double deltaphi = Math.asin( sin_deltaphi );
    double phi_g_rad = getOriginLat() * TLcdConstant.DEG2RAD - deltaphi;

    double cosphi_g = Math.cos( phi_g_rad );
    double hh  = pp * a * cosphi_g / cosOriginLat - nn1 - getOriginHeight();
    double bb  = pp * cos_deltaphi;
    double dd  = pp * sin_deltaphi;
    double ll  = 1.0 - e2 * cosOriginLat * cosOriginLat;
    double gg  = 1.0 - e2 * sinOriginLat * sinOriginLat;
    double jj  = 2.0 * e2 * sinOriginLat * cosOriginLat;
    double x   = aXYPoint.getX();
    double y   = aXYPoint.getY();
    // The height of the output point is used as the assumed height of the surface. When it is at
    // most 0.0001 the closed form below is used, and otherwise the latitude is refined
    // iteratively.
    double h   = aLLPSFCT.getZ();
    double u   = -2.0 * bb * ll * hh - 2.0 * dd * gg * y + bb * jj * y + dd * hh * jj;
    double v   = ll * hh * hh + gg * y * y - hh * jj * y + ( 1.0 - e2 ) * x * x;
    double ee  = 1.0;
    double t   = pp * pp * ( 1 - e2 * cosphi_g * cosphi_g) - ee * ( 1.0 - e2 );
    // s2 is the discriminant of t*k^2 + u*k + v = 0. A negative value means the ray misses the
    // ellipsoid.
    double s2  = u * u - 4.0 * t * v;
    if ( s2 < 0 )  {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // This takes the root with +sqrt, which is the nearer intersection facing the viewer.
    double kk   = ( -u + Math.sqrt( s2 ) ) / ( 2.0 * t );
    double xx  = a * ( ( bb - hh / kk ) * cosOriginLat - ( y / kk - dd ) * sinOriginLat );
    double yy  = a * x / kk;
    double ss  = ( y / kk - dd ) * cosOriginLat + ( bb - hh / kk ) * sinOriginLat;
    double latrad;

    if ( h > 0.0001 ) {
      // Rounding can push ss slightly outside [-1, 1], so it is clamped to plus or minus pi/2 to
      // keep asin from returning NaN.
      latrad = Math.abs( ss ) <= 1.0 ? Math.asin( ss ) : ( ss >= 0.0 ? 1.5707963267948966 : -1.5707963267948966 );

      // refine the latitude iteratively; stop as soon as it changes
      // by less than 1e-10 between two iterations.

      for ( int i = 0; i < 4; ++i ) {
        double latrad_old = latrad;
        double sinlat = Math.sin( latrad );
        double sin2lat = sinlat * sinlat;
        double esin = 1 - e2 * sin2lat;
        double esinroot = Math.sqrt( esin );
        double sin_lat = ss / ( ( 1 - e2 ) / esinroot + h / a );
        latrad  = Math.asin( sin_lat );

        if ( Math.abs( latrad - latrad_old ) < 1.0e-10 ) {
          break;
        }

        double temp = 1.0 / esinroot + h / a;
        ee  = temp * temp - e2 * sin2lat * ( 1.0 / esin - h * h / ( a * a * ( 1.0 - e2 ) ) );
        t   = pp * pp * ( 1.0 - e2 * cosphi_g * cosphi_g) - ee * ( 1.0 - e2 );
        s2  = u * u - 4.0 * t * v;
        if ( s2 < 0 ) {
          throw TLcdOutOfBoundsException.getSharedInstance();
        }
        kk   = ( -u + Math.sqrt( s2 ) ) / ( 2.0 * t );
        xx  = a * ( ( bb - hh / kk ) * cosOriginLat - ( y / kk - dd ) * sinOriginLat );
        yy  = a * x / kk;
        ss  = ( y / kk - dd ) * cosOriginLat + ( bb - hh / kk ) * sinOriginLat;
      }
    }
    else {
      double cc2 = ( 1.0 - e2 ) * ( 1.0 - e2 - ss * ss );
      // A negative cc2 is clamped to 0, which puts the latitude at plus or minus 90.
      double cc = ( cc2 <= 0.0 ) ? 0 : Math.sqrt( cc2 );
      latrad = Math.atan2( ss, cc );
    }

    double lonrad = Math.atan2( yy, xx );
    double lon = TLcdLonLatCoord.normalizeLon( getOriginLon() + TLcdConstant.RAD2DEG * lonrad );
    double lat = TLcdConstant.RAD2DEG * latrad;

    aLLPSFCT.move2D(lon, lat);
  }

  private boolean isVisibleAtLonLat(double aLon, double aLat) {
    double lon_rad = aLon * TLcdConstant.DEG2RAD;
    double lat_rad = aLat * TLcdConstant.DEG2RAD;

    double cos_lon = Math.cos(lon_rad);
    double sin_lon = Math.sin(lon_rad);
    double cos_lat = Math.cos(lat_rad);
    double sin_lat = Math.sin(lat_rad);

    return isVisibleFromCosSin( cos_lon, sin_lon, cos_lat, sin_lat );
  }

  public boolean inLonLatBounds(ILcdPoint aLLP) {
    double cos_lon = aLLP.getCosX();
    double sin_lon = aLLP.getSinX();
    double cos_lat = aLLP.getCosY();
    double sin_lat = aLLP.getSinY();
    return isVisibleFromCosSin( cos_lon, sin_lon, cos_lat, sin_lat );
  }

  private boolean isVisibleFromCosSin( double aCosLon, double aSinLon, double aCosLat, double aSinLat ) {
    double cos_dlon = aCosLon * cosOriginLon + aSinLon * sinOriginLon;
    double cos_c = sinOriginLat * aSinLat + cosOriginLat * aCosLat * cos_dlon;
    // the globe perspective view is visible if and only if 1/p <= cos_c
    return ( cos_c >= 1.0 / getPerspectiveDistance() );
  }

  public double[][] boundaryLons(double aLat) {
    // When the origin's meridian is not visible at this latitude, the result is an empty array, so
    // no longitudes are visible.
    if(!isVisibleAtLonLat(getOriginLon(), aLat)) return new double[0][0];

    double sinlat = Math.sin( TLcdConstant.DEG2RAD * aLat );
    double coslat = Math.cos( TLcdConstant.DEG2RAD * aLat );
    double cos_deltalon = ( 1.0 / getPerspectiveDistance() - sinOriginLat * sinlat ) / ( cosOriginLat * coslat );
    // When |cos_deltalon| >= 1 the whole parallel is treated as one interval from -180 to 180.
    if ( Math.abs( cos_deltalon )>= 1.0 ) return new double[][] { { -180.0, 180.0 } };
    // Subtracting 0.00001 degree keeps the boundary points strictly inside the visible region.
    double deltalon = TLcdConstant.RAD2DEG * Math.acos( cos_deltalon ) - 0.00001;
    double lon1 = TLcdLonLatCoord.normalizeLon( getOriginLon() - deltalon );
    double lon2 = TLcdLonLatCoord.normalizeLon( getOriginLon() + deltalon );
    return new double[][] { { lon1, lon2 } };
  }

  public double[][] boundaryLats(double aLon) {
    double a = sinOriginLat;
    double b = cosOriginLat*Math.cos((aLon-getOriginLon()) * TLcdConstant.DEG2RAD);
    double c = 1.0 / getPerspectiveDistance();
    double a2b2 = Math.sqrt( a*a+b*b );
    // Clamping to 1 avoids NaN from acos when the meridian does not reach the visible cap.
    double cos_delta_lat = Math.min( c / a2b2, 1.0 );
    double delta_lat = TLcdConstant.RAD2DEG * Math.acos(cos_delta_lat) - 0.00001;
    double alpha = TLcdConstant.RAD2DEG * Math.atan2( a, b );
    double lat1 = Math.min( Math.max( alpha - delta_lat, -90 ), 90);
    double lat2 = Math.min( Math.max( alpha + delta_lat, -90 ), 90);
    // The result is empty when clamping to [-90, 90] leaves no interval.
    return lat1 < lat2 ? new double[][]{{lat1, lat2}} : new double[0][0];
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBound) {
    // The bounds form the square that encloses the visible disk, so its corners are outside
    // inWorldBoundsOnSphere.
    double lim = aRadius * boundaryRatio;
    aWorldBound.move2D( -lim , -lim );
    aWorldBound.setWidth( 2.0 * lim );
    aWorldBound.setHeight( 2.0 * lim );
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double cr = aRadius * boundaryRatio;
    double cr2 = cr * cr;

    double x = aXYPoint.getX();
    double y = aXYPoint.getY();

    return x * x + y * y <= cr2;
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits( 5 );

    return "VerticalPerspective_" +
        nf.format(getOriginLat()) + '_' + nf.format(getOriginLon()) + '_' + nf.format(getOriginHeight()) + '_' +
        nf.format( getPerspectiveDistance() );
  }
}
