package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Properties;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * <p>
 * A perspective projection between an ellipsoidal earth and a planar image.
 * </p>
 * <p>
 * The perspective view is defined by:
 * <UL>
 * <LI>The perspective center, which is a X/Y/Z geocentric coordinate.</LI>
 * <LI>The principal point, which is a X/Y/Z geocentric coordinate.</LI>
 * <LI>Either a rotation angle around the optical axis or an up vector.</LI>
 * </UL>
 * The optical axis is defined by the connecting line of the perspective
 * center and the principal point; its length is the focal length.
 * Geodetic points are converted to geocentric coordinates and projected
 * onto the image plane through the principal point.
 * </p>
 */

public class TLcdPerspectiveProjection extends ALcdProjection {

  /**
   * Logs the non-orthogonal up vector warning and the world bounds failures.
   */
  private static final Logger logger = LoggerFactory.getLogger( TLcdPerspectiveProjection.class );
  /**
   * Tolerance on the dot product of the unit optical axis and unit up vector in setUpVector.
   */
  private static final double EPSILON = 1.0e-6;


  // orientation's origin ( geodetic )
  GeodesicPoint3D origin;

  private double focalLength;
  private Vector3d perspectiveCenter;
  private Vector3d principalPoint;
  private Vector3d grid3DZVector, grid3DXVector, upVector;


  // ////////////////////////////////////////////////////////////////////////////////
  // Constructors
  // ////////////////////////////////////////////////////////////////////////////////

  /**
   * Creates a projection with its perspective center 100 km above the point (a, 0, 0) of the
   * default ellipsoid, looking at that point.
   */
  public TLcdPerspectiveProjection() {
    // Default view: the perspective center is 100000 m out along the X axis from the point (a, 0,
    // 0) of the default ellipsoid and looks straight down at that point, so the focal length is
    // 100000.
    this( new Point3D( TLcdEllipsoid.DEFAULT_ELLIPSOID.getA() + 100000.0, 0, 0 ),
          new Point3D( TLcdEllipsoid.DEFAULT_ELLIPSOID.getA(), 0, 0 ) );
  }


  /**
   * Creates a projection with the given perspective center and principal point, without rotation.
   */
  public TLcdPerspectiveProjection( ILcdPoint aPerspectiveCenter,
                                    ILcdPoint aPrincipalPoint ) {
    this( aPerspectiveCenter, aPrincipalPoint, 0 );
  }


  /**
   * Creates a projection with the given perspective center and principal point, rotated
   * around the optical axis by the given angle in degrees.
   */
  public TLcdPerspectiveProjection( ILcdPoint aPerspectiveCenter,
                                    ILcdPoint aPrincipalPoint,
                                    double aRotationAngle ) {

    // initialize must run first: applyRotation needs the optical axis and the axis vectors it sets
    // up.
    initialize( aPerspectiveCenter, aPrincipalPoint );

    // apply rotation
    applyRotation( aRotationAngle );
  }


  /**
   * Creates a projection with the given perspective center and principal point. The
   * given up vector is used to orient the image plane.
   *
   * @param aPerspectiveCenter The perspective center of the projection.
   * @param aPrincipalPoint    The principal point of the projection.
   * @param aUpVector          The up vector.
   */
  public TLcdPerspectiveProjection( ILcdPoint aPerspectiveCenter,
                                    ILcdPoint aPrincipalPoint,
                                    ILcdPoint aUpVector ) {
    initialize( aPerspectiveCenter, aPrincipalPoint );
    // setUpVector replaces the up vector and derives the X axis from it, so no rotation angle is
    // applied on this path.
    setUpVector( aUpVector );
  }


  /**
   * Sets the centers, the origin (the perspective center in geodetic form on the default
   * ellipsoid), and the optical axis; the optical axis is left unnormalized here so its length can
   * give the focal length.
   */
  private void initialize( ILcdPoint aPerspectiveCenter,
                           ILcdPoint aPrincipalPoint ) {

    perspectiveCenter = new Vector3d( aPerspectiveCenter.getX(), aPerspectiveCenter.getY(), aPerspectiveCenter.getZ() );
    principalPoint = new Vector3d( aPrincipalPoint.getX(), aPrincipalPoint.getY(), aPrincipalPoint.getZ() );

    origin = new GeodesicPoint3D();
    Point3D center = new Point3D( aPerspectiveCenter.getX(), aPerspectiveCenter.getY(), aPerspectiveCenter.getZ() );
    TLcdEllipsoid.DEFAULT_ELLIPSOID.cartesianToGeodetic( center, origin );

    grid3DXVector = new Vector3d();
    upVector = new Vector3d();
    grid3DZVector = new Vector3d();

    grid3DZVector.sub( principalPoint, perspectiveCenter );
    // Must be read before any normalize of grid3DZVector, which would reduce the length to 1.
    focalLength = grid3DZVector.length();
  }


  /**
   * Rodrigues rotation of aOriginal in place about the unit axis aAxis: v cos + (axis x v) sin +
   * axis (axis.v)(1 - cos).
   */
  private void rotateVector( Vector3d aAxis,
                             double aFactorSin,
                             double aFactorCos,
                             Vector3d aOriginal ) {
    Vector3d t1 = new Vector3d();
    Vector3d t2 = new Vector3d();
    Vector3d t3 = new Vector3d( aAxis );

    t1.scale( aFactorCos, aOriginal );

    t2.cross( aAxis, aOriginal );
    t2.scale( aFactorSin );

    t3.scale( aAxis.dot( aOriginal ) * ( 1 - aFactorCos ) );

    // t1 and t2 are computed before aOriginal is overwritten; the t3 term also used the old value.
    aOriginal.add( t1, t2 );
    aOriginal.add( t3 );
  }


  @Override
  public String toString() {
    return "TLcdPerspectiveProjection{" +
           "fOrigin=" + origin +
           ", fFocalLength=" + focalLength +
           ", fPerspectiveCenter=" + perspectiveCenter +
           ", fPrincipalPoint=" + principalPoint +
           ", fGrid3DZVector=" + grid3DZVector +
           ", fGrid3DXVector=" + grid3DXVector +
           ", fGrid3DYVector=" + upVector +
           '}';
  }


  // ////////////////////////////////////////////////////////////////////////////////
  // Projections
  // ////////////////////////////////////////////////////////////////////////////////

  @Override
  public void toProjectedEllipsoid( ILcdPoint aGeodeticPoint,
                                    Ellipsoid aEllipsoid,
                                    ILcd2DEditablePoint aProjectedPoint ) throws TLcdOutOfBoundsException {
    Point3D geoc = new Point3D();
    aEllipsoid.geodeticToCartesian( aGeodeticPoint, geoc );

    // Rows are the image X axis, up vector and optical axis, so transform expresses the view ray
    // in camera coordinates; these axes are assumed unit length.
    Matrix3d T1 = new Matrix3d( grid3DXVector.x, grid3DXVector.y, grid3DXVector.z,
                                upVector.x, upVector.y, upVector.z,
                                grid3DZVector.x, grid3DZVector.y, grid3DZVector.z );
    Vector3d pgeoc = new Vector3d( geoc.getX() - perspectiveCenter.x, geoc.getY() - perspectiveCenter.y, geoc.getZ() - perspectiveCenter.z );

    Vector3d vertVerticalCircle = new Vector3d( pgeoc );
    vertVerticalCircle.normalize();

    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    double f = a * a;
    double g = b * b;
    // Gradient of the ellipsoid surface, (x/a^2, y/a^2, z/b^2), which is the outward surface
    // normal before normalizing.
    Vector3d ellipsoidNormal = new Vector3d( geoc.getX() / f,
                                             geoc.getY() / f,
                                             geoc.getZ() / g );
    ellipsoidNormal.normalize();

    // The point is on the far side of the ellipsoid when the line of sight and the surface normal point the same way
    double cosAlpha = vertVerticalCircle.dot( ellipsoidNormal );
    // A positive cosine means the ray leaves the surface at this point, so it is hidden behind the
    // ellipsoid from the perspective center.
    if ( cosAlpha > 0 ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    T1.transform( pgeoc );

    // Points at or behind the camera plane have no image; z of 0 would also divide by zero below.
    if ( pgeoc.z <= 0 ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Central projection: image coordinates scale with focalLength / depth; for example a point at
    // depth 200000 with a lateral offset of 1000 and focal length 100000 maps to 500.
    aProjectedPoint.move2D( pgeoc.x / pgeoc.z * focalLength,
                            pgeoc.y / pgeoc.z * focalLength );
  }


  /**
   * Unprojects the point in projected coordinates to geodetic coordinates by intersecting the
   * line of sight with the ellipsoid.
   *
   * @throws ConversionException if the line of sight does not intersect the ellipsoid
   */
  @Override
  public void toGeodeticEllipsoid( ILcdPoint aProjectedPoint, Ellipsoid aEllipsoid,
                                   ILcd2DEditablePoint aGeodeticPoint ) throws TLcdOutOfBoundsException {
    double xValue = aProjectedPoint.getX();
    double yValue = aProjectedPoint.getY();

    // Places the image point in the image plane through the principal point, using the same axes
    // as the forward projection.
    double projectedX = principalPoint.x + xValue * grid3DXVector.x + yValue * upVector.x;
    double projectedY = principalPoint.y + xValue * grid3DXVector.y + yValue * upVector.y;
    double projectedZ = principalPoint.z + xValue * grid3DXVector.z + yValue * upVector.z;


    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    double vx = perspectiveCenter.x;
    double vy = perspectiveCenter.y;
    double vz = perspectiveCenter.z;
    double wx = projectedX - vx;
    double wy = projectedY - vy;
    double wz = projectedZ - vz;

    double kappa2 = a * a;
    double kappa1 = b * b;
    // Substituting the ray V + s W into b^2(x^2 + y^2) + a^2 z^2 = a^2 b^2 gives A s^2 + B s + C =
    // 0; minusEpsilon is that C.
    double A = kappa1 * ( wx * wx + wy * wy ) + kappa2 * wz * wz;
    double B = 2.0 * ( kappa1 * ( vx * wx + vy * wy ) + kappa2 * vz * wz );
    double minusEpsilon = kappa1 * ( vx * vx + vy * vy ) + kappa2 * vz * vz - kappa2 * kappa1;

    double discriminant = B * B - 4.0 * A * minusEpsilon;
    // A negative discriminant means the line of sight misses the ellipsoid.
    if ( discriminant < 0 ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The smaller root is the first intersection along the ray, the visible surface side nearest
    // the camera.
    double s = ( -B - Math.sqrt( discriminant ) ) / ( 2 * A );
    // A negative s lies behind the camera, which the forward projection rejects as well.
    if ( s < 0 ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    Point3D geoc = new Point3D( vx + s * wx, vy + s * wy, vz + s * wz );
    GeodesicPoint3D gcdc = new GeodesicPoint3D();

    aEllipsoid.cartesianToGeodetic( geoc, gcdc );
    aGeodeticPoint.move2D( gcdc );
  }

  @Override
  public void fillEllipsoidBounds( Ellipsoid aEllipsoid, ILcd2DEditableBounds aWorldBounds ) {

    double rx = aEllipsoid.getA();
    double ry = aEllipsoid.getB();

    double wx = grid3DZVector.x;
    double wy = grid3DZVector.y;
    double wz = grid3DZVector.z;

    double xx = grid3DXVector.x;
    double xy = grid3DXVector.y;
    double xz = grid3DXVector.z;

    double vx = perspectiveCenter.x;
    double vy = perspectiveCenter.y;
    double vz = perspectiveCenter.z;

    double rx2 = rx * rx;
    double ry2 = ry * ry;

    // A = kappa1 * wx * wx + kappa1 * wy * wy + kappa2 * wz * wz
    double A = ry2 * ( wx * wx + wy * wy ) + rx2 * wz * wz;

    // B = 2 * kappa1 * wx * xx + 2 * kappa1 * wy * xy + 2 * kappa2 * wz * xz
    double B = 2.0 * ry2 * wx * xx + 2.0 * ry2 * wy * xy + 2.0 * rx2 * wz * xz;

    // C = 2 * kappa1 * ( vx * wx + vy * wy ) + 2 * kappa2 * vz * wz
    double C = 2.0 * ry2 * ( vx * wx + vy * wy ) + 2.0 * rx2 * vz * wz;

    // D = kappa1 * xx * xx + kappa1 * xy * xy + kappa2 * xz * xz
    double D = ry2 * xx * xx + ry2 * xy * xy + rx2 * xz * xz;

    // E = 2 * kappa1 * xx * vx + 2 * kappa1 * xy * vy + 2 * kappa2 * xz * vz
    double E = 2.0 * ry2 * xx * vx + 2.0 * ry2 * xy * vy + 2.0 * rx2 * xz * vz;

    // F = kappa1 * ( vx * vx + vy * vy ) + kappa2 * vz * vz - kappa2 * kappa1
    double F = ry2 * ( vx * vx + vy * vy ) + rx2 * vz * vz - rx2 * ry2;

    // Condition for the ray through image point x to be tangent to the ellipsoid: the intersection
    // discriminant, a quadratic in x, is set to zero; its roots give the horizontal image extent.
    double minor = B * B - 4.0 * A * D;
    double major = 2.0 * B * C - 4.0 * A * E;
    double d = major * major - 4.0 * minor * ( C * C - 4.0 * A * F );

    // The result bounds are left unchanged when no real tangent exists.
    if ( d < 0 ) {
      // mathematical error
      logger.debug( getClass().toString() + " failed to compute the world bounds." );
      return;
    }

    double sqrtDiscr = Math.sqrt( d );

    // The roots assume minor is non-zero; a zero minor divides by zero.
    double minX = ( -major - sqrtDiscr ) / ( 2.0 * minor );
    double maxX = ( -major + sqrtDiscr ) / ( 2.0 * minor );

    double ux = upVector.x;
    double uy = upVector.y;
    double uz = upVector.z;

    // B = 2 * kappa1 * ux * wx + 2 * kappa1 * uy * wy + 2 * kappa2 * uz * wz
    double bet = 2.0 * ry2 * ux * wx + 2.0 * ry2 * uy * wy + 2.0 * rx2 * uz * wz;

    // D = kappa1 * ux * ux + kappa1 * uy * uy + kappa2 * uz * uz
    double del = ry2 * ux * ux + ry2 * uy * uy + rx2 * uz * uz;

    // E = 2 * kappa1 * ux * vx + 2 * kappa1 * uy * vy + 2 * kappa2 * uz * vz
    double eps = 2.0 * ry2 * ux * vx + 2.0 * ry2 * uy * vy + 2.0 * rx2 * uz * vz;

    // Same tangency condition along the up vector, reusing A, C and F, which do not depend on the
    // image axis.
    minor = bet * bet - 4.0 * A * del;
    major = 2.0 * bet * C - 4.0 * A * eps;
    d = major * major - 4.0 * minor * ( C * C - 4.0 * A * F );

    if ( d < 0 ) {
      logger.debug( getClass().toString() + " failed to compute the world bounds." );
      return;
    }

    sqrtDiscr = Math.sqrt( d );

    double minY = ( -major - sqrtDiscr ) / ( 2.0 * minor );
    double maxY = ( -major + sqrtDiscr ) / ( 2.0 * minor );

    // The bounds are only written after both axes succeed, so a failure never leaves them half
    // updated.
    aWorldBounds.move2D( minX, minY );
    aWorldBounds.setWidth( maxX - minX );
    aWorldBounds.setHeight( maxY - minY );
  }

  @Override
  public boolean isInverseDefinedEllipsoid( ILcdPoint aProjectedPoint, Ellipsoid aEllipsoid ) {
    try {
      // The inverse is defined exactly where toGeodeticEllipsoid does not throw, so the two rules
      // cannot drift apart.
      toGeodeticEllipsoid(aProjectedPoint, aEllipsoid, new GeodesicPoint3D());
      return true;
    } catch( TLcdOutOfBoundsException e ) {
      return false;
    }
  }

  /**
   * Returns the x range of the underlying map projection at the given y value.
   *
   * @param aQ the y value at which the x range will be computed
   *
   * @return the x ranges which result in valid map projection points at the given y value
   */
  @Override
  public double[][] getXRange( double aQ ) {
    // Points whose latitude aQ at the origin's longitude is not visible get an empty range.
    if ( isInDomain( new MutablePoint2D( origin.getLon(), aQ ) ) ) {
      double cosY0 = Math.cos( Math.toRadians( origin.getLat() ) );
      double sinY0 = Math.sin( Math.toRadians( origin.getLat() ) );
      double cosQ = Math.cos( Math.toRadians( aQ ) );
      double sinQ = Math.sin( Math.toRadians( aQ ) );
      // From the visibility condition cos(c) = 1/ratio for the angular distance c to the origin,
      // solved for the longitude difference; for example at aQ equal to the origin latitude 0 and
      // ratio 2 this gives v = 0.5 and a half width of 60 degrees.
      final double v = ( 1.0 / getDistanceRatio() - sinY0 * sinQ ) / ( cosY0 * cosQ );
      double lowX;
      double highX;
      // With |v| of 1 or more, acos is undefined, and the full longitude range is returned.
      if ( Math.abs( v ) < 1 ) {
        double deltaX = 180.0 / Math.PI * Math.acos( v ) - 1.0e-5; // Subtract a small margin to prevent round-off errors
        lowX = TLcdLonLatCoord.normalizeLon( origin.getLon() - deltaX );
        highX = TLcdLonLatCoord.normalizeLon( origin.getLon() + deltaX );
      } else {
        lowX = -180.0;
        highX = 180.0;
      }
      return new double[][]{
          new double[]{
              lowX,
              highX
          }
      };
    } else {
      return new double[][]{};
    }
  }

  /**
   * Computes the ratio between the distance of the perspective center from the earth's center and the
   * semi-major axis of the default ellipsoid.
   *
   * @return the ratio between the distance of the perspective center from the earth's center and the
   * semi-major axis of the default ellipsoid
   */
  private double getDistanceRatio() {
    // Always uses the default ellipsoid's semi-major axis, whatever ellipsoid the caller projects
    // on.
    return Math.sqrt( perspectiveCenter.x * perspectiveCenter.x + perspectiveCenter.y * perspectiveCenter.y + perspectiveCenter.z * perspectiveCenter.z ) / TLcdEllipsoid.DEFAULT_ELLIPSOID.getA();
  }

  /**
   * Returns the y range of the underlying map projection at the given x value.
   *
   * @param aP the x value at which the y range will be computed
   *
   * @return the y ranges which result in valid map projection points at the given x value
   */
  @Override
  public double[][] getYRange( double aP ) {
    double originCos = origin.getCosY();
    double originSin = origin.getSinY();
    double deltaLon = ( aP - origin.getLon() );
    double cosLon = Math.cos( Math.toRadians( deltaLon ) );
    double denom = originCos * cosLon;
    // Get the length of the tangent plane segment between the origin projected position and the projected x value
    double tangentPlaneMapLength = Math.sqrt( originSin * originSin + denom * denom );
    // Get the distance ratio.  1 / distance ratio is the cos of the angle corresponding to the plane segment
    double distanceRatio = getDistanceRatio();
    // Calculate the angle corresponding to 1 / distanceRatio in the tangent plane.
    // Clip 1 / distanceRatio / tangentPlaneMapLength at 1, where one would otherwise get an undefined angle.
    // Subtract a small margin to prevent round-off errors.
    double yRadius = 180.0 / Math.PI * Math.acos( Math.min( 1.0 / distanceRatio / tangentPlaneMapLength, 1 ) ) - 1.0e-5;
    // Convert the base angle from origin.y to longitude-latitude coordinates.
    double baseAngle = 180.0 / Math.PI * Math.atan2( originSin, denom );

    // Convert back to y
    double lowY = Math.min( Math.max( baseAngle - yRadius, -90.0 ), 90.0 );
    double highY = Math.min( Math.max( baseAngle + yRadius, -90.0 ), 90.0 );

    // An empty range is returned when the clamped bounds meet or cross.
    if ( lowY >= highY ) {
      return new double[][]{};
    } else {
      return new double[][]{
          new double[]{
              lowY,
              highY
          }
      };
    }
  }

  @Override
  public Object clone() {
    // Every vector is copied so the clone can be modified, for example by applyRotation or
    // setUpVector, without affecting the original.
    TLcdPerspectiveProjection result = (TLcdPerspectiveProjection) super.clone();
    result.focalLength = focalLength;
    result.origin = new GeodesicPoint3D( origin );
    result.perspectiveCenter = new Vector3d( perspectiveCenter );
    result.principalPoint = new Vector3d( principalPoint );
    result.grid3DXVector = new Vector3d( grid3DXVector );
    result.upVector = new Vector3d( upVector );
    result.grid3DZVector = new Vector3d( grid3DZVector );
    return result;
  }


  // ////////////////////////////////////////////////////////////////////////////////
  // Properties management
  // ////////////////////////////////////////////////////////////////////////////////

  @Override
  public void loadProperties( String aPrefix,
                              Properties aProperties ) {

    double perspectiveCenterX = Double.parseDouble( aProperties.getProperty( aPrefix + "perspectiveCenter.x" ) );
    double perspectiveCenterY = Double.parseDouble( aProperties.getProperty( aPrefix + "perspectiveCenter.y" ) );
    double perspectiveCenterZ = Double.parseDouble( aProperties.getProperty( aPrefix + "perspectiveCenter.z" ) );

    Point3D pc = new Point3D( perspectiveCenterX, perspectiveCenterY, perspectiveCenterZ );

    double principalPointX = Double.parseDouble( aProperties.getProperty( aPrefix + "principalPoint.x" ) );
    double principalPointY = Double.parseDouble( aProperties.getProperty( aPrefix + "principalPoint.y" ) );
    double principalPointZ = Double.parseDouble( aProperties.getProperty( aPrefix + "principalPoint.z" ) );

    Point3D ppoint = new Point3D( principalPointX, principalPointY, principalPointZ );

    double upVectorX = Double.parseDouble( aProperties.getProperty( aPrefix + "UpVector.x" ) );
    double upVectorY = Double.parseDouble( aProperties.getProperty( aPrefix + "UpVector.y" ) );
    double upVectorZ = Double.parseDouble( aProperties.getProperty( aPrefix + "UpVector.z" ) );

    // initialize resets the axes, so the up vector must be applied after it.
    initialize( pc, ppoint );
    setUpVector( new Point3D( upVectorX, upVectorY, upVectorZ ) );
  }

  /**
   * Stores the perspective center, principal point and up vector in the given properties.
   */
  @Override
  public void writePropertiesSFCT( String aPrefix,
                                   Properties aProperties ) {
    // Only the centers and up vector are written; loadProperties rebuilds the focal length, origin
    // and other axes from them.
    aProperties.put( aPrefix + "perspectiveCenter.x", Double.toString( perspectiveCenter.x ) );
    aProperties.put( aPrefix + "perspectiveCenter.y", Double.toString( perspectiveCenter.y ) );
    aProperties.put( aPrefix + "perspectiveCenter.z", Double.toString( perspectiveCenter.z ) );

    aProperties.put( aPrefix + "principalPoint.x", Double.toString( principalPoint.x ) );
    aProperties.put( aPrefix + "principalPoint.y", Double.toString( principalPoint.y ) );
    aProperties.put( aPrefix + "principalPoint.z", Double.toString( principalPoint.z ) );

    aProperties.put( aPrefix + "UpVector.x", Double.toString( upVector.x ) );
    aProperties.put( aPrefix + "UpVector.y", Double.toString( upVector.y ) );
    aProperties.put( aPrefix + "UpVector.z", Double.toString( upVector.z ) );
  }


  // ////////////////////////////////////////////////////////////////////////////////
  // Comparison
  // ////////////////////////////////////////////////////////////////////////////////

  /**
   * Returns whether the given <code>object</code> is the same as this projection.
   *
   * @return <code>true</code> if the given object is the same,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean equals( Object object ) {
    if ( !( object instanceof TLcdPerspectiveProjection ) ) {
      return false;
    }
    TLcdPerspectiveProjection toBeCompared = (TLcdPerspectiveProjection) object;
    // Compares all stored vectors exactly; two projections built along different paths to the same
    // view can still differ by round-off.
    return origin.equals( toBeCompared.origin ) &&
           focalLength == toBeCompared.focalLength &&
           perspectiveCenter.equals( toBeCompared.perspectiveCenter ) &&
           principalPoint.equals( toBeCompared.principalPoint ) &&
           grid3DXVector.equals( toBeCompared.grid3DXVector ) &&
           upVector.equals( toBeCompared.upVector ) &&
           grid3DZVector.equals( toBeCompared.grid3DZVector );
  }

  @Override
  public int hashCode() {
    // Sums all components, so different projections with the same sum share a hash; equal
    // projections always agree since the same fields are compared.
    return Double.valueOf( origin.getX() + origin.getY() + origin.getZ() +
                           perspectiveCenter.x + perspectiveCenter.y + perspectiveCenter.z +
                           principalPoint.x + principalPoint.y + principalPoint.z +
                           grid3DXVector.x + grid3DXVector.y + grid3DXVector.z +
                           upVector.x + upVector.y + upVector.z +
                           grid3DZVector.x + grid3DZVector.y + grid3DZVector.z ).hashCode();
  }


  // ////////////////////////////////////////////////////////////////////////////////
  // Other
  // ////////////////////////////////////////////////////////////////////////////////

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public boolean isConformal() {
    return true;
  }

  @Override
  public ILcdPoint getCenter() {
    return origin;
  }


  // ////////////////////////////////////////////////////////////////////////////////
  // Geocentric Accessors
  // ////////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the perspective center of this projection.
   *
   * @return The perspective center of this projection.
   */
  public ILcdPoint getPerspectiveCenter() {
    return new Point3D( perspectiveCenter.x, perspectiveCenter.y, perspectiveCenter.z );
  }

  /**
   * Sets this projection's perspective center, as a geocentric point.
   *
   * @param aGeocentricPoint The new perspective center as geocentric point.
   */
  public void setPerspectiveCenter( ILcdPoint aGeocentricPoint ) {
    perspectiveCenter = new Vector3d( aGeocentricPoint.getX(), aGeocentricPoint.getY(), aGeocentricPoint.getZ() );
    rebuildFrame();
  }


  /**
   * Returns the principal point of this projection.
   *
   * @return The principal point of this projection.
   */
  public ILcdPoint getPrincipalPoint() {
    return new Point3D( principalPoint.x, principalPoint.y, principalPoint.z );
  }

  /**
   * Sets the principal point for this projection, as a geocentric point.
   *
   * @param aIntersectionPoint The new principal point.
   */
  public void setPrincipalPoint( ILcdPoint aIntersectionPoint ) {
    principalPoint = new Vector3d( aIntersectionPoint.getX(), aIntersectionPoint.getY(), aIntersectionPoint.getZ() );
    rebuildFrame();
  }

  /**
   * Recomputes the camera frame from the current perspective center and principal point, keeping the
   * current up vector as far as it stays orthogonal to the new optical axis.
   */
  private void rebuildFrame() {
    Vector3d up = new Vector3d( upVector );
    initialize( getPerspectiveCenter(), getPrincipalPoint() );
    grid3DZVector.normalize();
    Vector3d axial = new Vector3d( grid3DZVector );
    axial.scale( grid3DZVector.dot( up ) );
    up.sub( axial );
    if ( up.length() < EPSILON ) {
      applyRotation( 0 );
    } else {
      setUpVector( new Point3D( up.x, up.y, up.z ) );
    }
  }


  /**
   * Recomputes the image plane axes and applies a rotation around the optical axis in degrees.
   *
   * @param aAngle one angle in degrees.
   */
  public void applyRotation( double aAngle ) {
    // The X axis is perpendicular to both points as seen from the earth's center.
    grid3DXVector.cross( principalPoint, perspectiveCenter );
    // When the two points are collinear with the earth's center the cross product vanishes, so a
    // vector along the Z axis is used instead, making the X axis horizontal.
    if ( grid3DXVector.length() < 1.0e-6 ) {
      Vector3d t = new Vector3d( 0.0, 0.0, 6.0e6 );
      grid3DXVector.cross( perspectiveCenter, t );
    }
    // The up vector completes the axes; it is perpendicular to both the X axis and the optical
    // axis.
    upVector.cross( grid3DXVector, grid3DZVector );

    grid3DXVector.normalize();
    upVector.normalize();
    grid3DZVector.normalize();
    // Rotation about the unit optical axis keeps the X axis and up vector orthogonal and of unit
    // length.
    if ( aAngle != 0 ) {
      double angle = Math.toRadians( aAngle );
      double factorCos = Math.cos( angle );
      double factorSin = Math.sin( angle );

      rotateVector( grid3DZVector, factorSin, factorCos, grid3DXVector );
      rotateVector( grid3DZVector, factorSin, factorCos, upVector );
    }
  }

  /**
   * Sets the up vector, when looking along the projection direction.
   *
   * @param aUpVector The up vector
   */
  public void setUpVector( ILcdPoint aUpVector ) {
    upVector.set( aUpVector.getX(), aUpVector.getY(), aUpVector.getZ() );
    upVector.normalize();
    // Normalizing the optical axis here leaves focalLength unchanged, since it was computed
    // before.
    grid3DZVector.normalize();
    double upDot = grid3DZVector.dot( upVector );
    // A non-orthogonal up vector is kept as given; only a warning is logged, so the image axes are
    // then not mutually orthogonal.
    if ( Math.abs( upDot ) > EPSILON ) {
      logger.warn( "Up vector is not orthogonal to the optical axis" );
    }

    // X = Z x up gives a right-handed frame with up as the image Y axis.
    grid3DXVector.cross( grid3DZVector, upVector );
    grid3DXVector.normalize();
  }

  /**
   * Returns the up vector.
   *
   * @return The up vector
   */
  public ILcdPoint getUpVector() {
    return new Point3D( upVector.x, upVector.y, upVector.z );
  }


  /**
   * Returns the X axis of the image plane, in geocentric coordinates.
   *
   * @return The X axis of the image plane
   */
  public ILcdPoint getGrid3DXVector() {
    return new Point3D( grid3DXVector.x, grid3DXVector.y, grid3DXVector.z );
  }


  // ////////////////////////////////////////////////////////////////////////////////
  // Sphere variants
  // ////////////////////////////////////////////////////////////////////////////////


  @Override
  public void toProjected( ILcdPoint aGeodeticPoint,
                           double aRadius,
                           ILcd2DEditablePoint aProjectedPoint ) throws TLcdOutOfBoundsException {
    // A sphere of the given radius is expressed as an ellipsoid with equal semi-axes, so one code
    // path serves both variants.
    TLcdEllipsoid sphere = new TLcdEllipsoid();
    sphere.setSemiAxes( aRadius, aRadius );
    toProjectedEllipsoid( aGeodeticPoint, sphere, aProjectedPoint );
  }


  @Override
  public void toGeodetic( ILcdPoint aProjectedPoint,
                          double aRadius,
                          ILcd2DEditablePoint aGeodeticPoint ) throws TLcdOutOfBoundsException {
    TLcdEllipsoid sphere = new TLcdEllipsoid();
    sphere.setSemiAxes( aRadius, aRadius );
    toGeodeticEllipsoid( aProjectedPoint, sphere, aGeodeticPoint );
  }


  @Override
  public boolean isInDomain( ILcdPoint aPoint ) {
    try {
      Point3D intermediate = new Point3D();
      // The domain is tested on the default ellipsoid only, whatever ellipsoid is used for
      // projecting.
      toProjectedEllipsoid( aPoint, TLcdEllipsoid.DEFAULT_ELLIPSOID, intermediate );
      return true;
    }
    catch ( TLcdOutOfBoundsException e ) {
      return false;
    }
  }


  @Override
  public boolean isInverseDefined(ILcdPoint aProjectedPoint, double aRadius) {
    TLcdEllipsoid sphere = new TLcdEllipsoid();
    sphere.setSemiAxes( aRadius, aRadius );
    return isInverseDefinedEllipsoid(aProjectedPoint, sphere);
  }

  @Override
  public void fillSphereBounds(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    TLcdEllipsoid sphere = new TLcdEllipsoid();
    sphere.setSemiAxes( aRadius, aRadius );
    fillEllipsoidBounds(sphere, aWorldBounds);
  }
}
