package com.luciad.internal.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.impl.Vector3;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.shape.shape2D.PointList2D;

import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class GeometryMath2 {

  private GeometryMath2() {
    throw new IllegalStateException("Static class, not to be instantiated");
  }

  public static ILcdPoint cross(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    Vector3d vector1 = new Vector3d(aPoint1.getX(), aPoint1.getY(), aPoint1.getZ());
    Vector3d vector2 = new Vector3d(aPoint2.getX(), aPoint2.getY(), aPoint2.getZ());
    Vector3d result = new Vector3d();
    result.cross(vector1, vector2);
    return new Vector3(result.x, result.y, result.z);
  }

  public static ILcdPoint normalize(ILcdPoint aPoint) {
    Vector3d vector = new Vector3d(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    vector.normalize();
    return new Vector3(vector.x, vector.y, vector.z);
  }

  public static double dot2(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    Vector3d vector1 = new Vector3d(aPoint1.getX(), aPoint1.getY(), aPoint1.getZ());
    Vector3d vector2 = new Vector3d(aPoint2.getX(), aPoint2.getY(), aPoint2.getZ());
    return vector1.dot(vector2);
  }


  public static ILcdPoint transformPoint(Matrix4d aMatrix, ILcdPoint aPoint) {
    Point3d point = new Point3d(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    // No copy is made: Matrix4d.transform(Point3d) leaves the matrix unchanged and rewrites only
    // the local Point3d.
    Matrix4d matrix = aMatrix;
    matrix.transform(point);
    return new Vector3(point.x, point.y, point.z);
  }

  public static ILcdPoint subtract(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    double x = aPoint1.getX() - aPoint2.getX();
    double y = aPoint1.getY() - aPoint2.getY();
    double z = aPoint1.getZ() - aPoint2.getZ();
    return new Vector3(x, y, z);
  }

  /**
   * Calculates reference coordinates for a coordinate with respect to a triangle.
   *
   * @param aTriangle The reference triangle
   * @param aPoint    The point to calculate referenced coordinates for
   *
   * @return An array consisting of three double values. The values respectively represent the:
   * weight for the first vertex of the triangle,
   * weight for the second vertex of the triangle,
   * weight for the third vertex of the triangle.
   */
  public static double[] barycentricCoords(PointList2D aTriangle, Point2D aPoint) {

    //reference triangle:
    double x0 = aTriangle.getPoint(0).getX();
    double x1 = aTriangle.getPoint(1).getX();
    double x2 = aTriangle.getPoint(2).getX();
    double y0 = aTriangle.getPoint(0).getY();
    double y1 = aTriangle.getPoint(1).getY();
    double y2 = aTriangle.getPoint(2).getY();

    //point
    double x = aPoint.getX();
    double y = aPoint.getY();

    // The denominator is twice the signed area of the triangle, so it is zero when the three
    // vertices are collinear or coincide; both weights then become NaN or infinite.
    double l0 = ((y1 - y2) * (x - x2) + (x2 - x1) * (y - y2)) / ((y1 - y2) * (x0 - x2) + (x2 - x1) * (y0 - y2));
    double l1 = ((y2 - y0) * (x - x2) + (x0 - x2) * (y - y2)) / ((y1 - y2) * (x0 - x2) + (x2 - x1) * (y0 - y2));

    // A degenerate triangle yields NaN or infinity rather than an exception, so the check has to
    // inspect the results; equal weights are returned in that case.
    if (Double.isNaN(l0) || Double.isNaN(l1) || Double.isInfinite(l0) || Double.isInfinite(l1)) {
      //The reference triangle is degenerate.
      //Just return an estimate.
      return new double[]{0.333333333, 0.333333333, 0.333333333};
    }

    // The three weights always sum to 1. Example: triangle (0,0),(1,0),(0,1) and point (0.25,0.25)
    // give l0 0.5, l1 0.25, l2 0.25.
    double l2 = 1.0 - l0 - l1;
    return new double[]{l0, l1, l2};
  }

  /**
   * Computes a transformation matrix that will transform points of triangle (p0,p1,p2) to a new coordinate system
   * with p0 at the origin, p1 on the Y axis and p2 in the XY plane.
   *
   * @param aPoints the points of the triangle to compute the frame for.
   *
   * @return A matrix transforming points to the coordinate system of the triangle.
   */
  public static Matrix4d computeTriangleFrame(List<ILcdPoint> aPoints) {
    ILcdPoint v0 = aPoints.get(0);
    ILcdPoint v1 = aPoints.get(1);
    ILcdPoint v2 = aPoints.get(2);

    Matrix4d translateM = new Matrix4d();
    Matrix4d rotXM = new Matrix4d();
    Matrix4d rotYM = new Matrix4d();
    Matrix4d rotZM = new Matrix4d();

    translateM.setIdentity();
    translateM.setTranslation(new Vector3d(-v0.getX(), -v0.getY(), -v0.getZ()));

    Point3d v = new Point3d(v1.getX(), v1.getY(), v1.getZ());
    translateM.transform(v);
    // Rotating about X by this angle brings v1 (after translation) into the XY plane with z = 0.
    double angleX = -Math.atan2(v.z, v.y);
    if (Double.isNaN(angleX)) {
      angleX = 0;
    }
    rotXM.rotX(angleX);

    // v1 is reloaded because transform overwrote v in place; each step must reapply all earlier
    // transforms in order.
    v.x = v1.getX();
    v.y = v1.getY();
    v.z = v1.getZ();
    translateM.transform(v);
    rotXM.transform(v);
    // After the X rotation, rotating about Z by this angle moves v1 onto the positive Y axis.
    double angleZ = Math.atan2(v.x, v.y);
    if (Double.isNaN(angleZ)) {
      angleZ = 0;
    }
    rotZM.rotZ(angleZ);

    v.x = v2.getX();
    v.y = v2.getY();
    v.z = v2.getZ();
    translateM.transform(v);
    rotXM.transform(v);
    rotZM.transform(v);
    // With p0 at the origin and p1 on Y, rotating about Y by this angle brings p2 into the XY
    // plane; a rotation about Y keeps p1 on the Y axis.
    double angleY = Math.atan2(v.z, v.x);
    if (Double.isNaN(angleY)) {
      angleY = 0;
    }
    rotYM.rotY(angleY);

    // The product is Y·Z·X·T, so a point is first translated, then rotated about X, then about Z
    // and last about Y, the same order used to derive the angles.
    rotYM.mul(rotZM);
    rotYM.mul(rotXM);
    rotYM.mul(translateM);

    return rotYM;
  }

  public static Matrix4d translationMatrix(ILcdPoint p) {
    return new Matrix4d(
        1.0, 0.0, 0.0, p.getX(),
        0.0, 1.0, 0.0, p.getY(),
        0.0, 0.0, 1.0, p.getZ(),
        0.0, 0.0, 0.0, 1.0);
  }

}
