/*
 * Wraps another geodesy and passes almost every call straight through to it, changing only the two
 * point conversions e and f, which pass through a rotation of the unit sphere set by the longitude
 * and latitude given to the constructor. The constructor builds a forward rotation matrix and its
 * inverse once. e lets the delegate convert first and then rotates its result forward, while f
 * rotates backward first and then lets the delegate convert, so the two mirror each other.
 * rotateForward and rotateInverse are public and rotate an x point in place, keeping its z value.
 * Equality and hashing depend only on the delegate and the forward matrix.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.geodesy.f;
import com.luciad.internal.o.a;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * <p>This geodesy accepts geographic coordinates and returns them. It applies axis rotations, however,
 * to give the illusion of having a rotated reference point.
 * In this class, <i>distance</i> and <i>azimuth</i> properties are not rotated.</p>
 *
 */
public class RotatedGeodesy
    implements f, a {

  private f delegate;
  /**
   * Both matrices are assigned only in initRotations, so they stay fixed after construction;
   * inverseRotation is the transpose of forwardRotation, so applying one after the other restores
   * a direction up to rounding.
   */
  private Matrix4d forwardRotation;
  private Matrix4d inverseRotation;

  /**
   * lon and lat are in degrees, since toCartesian passes them through Math.toRadians.
   */
  public RotatedGeodesy(f aDelegate, double lon, double lat) {
    delegate = aDelegate;
    initRotations(lon, lat);
  }

  public double getA() {
    return delegate.getA();
  }

  public double getB() {
    return delegate.getB();
  }

  public double aVP() {
    return delegate.aVP();
  }

  public double aVQ() {
    return delegate.aVQ();
  }

  public double aVR() {
    return delegate.aVR();
  }

  public double aVS() {
    return delegate.aVS();
  }

  public double aVT() {
    return delegate.aVT();
  }

  public double aVU() {
    return delegate.aVU();
  }

  public boolean aVV() {
    return delegate.aVV();
  }

  public double cu(double v) {
    return delegate.cu(v);
  }

  public double t(double n, double v) {
    return delegate.t(n, v);
  }

  public double cv(double n) {
    return delegate.cv(n);
  }

  public double u(double n, double v) {
    return delegate.u(n, v);
  }

  public double cw(double n) {
    return delegate.cw(n);
  }

  public double h(double n, double v, double v1) {
    return delegate.h(n, v, v1);
  }

  public double n(ILcdPoint point1, ILcdPoint point2) {
    return delegate.n(point1, point2);
  }

  public double e(double v, double v1, double v2, double v3) {
    return delegate.e(v, v1, v2, v3);
  }

  public double a(ILcdPoint[] point2, int i) {
    return delegate.a(point2, i);
  }

  public double o(ILcdPoint point1, ILcdPoint point2) {
    return delegate.o(point1, point2);
  }

  public double f(double v, double v1, double v2, double v3) {
    return delegate.f(v, v1, v2, v3);
  }

  public void a(ILcdPoint point1, ILcdPoint point2, double v, ILcd2DEditablePoint pointShape2D) {
    delegate.a(point1, point2, v, pointShape2D);
  }

  public void a(ILcdPoint point1, double v, double v1, ILcd2DEditablePoint pointShape2D) {
    delegate.a(point1, v, v1, pointShape2D);
  }

  public double p(ILcdPoint point1, ILcdPoint point2) {
    return delegate.p(point1, point2);
  }

  public double q(ILcdPoint point1, ILcdPoint point2) {
    return delegate.q(point1, point2);
  }

  public void b(ILcdPoint point1, double v, double v1, ILcd2DEditablePoint pointShape2D) {
    delegate.b(point1, v, v1, pointShape2D);
  }

  public void d(ILcdPoint point1, ILcd2DEditablePoint pointShape2D) {
    delegate.d(point1, pointShape2D);
  }

  public void e(ILcdPoint point1, ILcd2DEditablePoint pointShape2D) {
    delegate.e(point1, pointShape2D);
  }

  public double v(double v, double v1) {
    return delegate.v(v, v1);
  }

  public double b(double v, double v1, double v2, double v3, double v4) {
    return delegate.b(v, v1, v2, v3, v4);
  }

  public double cx(double v) {
    return delegate.cx(v);
  }

  public double w(double v, double v1) {
    return delegate.w(v, v1);
  }

  public double aVW() {
    return delegate.aVW();
  }

  public double aVX() {
    return delegate.aVX();
  }

  public boolean a(ILcdPoint point1, ILcdPoint point2, ILcdPoint point3, ILcdPoint point4) {
    return delegate.a(point1, point2, point3, point4);
  }

  public boolean a(double v, double v1, double v2, double v3, double v4, double v5, double v6, double v7) {
    return delegate.a(v, v1, v2, v3, v4, v5, v6, v7);
  }

  public void a(ILcdPoint point1, ILcdPoint point2, ILcdPoint point3, ILcdPoint point4, ILcd2DEditablePoint pointShape2D) {
    delegate.a(point1, point2, point3, point4, pointShape2D);
  }

  public void a(double v, double v1, double v2, double v3, double v4, double v5, double v6, double v7,
                 ILcd2DEditablePoint pointShape2D) {
    delegate.a(v, v1, v2, v3, v4, v5, v6, v7, pointShape2D);
  }

  public double a(ILcdPoint point1, ILcdPoint point2, ILcdPoint point3, double v) {
    return delegate.a(point1, point2, point3, v);
  }

  public void a(ILcdPoint point1, ILcdPoint point2, double v, ILcd2DEditablePoint[] pointShape2Ds) {
    delegate.a(point1, point2, v, pointShape2Ds);
  }

  public void a(E shape, double v, ILcd2DEditablePoint[] pointShape2Ds) {
    delegate.a(shape, v, pointShape2Ds);
  }

  /**
   * inverseRotation is left out here and in hashCode because it is derived entirely from
   * forwardRotation.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RotatedGeodesy that = (RotatedGeodesy) o;

    if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null) return false;
    if (forwardRotation != null ? !forwardRotation.equals(that.forwardRotation) : that.forwardRotation != null) return false;

    return true;
  }

  public int hashCode() {
    int result;
    result = (delegate != null ? delegate.hashCode() : 0);
    result = 31 * result + (forwardRotation != null ? forwardRotation.hashCode() : 0);
    return result;
  }

  public String getName() {
    return delegate.getName();
  }

  /**
   * Both matrices start as identity, so if the rotation step is skipped they leave points
   * unchanged.
   */
  private void initRotations(double lon, double lat) {
    forwardRotation = new Matrix4d();
    forwardRotation.setIdentity();
    inverseRotation = new Matrix4d();
    inverseRotation.setIdentity();

    Vector3d lonLatCartesian = toCartesian(lon, lat);

    // The x component of the unit vector is the cosine of the angle between the reference
    // direction and the lon 0, lat 0 direction. For example, lon 90, lat 0 gives (0, 1, 0), so the
    // angle is pi/2.
    double lonDelta = Math.acos(lonLatCartesian.x);
    // Below this threshold the reference point already sits at lon 0, lat 0, and the axis built
    // below would be almost zero, so the identity is kept.
    if (Math.abs(lonDelta) > 0.0001) {
      // This axis is (1,0,0) crossed with the reference vector, so rotating by minus the angle
      // turns the reference point onto lon 0, lat 0. In the example the axis is (0,0,1), so a
      // point at lon 100 ends up at lon 10.
      Vector3d rotationAxis = new Vector3d(0, -lonLatCartesian.z, lonLatCartesian.y);
      AxisAngle4d forwardAxisAngle = new AxisAngle4d(rotationAxis.x, rotationAxis.y, rotationAxis.z, -lonDelta);
      forwardRotation.setRotation(forwardAxisAngle);

      // The axis has no x component, so m12 and m21 are already equal and m01/m10 and m02/m20 are
      // exact negatives of each other. Negating these four entries therefore gives the transpose,
      // which is the inverse of a rotation.
      inverseRotation.set(forwardRotation);
      inverseRotation.m01 = -inverseRotation.m01;
      inverseRotation.m02 = -inverseRotation.m02;
      inverseRotation.m20 = -inverseRotation.m20;
      inverseRotation.m10 = -inverseRotation.m10;
    }
  }

  /**
   * The delegate converts first and its output is then rotated, so callers see rotated longitudes
   * and latitudes.
   */
  public void e(ILcdPoint input, x output) {
    delegate.e(input, output);
    rotateForward(output);
  }

  /**
   * Undoes the rotation before handing the point to the delegate. This is the reverse order of e,
   * so f(e(p)) gets back to p.
   */
  public void f(ILcdPoint input, x output) {
    output.move3D(input);
    rotateInverse(output);
    delegate.f(output, output);
  }

  public void rotateForward(x movable3D) {
    rotate(forwardRotation, movable3D);
  }

  public void rotateInverse(x movable3D) {
    rotate(inverseRotation, movable3D);
  }

  /**
   * x and y are read as longitude and latitude in degrees and turned into a unit vector. Only its
   * direction is rotated, and the altitude passes through untouched.
   */
  private static void rotate(Matrix4d rotationMatrix, x movable3D) {
    double lon = 0.017453292519943295 * movable3D.getX();
    double lat = 0.017453292519943295 * movable3D.getY();
    double altitude = movable3D.getZ();

    double cosLat = Math.cos(lat);
    double inx = cosLat * Math.cos(lon);
    double iny = cosLat * Math.sin(lon);
    double inz = Math.sin(lat);
    double outx = rotationMatrix.m00 * inx + rotationMatrix.m01 * iny + rotationMatrix.m02 * inz;
    double outy = rotationMatrix.m10 * inx + rotationMatrix.m11 * iny + rotationMatrix.m12 * inz;
    double outz = rotationMatrix.m20 * inx + rotationMatrix.m21 * iny + rotationMatrix.m22 * inz;
    // Rounding can push z slightly past ±1, and Math.asin would then return NaN. Clamping keeps
    // the latitude within ±90.
    outz = Math.max(-1, Math.min(1, outz));
    // atan2 returns the longitude in (-180, 180], so the result is always normalized regardless of
    // the input range.
    movable3D.move3D(57.29577951308232 * Math.atan2(outy, outx), 57.29577951308232 * Math.asin(outz), altitude);
  }

  private static Vector3d toCartesian(double lonInDegrees, double latInDegrees) {
    double lonInRad = Math.toRadians(lonInDegrees);
    double latInRad = Math.toRadians(latInDegrees);
    double cosLat = Math.cos(latInRad);
    double x = cosLat * Math.cos(lonInRad);
    double y = cosLat * Math.sin(lonInRad);
    double z = Math.sin(latInRad);
    return new Vector3d(x, y, z);
  }
}
