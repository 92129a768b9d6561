package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Properties;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Projection which represents a perspective (camera) image of the earth.
 * <p>
 * The projection is defined by a camera model made of a perspective center (the position of the camera),
 * a principal point (the point where the optical axis meets the ground, the center of the image) and either
 * an up vector or a roll angle around the optical axis. All three points are given in geocentric coordinates.
 * The optical axis runs from the perspective center towards the principal point; its length is used as focal length.
 * <p>
 * World coordinates are expressed in the image plane, with the x axis along the right vector and the y axis
 * along the up vector of the camera.
 */
public class TLcdPerspectiveProjection extends ALcdProjection {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPerspectiveProjection.class);
  private static final double EPSILON = 0.000001;
  /**
   * The geographic position (lon, lat, height) of the perspective center on the default ellipsoid.
   */
  TLcdLonLatHeightPoint origin;

  private double focalLength;

  /**
   * The camera position, in geocentric coordinates.
   */
  private Vector3d perspectiveCenter;
  /**
   * The point where the optical axis meets the ground, in geocentric coordinates. This is the center of the image.
   */
  private Vector3d principalPoint;
  /**
   * The direction of the optical axis, from the perspective center towards the principal point.
   */
  private Vector3d grid3DZVector;
  /**
   * The right vector of the image plane.
   */
  private Vector3d grid3DXVector;
  /**
   * The up vector of the image plane.
   */
  private Vector3d grid3DYVector;

  public TLcdPerspectiveProjection() {
    // The camera is straight above (a, 0, 0), so the optical axis passes through the earth's
    // center and setRollAngle takes its fallback branch. The right vector becomes (0, -1, 0) and
    // the up vector (0, 0, -1).
    this(new TLcdXYZPoint(TLcdEllipsoid.DEFAULT.getA() + 100000, 0, 0), // At a 100km distance
         new TLcdXYZPoint(TLcdEllipsoid.DEFAULT.getA(), 0, 0) // At the equator and in longitude 0
    );
  }

  public TLcdPerspectiveProjection(ILcdPoint aPerspectiveCenter, ILcdPoint aPrincipalPoint) {
    this(aPerspectiveCenter, aPrincipalPoint, 0);
  }

  /**
   * Creates a new perspective projection for the given perspective center and principal point.
   * The orientation of the image is specified by a rotation, by means of the <code>aRollAngle</code> parameter,
   * around the optical axis.
   * @param aPerspectiveCenter The position of the eye, in geocentric coordinates.
   * @param aPrincipalPoint The point that serves as the center of the projection, in geocentric coordinates.
   * @param aRollAngle roll angle in degrees around the optical axis.
   */
  public TLcdPerspectiveProjection(ILcdPoint aPerspectiveCenter, ILcdPoint aPrincipalPoint, double aRollAngle) {
    initialize(aPerspectiveCenter, aPrincipalPoint);
    setRollAngle(aRollAngle);
  }

  /**
   * Creates a new perspective projection for the given perspective center and principal point.
   * The orientation of the image is specified by the vector <code>aUpVector</code>.
   * @param aPerspectiveCenter The position of the eye, in geocentric coordinates.
   * @param aPrincipalPoint The point that serves as the center of the projection, in geocentric coordinates.
   * @param aUpVector the up vector of the image plane
   */
  public TLcdPerspectiveProjection(ILcdPoint aPerspectiveCenter, ILcdPoint aPrincipalPoint, ILcdPoint aUpVector) {
    initialize(aPerspectiveCenter, aPrincipalPoint);
    setUpVector(aUpVector);
  }

  /**
   * Initializes the projection in the geocentric coordinate system.
   * @param aPerspectiveCenter The position of the eye, in geocentric coordinates.
   * @param aPrincipalPoint The point that serves as the center of the projection, in geocentric coordinates.
   */
  private void initialize(ILcdPoint aPerspectiveCenter, ILcdPoint aPrincipalPoint) {
    // The input points are copied into new vectors, so later changes to the caller's points do not
    // move the camera.
    perspectiveCenter = new Vector3d(aPerspectiveCenter.getX(), aPerspectiveCenter.getY(), aPerspectiveCenter.getZ());
    principalPoint = new Vector3d(aPrincipalPoint.getX(), aPrincipalPoint.getY(), aPrincipalPoint.getZ());
    origin = new TLcdLonLatHeightPoint();
    TLcdXYZPoint pct = new TLcdXYZPoint(aPerspectiveCenter.getX(), aPerspectiveCenter.getY(), aPerspectiveCenter.getZ());
    // origin is always derived on the default ellipsoid. getOrigin and the boundary methods use
    // it.
    TLcdEllipsoid.DEFAULT.geoc2llhSFCT(pct, origin);
    grid3DXVector = new Vector3d();
    grid3DYVector = new Vector3d();
    // The right and up vectors stay zero until setRollAngle or setUpVector runs. Every constructor
    // and loadProperties calls one of them right after.
    grid3DZVector = new Vector3d();
    grid3DZVector.sub(principalPoint, perspectiveCenter);

    // Taken before setRollAngle or setUpVector normalize grid3DZVector. It is the only record of
    // the camera-to-principal-point distance, and world coordinates are scaled by it.
    focalLength = grid3DZVector.length();
  }

  /**
   * Rotates the vector <code>aVectorSFCT</code> by the angle whose sinus is <code>aSin</code>
   * and whose cosinus is <code>aCos</code>
   * around the axis given by <code>aAxis</code>.
   * @param aAxis the axis of rotation
   * @param aSin sinus of the angle of rotation
   * @param aCos cosinus of the angle of rotation
   * @param aVectorSFCT the vector to rotate
   */
  private void rotateVector(Vector3d aAxis, double aSin, double aCos, Vector3d aVectorSFCT) {
    // Rodrigues' rotation: v*cos + (axis x v)*sin + axis*(axis . v)*(1 - cos). All three parts are
    // built from the input before aVectorSFCT is overwritten. aAxis must be unit length.
    Vector3d cosPart = new Vector3d();
    Vector3d sinPart = new Vector3d();
    Vector3d axialPart = new Vector3d(aAxis);

    cosPart.scale(aCos, aVectorSFCT);
    sinPart.cross(aAxis, aVectorSFCT);
    sinPart.scale(aSin);
    axialPart.scale(aAxis.dot(aVectorSFCT) * (1 - aCos));
    aVectorSFCT.add(cosPart, sinPart);
    aVectorSFCT.add(axialPart);
  }

  /**
   * Returns a readable String representation of this object.
   * @return a readable String representation of this object.
   */
  @Override
  public String toString() {
    return "TLcdPerspectiveProjection{" +
           "fOrigin=" + origin +
           ", fFocalLength=" + focalLength +
           ", fPerspectiveCenter=" + perspectiveCenter +
           ", fPrincipalPoint=" + principalPoint +
           ", fGrid3DZVector=" + grid3DZVector +
           ", fGrid3DXVector=" + grid3DXVector +
           ", fGrid3DYVector=" + grid3DYVector +
           '}';
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP,
                                                ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    TLcdXYZPoint xyz_point = new TLcdXYZPoint();
    aEllipsoid.llh2geocSFCT(aLLHP, xyz_point);

    // Rotation into the camera frame
    Matrix3d projection = new Matrix3d(
            grid3DXVector.x, grid3DXVector.y, grid3DXVector.z,
            grid3DYVector.x, grid3DYVector.y, grid3DYVector.z,
            grid3DZVector.x, grid3DZVector.y, grid3DZVector.z);

    // Points whose ellipsoid surface normal faces away from the perspective center
    // lie on the far side of the earth and are not visible.
    Vector3d pct = new Vector3d(xyz_point.getX() - perspectiveCenter.x,
                                xyz_point.getY() - perspectiveCenter.y,
                                xyz_point.getZ() - perspectiveCenter.z);
    Vector3d norm1 = new Vector3d(pct);
    norm1.normalize();
    double a2 = aEllipsoid.getA();
    double b2 = aEllipsoid.getB();
    a2 = a2 * a2;
    b2 = b2 * b2;
    // (x/a^2, y/a^2, z/b^2) is the gradient of the ellipsoid equation, which is the outward
    // surface normal. A positive dot product with the line of sight means the surface faces away
    // from the camera.
    Vector3d norm2 = new Vector3d(xyz_point.getX() / a2, xyz_point.getY() / a2, xyz_point.getZ() / b2);
    norm2.normalize();
    if (norm1.dot(norm2) > 0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // The matrix rows are the right, up and axis vectors, so this product gives the offset in the
    // camera frame. Those vectors must be unit length, which setRollAngle and setUpVector ensure.
    // A z of zero or less means the point is at or behind the camera.
    projection.transform(pct);
    if (pct.z <= 0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // This is the perspective division, scaled by the focal length. Example: a camera-frame offset
    // (10, -5, 100000) with focalLength 100000 gives world (10, -5). The principal point itself is
    // (0, 0, focalLength) in this frame and maps to (0, 0).
    double u = (pct.x / pct.z) * focalLength;
    double v = (pct.y / pct.z) * focalLength;

    aXYPointSFCT.move2D(u, v);
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint,
                                          ILcdEllipsoid aEllipsoid,
                                          ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {

    // The projected point in model coordinates
    double y = aXYPoint.getY();
    // The world point is lifted onto the image plane, the plane through the principal point
    // spanned by the unit right and up vectors. That plane lies at distance focalLength from the
    // camera, which matches the scaling by focalLength in the forward projection.
    double xyz_X = principalPoint.x + aXYPoint.getX() * grid3DXVector.x + y * grid3DYVector.x;
    double xyz_Y = principalPoint.y + aXYPoint.getX() * grid3DXVector.y + y * grid3DYVector.y;
    double xyz_Z = principalPoint.z + aXYPoint.getX() * grid3DXVector.z + y * grid3DYVector.z;

    // Now find which point on the ellipsoid is in the direction of (xyz_X,xyz_Y,xyz_Z) from the perspective center.
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    double x0 = perspectiveCenter.x;
    double y0 = perspectiveCenter.y;
    double z0 = perspectiveCenter.z;
    double dx = xyz_X - x0;
    double dy = xyz_Y - y0;
    double dz = xyz_Z - z0;

    // Compute the coefficients of the quadratic that determines the distance to the ellipsoid
    // x = x0 + dx*t
    // y = y0 + dy*t
    // z = z0 + dz*t
    // x^2/a^2 + y^2/a^2 + z^2/b^2 = 1

    double a2 = a * a;
    double b2 = b * b;
    double A = b2 * (dx * dx + dy * dy) + a2 * dz * dz;
    double B = 2 * (b2 * (x0 * dx + y0 * dy) + a2 * z0 * dz);
    double C = (b2 * (x0 * x0 + y0 * y0) + a2 * z0 * z0) - a2 * b2;
    double D = B * B - 4 * A * C;
    // A negative discriminant means the line of sight misses the ellipsoid.
    if (D < 0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Multiplying the ellipsoid equation by a^2*b^2 gives A*t^2 + B*t + C = 0. With A positive,
    // the minus root is the nearer intersection, on the side facing the camera. Example: for the
    // default camera 100 km above (a, 0, 0) and world (0, 0), the roots are t = 1, which is the
    // point (a, 0, 0), and t = (2a + 100000) / 100000, on the far side.
    double t = (-B - Math.sqrt(D)) / (2 * A);
    // A negative t lies behind the camera, which the forward projection rejects as well.
    if (t < 0) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // This is the geocentric position:
    TLcdXYZPoint xyz = new TLcdXYZPoint(x0 + dx * t, y0 + dy * t, z0 + dz * t);
    TLcdLonLatHeightPoint llh_point = new TLcdLonLatHeightPoint();
    aEllipsoid.geoc2llhSFCT(xyz, llh_point);
    aLLPointSFCT.move2D(llh_point);
  }

  /**
   * Computes the world bounds on an ellipsoidal earth model.
   * @param aEllipsoid the ellipsoid model of the earth.
   * @param aWorldBoundsSFCT the world bounds, expressed in the image plane coordinates of the projection.
   */
  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT) {

    // Based on world2lonlatOnEllipsoidSFCT: the extremities are the image coordinates
    // for which the line of sight just touches the ellipsoid.
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    double cx = grid3DZVector.x;
    double cy = grid3DZVector.y;
    double cz = grid3DZVector.z;
    double gx = grid3DXVector.x;
    double gy = grid3DXVector.y;
    double gz = grid3DXVector.z;
    double x0 = perspectiveCenter.x;
    double y0 = perspectiveCenter.y;
    double z0 = perspectiveCenter.z;
    double a2 = a * a;
    double b2 = b * b;

    // A, E and H depend only on the optical axis and the perspective center, so the Y pass below
    // reuses them; only D, F and G depend on the image axis and are recomputed there.
    double A = b2 * (cx * cx + cy * cy) + a2 * cz * cz;
    double D = 2 * b2 * gx * cx + 2 * b2 * gy * cy + 2 * a2 * gz * cz;
    double E = 2 * b2 * (cx * x0 + cy * y0) + 2 * a2 * cz * z0;
    double F = b2 * gx * gx + b2 * gy * gy + a2 * gz * gz;
    double G = 2 * b2 * gx * x0 + 2 * b2 * gy * y0 + 2 * a2 * gz * z0;
    double H = b2 * (x0 * x0 + y0 * y0) + a2 * z0 * z0 - a2 * b2;

    // Now we compute the extremities of the X coordinate
    double J = D * D - 4 * A * F;
    double K = 2 * D * E - 4 * A * G;
    double L = E * E - 4 * A * H;
    // w1 and w2 are the roots of J*w^2 + K*w + L. A negative discriminant leaves aWorldBoundsSFCT
    // unchanged and only logs at debug level.
    double delta = K * K - 4 * J * L;
    if (delta < 0) {
      sLogger.debug(getClass().toString() + " failed to compute the world bounds.");
      return;
    }

    delta = Math.sqrt(delta);
    double w1 = (-K - delta) / (2 * J);
    double w2 = (-K + delta) / (2 * J);

    // Now we compute the extremities of the Y coordinate
    gx = grid3DYVector.x;
    gy = grid3DYVector.y;
    gz = grid3DYVector.z;

    D = 2 * b2 * gx * cx + 2 * b2 * gy * cy + 2 * a2 * gz * cz;
    F = b2 * gx * gx + b2 * gy * gy + a2 * gz * gz;
    G = 2 * b2 * gx * x0 + 2 * b2 * gy * y0 + 2 * a2 * gz * z0;

    J = D * D - 4 * A * F;
    K = 2 * D * E - 4 * A * G;
    L = E * E - 4 * A * H;
    delta = K * K - 4 * J * L;
    if (delta < 0) {
      sLogger.debug(getClass().toString() + " failed to compute the world bounds.");
      return;
    }

    delta = Math.sqrt(delta);
    double h1 = (-K - delta) / (2 * J);
    double h2 = (-K + delta) / (2 * J);

    aWorldBoundsSFCT.move2D(w1, h1);
    aWorldBoundsSFCT.setWidth(w2 - w1);
    aWorldBoundsSFCT.setHeight(h2 - h1);
  }

  /**
   * Checks if the point specified by <code>aXYPoint</code> is within the world bounds
   * on the ellipsoid.
   * @param aXYPoint the point to check if it's within the world bounds on the ellipsoid.
   * @param aEllipsoid the ellipsoid model of the earth.
   * @return true if the point is in the world bounds on the ellipsoid,
   * false otherwise.
   */
  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    try {
      // A world point is inside the bounds exactly when its line of sight reaches the ellipsoid.
      world2lonlatOnEllipsoidSFCT(aXYPoint,
                                  aEllipsoid,
                                  new TLcdLonLatHeightPoint());
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
    return true;
  }

  /**
   * The geographic line corresponding to a latitude on the ellipsoid of the earth is intersected
   * with the circle that forms the sight horizon from the perspective center.
   * @param aLatitude latitude of interest
   * @return the boundaries in longitude
   */
  @Override
  public double[][] boundaryLons(double aLatitude) {

    // Only compute the boundary if the point at the origin's longitude and the given latitude is visible
    if (inLonLatBounds(new TLcdXYPoint(origin.getLon(), aLatitude))) {
      double sinlat = Math.sin(TLcdConstant.DEG2RAD * aLatitude);
      double coslat = Math.cos(TLcdConstant.DEG2RAD * aLatitude);
      double lat = Math.toRadians(origin.getLat());
      double origin_sin_lat = Math.sin(lat);
      double origin_cos_lat = Math.cos(lat);
      // A point is on the sight horizon when the cosine of its angular distance from the origin,
      // by the spherical law of cosines, equals 1/d. Here d is the normalized camera distance.
      // Example: d = 2, origin latitude 0 and aLatitude 0 give cos_deltalon = 0.5, so the interval
      // is the origin longitude +/- 60 degrees. A non-finite quotient fails the test below and
      // takes the full-range branch.
      double cos_deltalon = (1. / getPerspectiveDistance() - origin_sin_lat * sinlat) / (origin_cos_lat * coslat);
      double lon1, lon2;
      if (Math.abs(cos_deltalon) < 1.0) {
        // We are in the normal case
        final double deltalon = TLcdConstant.RAD2DEG * Math.acos(cos_deltalon) - 0.00001; // leeway needed due to numeric inaccuracies
        lon1 = TLcdLonLatCoord.normalizeLon(origin.getLon() - deltalon);
        lon2 = TLcdLonLatCoord.normalizeLon(origin.getLon() + deltalon);
      } else {
        // The line does not intersect the sight horizon, so the whole longitude range is used.
        lon1 = -180;
        lon2 = 180;
      }
      return new double[][]{{lon1, lon2}};
    } else {
      // A parallel that is not visible at the origin's longitude gets no interval.
      return new double[0][0];
    }
  }

  /**
   * Returns the distance between the perspective center and the earth's center normalized to the earth's radius.
   * @return the distance between the perspective center and the earth's center normalized to the earth's radius.
   */
  private double getPerspectiveDistance() {
    // Normalized by the default ellipsoid's semi-major axis, whatever ellipsoid the caller uses,
    // because the horizon formulas treat the earth as a unit sphere. Example: a camera at distance
    // 2a from the center gives 2.
    return Math.sqrt(perspectiveCenter.x * perspectiveCenter.x +
                     perspectiveCenter.y * perspectiveCenter.y +
                     perspectiveCenter.z * perspectiveCenter.z) / TLcdEllipsoid.DEFAULT.getA();
  }

  /**
   * The geographic line corresponding to a longitude on the ellipsoid of the earth is intersected
   * with the circle that forms the sight horizon from the perspective center.
   * @param aLongitude longitude of interest
   * @return the boundaries in latitude.
   */
  @Override
  public double[][] boundaryLats(final double aLongitude) {
    final double sinLatitude = origin.getSinY();
    final double cosTerm = origin.getCosY() * Math.cos((aLongitude - origin.getLon()) * TLcdConstant.DEG2RAD);
    final double inverseDistance = 1.0 / getPerspectiveDistance();
    // For a fixed longitude the visibility cosine is sinLatitude*sin(lat) + cosTerm*cos(lat) =
    // a2b2*cos(lat - alpha). The visible latitudes are therefore alpha +/- acos(1 / (d * a2b2)).
    // Capping at 1.0 turns an unreachable horizon into a negative delta_lat and an empty result.
    // Example: origin (0, 0), d = 2 and aLongitude equal to the origin longitude give alpha = 0
    // and delta_lat about 60, so [-60, 60].
    final double a2b2 = Math.sqrt(sinLatitude * sinLatitude + cosTerm * cosTerm);
    final double cos_delta_lat = Math.min(inverseDistance / a2b2, 1.0);
    final double delta_lat = TLcdConstant.RAD2DEG * Math.acos(cos_delta_lat) - 0.00001;// leeway needed due to numeric inaccuracies
    final double alpha = TLcdConstant.RAD2DEG * Math.atan2(sinLatitude, cosTerm);
    final double lat1 = Math.min(Math.max(alpha - delta_lat, -90), 90);
    final double lat2 = Math.min(Math.max(alpha + delta_lat, -90), 90);
    if (lat1 >= lat2) {
      return new double[0][0];
    } else {
      return new double[][]{{lat1, lat2}};
    }
  }

  @Override
  public Object clone() {
    // These are deep copies because setRollAngle and setUpVector change the grid vectors in place,
    // which would otherwise also change the original.
    final TLcdPerspectiveProjection clone = (TLcdPerspectiveProjection) super.clone();
    clone.focalLength = focalLength;
    clone.origin = new TLcdLonLatHeightPoint(origin);
    clone.perspectiveCenter = new Vector3d(perspectiveCenter);
    clone.principalPoint = new Vector3d(principalPoint);
    clone.grid3DXVector = new Vector3d(grid3DXVector);
    clone.grid3DYVector = new Vector3d(grid3DYVector);
    clone.grid3DZVector = new Vector3d(grid3DZVector);
    return clone;
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    // A missing key makes Double.valueOf throw NullPointerException, and an unparsable value
    // throws NumberFormatException.
    double x = Double.valueOf(aProperties.getProperty(aPrefix + "perspectiveCenter.x"));
    double y = Double.valueOf(aProperties.getProperty(aPrefix + "perspectiveCenter.y"));
    double z = Double.valueOf(aProperties.getProperty(aPrefix + "perspectiveCenter.z"));
    final TLcdXYZPoint perspective_center = new TLcdXYZPoint(x, y, z);
    x = Double.valueOf(aProperties.getProperty(aPrefix + "principalPoint.x"));
    y = Double.valueOf(aProperties.getProperty(aPrefix + "principalPoint.y"));
    z = Double.valueOf(aProperties.getProperty(aPrefix + "principalPoint.z"));
    final TLcdXYZPoint principal_point = new TLcdXYZPoint(x, y, z);
    x = Double.valueOf(aProperties.getProperty(aPrefix + "UpVector.x"));
    y = Double.valueOf(aProperties.getProperty(aPrefix + "UpVector.y"));
    z = Double.valueOf(aProperties.getProperty(aPrefix + "UpVector.z"));
    // initialize must run first because it allocates the grid vectors and sets the optical axis
    // that setUpVector uses. The orientation comes from the stored up vector, which already
    // includes any roll angle.
    initialize(perspective_center, principal_point);
    setUpVector(new TLcdXYZPoint(x, y, z));
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) {
    aPropertiesSFCT.put(aPrefix + "perspectiveCenter.x", Double.toString(perspectiveCenter.x));
    aPropertiesSFCT.put(aPrefix + "perspectiveCenter.y", Double.toString(perspectiveCenter.y));
    aPropertiesSFCT.put(aPrefix + "perspectiveCenter.z", Double.toString(perspectiveCenter.z));
    aPropertiesSFCT.put(aPrefix + "principalPoint.x", Double.toString(principalPoint.x));
    aPropertiesSFCT.put(aPrefix + "principalPoint.y", Double.toString(principalPoint.y));
    aPropertiesSFCT.put(aPrefix + "principalPoint.z", Double.toString(principalPoint.z));
    // The up vector is stored instead of a roll angle; loadProperties rebuilds the right vector
    // from it.
    aPropertiesSFCT.put(aPrefix + "UpVector.x", Double.toString(grid3DYVector.x));
    aPropertiesSFCT.put(aPrefix + "UpVector.y", Double.toString(grid3DYVector.y));
    aPropertiesSFCT.put(aPrefix + "UpVector.z", Double.toString(grid3DYVector.z));
  }

  @Override
  public boolean equals(Object aObject) {
    if (!(aObject instanceof TLcdPerspectiveProjection)) {
      return false;
    }
    TLcdPerspectiveProjection proj = (TLcdPerspectiveProjection) aObject;
    return origin.equals(proj.origin) &&
           focalLength == proj.focalLength &&
           perspectiveCenter.equals(proj.perspectiveCenter) &&
           principalPoint.equals(proj.principalPoint) &&
           grid3DXVector.equals(proj.grid3DXVector) &&
           grid3DYVector.equals(proj.grid3DYVector) &&
           grid3DZVector.equals(proj.grid3DZVector);
  }

  @Override
  public int hashCode() {
    // Summing the components keeps the hash consistent with equals, since equal fields give equal
    // sums. Distinct projections may still collide.
    return new Double(
        origin.getX() + origin.getY() + origin.getZ()
        + perspectiveCenter.x + perspectiveCenter.y + perspectiveCenter.z
        + principalPoint.x + principalPoint.y + principalPoint.z
        + grid3DXVector.x + grid3DXVector.y + grid3DXVector.z
        + grid3DYVector.x + grid3DYVector.y + grid3DYVector.z
        + grid3DZVector.x + grid3DZVector.y + grid3DZVector.z).hashCode();
  }

  @Override
  public boolean isAllInBounds() {
    // Points on the far side of the earth or behind the camera throw TLcdOutOfBoundsException, so
    // not all of the earth is in bounds.
    return false;
  }

  @Override
  public boolean isContinuous() {
    return true;
  }

  @Override
  public ILcdPoint getOrigin() {
    return origin;
  }

  /**
   * Returns the position of the eye, in geocentric coordinates.
   * @return A new TLcdXYZPoint instance containing the location of the eye.
   * @see #setPerspectiveCenter(ILcdPoint) to change the position of the eye.
   */
  public ILcdPoint getPerspectiveCenter() {
    return new TLcdXYZPoint(perspectiveCenter.x, perspectiveCenter.y, perspectiveCenter.z);
  }

  /**
   * Sets the location of the eye, in 3D (x, y, z).
   * @param aPerspectiveCenter the projection center.
   * @see #getPerspectiveCenter getPerspectiveCenter() for the description
   * of the perspective center.
   */
  public void setPerspectiveCenter(ILcdPoint aPerspectiveCenter) {
    perspectiveCenter = new Vector3d(aPerspectiveCenter.getX(), aPerspectiveCenter.getY(), aPerspectiveCenter.getZ());
    rebuildFrame();
  }

  /**
   * Returns the principal point of the perspective projection, in geocentric coordinates. The principal point
   * is the point where the optical axis meets the ground, the center of the image.
   * @return A copy of the principal point of the perspective projection.
   * @see #setPrincipalPoint(ILcdPoint) to change the position of the principal point.
   */
  public ILcdPoint getPrincipalPoint() {
    return new TLcdXYZPoint(principalPoint.x, principalPoint.y, principalPoint.z);
  }

  /**
   * Sets the principal point, in geocentric coordinates.
   * @param aPrincipalPoint the new principal point location.
   * @see #getPrincipalPoint() for a description of the principal point.
   */
  public void setPrincipalPoint(ILcdPoint aPrincipalPoint) {
    principalPoint = new Vector3d(aPrincipalPoint.getX(), aPrincipalPoint.getY(), aPrincipalPoint.getZ());
    rebuildFrame();
  }

  /**
   * Recomputes the camera frame from the current perspective center and principal point, keeping the
   * current up vector as far as it stays orthogonal to the new optical axis.
   */
  private void rebuildFrame() {
    Vector3d up = new Vector3d(grid3DYVector);
    initialize(getPerspectiveCenter(), getPrincipalPoint());
    grid3DZVector.normalize();
    Vector3d axial = new Vector3d(grid3DZVector);
    axial.scale(grid3DZVector.dot(up));
    up.sub(axial);
    if (up.length() < EPSILON) {
      setRollAngle(0);
    } else {
      setUpVector(new TLcdXYZPoint(up.x, up.y, up.z));
    }
  }

  /**
   * Sets the orientation of the image by rotating the right and up vectors around the optical axis
   * with a roll angle <code>aRollAngle</code>.
   * @param aRollAngle angle in degrees. Roll angle around the optical axis.
   */
  public void setRollAngle(double aRollAngle) {
    // grid3DZVector must already hold principalPoint minus perspectiveCenter, as set by
    // initialize. Crossing the two positions gives a right vector perpendicular to the plane
    // through the earth's center, the camera and the principal point. The cross products do not
    // need unit vectors, so normalizing only afterwards is enough.
    grid3DXVector.cross(principalPoint, perspectiveCenter);
    if (grid3DXVector.length() < EPSILON) {
      // The optical axis points to the earth's center; derive the right vector from the z axis instead.
      final Vector3d tmp = new Vector3d(0, 0, 6E06);
      grid3DXVector.cross(perspectiveCenter, tmp);
    }
    grid3DYVector.cross(grid3DXVector, grid3DZVector);
    grid3DXVector.normalize();
    grid3DYVector.normalize();
    grid3DZVector.normalize();
    // The axis is unit length here, as rotateVector requires. The frame is rebuilt from the
    // positions on every call, so roll angles do not accumulate over repeated calls.
    if (aRollAngle != 0.0) {
      double angle = Math.toRadians(aRollAngle);
      double cos = Math.cos(angle);
      double sin = Math.sin(angle);
      rotateVector(grid3DZVector, sin, cos, grid3DXVector);
      rotateVector(grid3DZVector, sin, cos, grid3DYVector);
    }
  }

  /**
   * Sets the up vector of the image plane. The right vector is derived from the optical axis and the up vector.
   * A warning is logged if the up vector is not orthogonal to the optical axis.
   * @param aUpVector the up vector of the image plane
   * @see #setRollAngle setRollAngle(double) to change the orientation of the image plane.
   */
  public void setUpVector(ILcdPoint aUpVector) {
    // The up vector is kept as given and only normalized. The right vector is orthogonal to the
    // axis and the up vector, but the three form an orthonormal frame only if the up vector is
    // orthogonal to the axis, which is merely warned about.
    grid3DYVector.set(aUpVector.getX(), aUpVector.getY(), aUpVector.getZ());
    grid3DYVector.normalize();
    grid3DZVector.normalize();
    if (Math.abs(grid3DZVector.dot(grid3DYVector)) > EPSILON) {
      sLogger.warn("Up vector is not orthogonal to the optical axis");
    }
    grid3DXVector.cross(grid3DZVector, grid3DYVector);
    grid3DXVector.normalize();
  }

  /**
   * Returns the up vector of the image plane.
   * @return A copy of the up vector.
   * @see #setUpVector(ILcdPoint) to change this vector.
   */
  public ILcdPoint getUpVector() {
    return new TLcdXYZPoint(grid3DYVector.x, grid3DYVector.y, grid3DYVector.z);
  }

  /**
   * Returns the right vector of the image plane.
   * @return A copy of the right vector.
   */
  public ILcdPoint getRightVector() {
    return new TLcdXYZPoint(grid3DXVector.x, grid3DXVector.y, grid3DXVector.z);
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP,
                                             double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // A sphere is handled as an ellipsoid with equal semi-axes, so the sphere methods share the
    // ellipsoid math.
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeAB(aRadius, aRadius);
    lonlatheight2worldOnEllipsoidSFCT(aLLHP, ellipsoid, aXYPointSFCT);
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint,
                                       double aRadius,
                                       ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeAB(aRadius, aRadius);
    world2lonlatOnEllipsoidSFCT(aXYPoint, ellipsoid, aLLPointSFCT);
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    try {
      // Visibility is always tested on the default ellipsoid. The TLcdXYZPoint only receives the
      // discarded output.
      lonlatheight2worldOnEllipsoidSFCT(aLLHP,
                                        TLcdEllipsoid.DEFAULT,
                                        new TLcdXYZPoint());
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
    return true;
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint,
                                       double aRadius) {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeAB(aRadius, aRadius);
    return inWorldBoundsOnEllipsoid(aXYPoint, ellipsoid);
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                                ILcd2DEditableBounds aWorldBounds) {
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeAB(aRadius, aRadius);
    world2DEditableBoundsOnEllipsoidSFCT(ellipsoid, aWorldBounds);
  }

}
