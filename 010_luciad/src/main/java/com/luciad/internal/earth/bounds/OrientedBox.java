/*
 * Models a box given by one corner and three edge vectors, and answers geometric queries about it:
 * its eight corners, its axis-aligned envelope, its six face planes, distances from a point, and
 * whether a point lies inside. Corners, planes, envelope and edge lengths are each computed on
 * first request and then cached, so the four points passed to the constructor should not change
 * afterwards. The distance and containment methods all read the plane list, whose order (three
 * faces through the origin, then the three opposite faces) pairs index i with index i + 3 along
 * the same axis.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.shape.Point3D;
import com.luciad.shape.editable.ModelRect;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * Defines a tightly fitting oriented box around a region.
 */
public class OrientedBox {

  private final Point3D origin;
  private final Point3D axisX;
  private final Point3D axisY;
  private final Point3D axisZ;

  private ArrayList<Point3D> corners;

  // Each plane is stored as 4 doubles: a, b, c, d.
  private ArrayList<double[]> planes;
  /**
   * Minus one marks a length that has not been computed yet, since a real length is never
   * negative.
   */
  private double lengthX = -1;
  private double lengthY = -1;
  private double lengthZ = -1;

  private ModelRect envelope;

  /**
   * Creates a new box.
   * @param aOrigin the corner of the box from which the axes start
   * @param aAxisX the edge vector along the first axis
   * @param aAxisY the edge vector along the second axis
   * @param aAxisZ the edge vector along the third axis
   */
  public OrientedBox(Point3D aOrigin, Point3D aAxisX, Point3D aAxisY, Point3D aAxisZ) {
    origin = aOrigin;
    axisX = aAxisX;
    axisY = aAxisY;
    axisZ = aAxisZ;
  }

  public Point3D getAxisX() {
    return axisX;
  }

  public Point3D getAxisY() {
    return axisY;
  }

  public Point3D getAxisZ() {
    return axisZ;
  }

  public Point3D getOrigin() {
    return origin;
  }

  /**
   * Returns the cached list itself, so every caller shares the same corner objects.
   */
  public synchronized List<Point3D> getCorners() {
    if (corners == null)
      computeCorners();
    return corners;
  }

  public synchronized ArrayList<double[]> getPlanes() {
    if (planes == null)
      computePlanes();
    return planes;
  }

  public double getLengthX() {
    if (lengthX == -1)
      lengthX = length(axisX);
    return lengthX;
  }

  public double getLengthY() {
    if (lengthY == -1)
      lengthY = length(axisY);
    return lengthY;
  }

  public double getLengthZ() {
    if (lengthZ == -1)
      lengthZ = length(axisZ);
    return lengthZ;
  }

  public synchronized ModelRect getEnvelope() {
    if (envelope == null) {
      // Fills the corners field, which the loop below reads directly.
      getCorners();
      envelope = new ModelRect(corners.get(0));

      // Starting from corner 0 and adding the other seven grows the rectangle to the axis-aligned
      // bounds of the whole box.
      for (int i = 1; i < 8; i++) {
        envelope.add(corners.get(i));
      }
    }
    return envelope;
  }

  private void computeCorners() {
    corners = new ArrayList<Point3D>(8);
    // Corner index is 4*l + 2*m + n, where l, m and n say whether the X, Y and Z edge is added, so
    // index 0 is the origin and index 7 the opposite corner.
    for (int l = 0; l <= 1; l++) {
      for (int m = 0; m <= 1; m++) {
        for (int n = 0; n <= 1; n++) {
          MutableVector3d temp = new MutableVector3d(origin);
          temp.x += (l * axisX.getX()) + (m * axisY.getX()) + (n * axisZ.getX());
          temp.y += (l * axisX.getY()) + (m * axisY.getY()) + (n * axisZ.getY());
          temp.z += (l * axisX.getZ()) + (m * axisY.getZ()) + (n * axisZ.getZ());
          corners.add(temp);
        }
      }
    }
  }

  private void computePlanes() {
    // Sides have plane equations a*x + b*y + c*z + d = 0 with (a, b, c) as outward normal
    planes = new ArrayList<double[]>(6);
    // A mutable copy is needed because the three adds below move it from the origin to the
    // opposite corner.
    MutableVector3d axis = new MutableVector3d(origin);
    // Plane x = 0
    double value = axis.dot(axisX);
    planes.add(new double[] {
        -axisX.getX(), -axisX.getY(), -axisX.getZ(), value
    });
    // Plane y = 0
    value = axis.dot(axisY);
    planes.add(new double[] {
        -axisY.getX(), -axisY.getY(), -axisY.getZ(), value
    });
    // Plane z = 0
    value = axis.dot(axisZ);
    planes.add(new double[] {
        -axisZ.getX(), -axisZ.getY(), -axisZ.getZ(), value
    });
    // Opposite Corner
    axis.add(axisX);
    axis.add(axisY);
    axis.add(axisZ);
    // Plane x = axis.x
    value = -axis.dot(axisX);
    planes.add(new double[] {
        axisX.getX(), axisX.getY(), axisX.getZ(), value
    });
    // Plane y = axis.y
    value = -axis.dot(axisY);
    planes.add(new double[] {
        axisY.getX(), axisY.getY(), axisY.getZ(), value
    });
    // Plane z = axis.z
    value = -axis.dot(axisZ);
    planes.add(new double[] {
        axisZ.getX(), axisZ.getY(), axisZ.getZ(), value
    });
  }

  public double distanceTo(Point3D aPosition) {
    final List<double[]> planes = getPlanes();

    // Values of the 6 plane equations
    double p0 = planeValue(aPosition, planes.get(0));
    double p1 = planeValue(aPosition, planes.get(1));
    double p2 = planeValue(aPosition, planes.get(2));
    double p3 = planeValue(aPosition, planes.get(3));
    double p4 = planeValue(aPosition, planes.get(4));
    double p5 = planeValue(aPosition, planes.get(5));

    // Each quotient is the signed distance to that face, because the plane normals are the
    // unscaled edge vectors. With origin (0,0,0) and edges (2,0,0), (0,3,0), (0,0,4), the point
    // (5,-1,2) gives p0 = -10 and p3 = 6, so distX = 3; p1 = 3 gives distY = 1; p2 = p5 = -8 give
    // distZ = 0; the result is sqrt(10).
    double distX      = firstPositive(p0, p3) / getLengthX();
    double distY      = firstPositive(p1, p4) / getLengthY();
    double distZ     = firstPositive(p2, p5) / getLengthZ();

    return Math.sqrt(distX * distX + distY * distY + distZ * distZ);
  }

  public double maxDistanceTo(Point3D aPosition) {
    final List<double[]> planes = getPlanes();

    // Values of the 6 plane equations
    double p0 = planeValue(aPosition, planes.get(0));
    double p1 = planeValue(aPosition, planes.get(1));
    double p2 = planeValue(aPosition, planes.get(2));
    double p3 = planeValue(aPosition, planes.get(3));
    double p4 = planeValue(aPosition, planes.get(4));
    double p5 = planeValue(aPosition, planes.get(5));

    // Takes the farther face along each axis; for the same example this gives 5, 4 and 2, so the
    // result is sqrt(45), the distance to corner (0,3,0).
    double distX      = maxAbs(p0, p3) / getLengthX();
    double distY      = maxAbs(p1, p4) / getLengthY();
    double distZ     = maxAbs(p2, p5) / getLengthZ();

    return Math.sqrt(distX * distX + distY * distY + distZ * distZ);
  }

  /**
   * Returns the first positive argument, or 0, so a point lying between the two faces adds nothing
   * along that axis.
   */
  private static double firstPositive(double p0, double p1) {
    if (p0 > 0) {
      return p0;
    }
    if (p1 > 0) {
      return p1;
    }
    return 0;
  }

  private static double maxAbs(double p0, double p1) {
    return Math.max(Math.abs(p0), Math.abs(p1));
  }

  public static double planeValue(Point3D aPosition, double[] aPlane) {
    return aPosition.getX() * aPlane[0] + aPosition.getY() * aPlane[1] + aPosition.getZ() * aPlane[2] + aPlane[3];
  }

  public static double planeValueAt(double x, double y, double z, double[] aPlane) {
    return x * aPlane[0] + y * aPlane[1] + z * aPlane[2] + aPlane[3];
  }

  public static double planeDistance(Point3D aPosition, double[] aPlane) {
    // Dividing by the normal's length turns the plane value into a signed Euclidean distance,
    // positive on the side the normal points to.
    return planeValue(aPosition, aPlane) / Math.sqrt(aPlane[0] * aPlane[0] + aPlane[1] * aPlane[1] + aPlane[2] * aPlane[2]);
  }

  public static double planeDistanceAt(double x, double y, double z, double[] aPlane) {
    return planeValueAt(x, y, z, aPlane) / Math.sqrt(aPlane[0] * aPlane[0] + aPlane[1] * aPlane[1] + aPlane[2] * aPlane[2]);
  }

  private static double length(Point3D aPoint) {
    return Math.sqrt(aPoint.getX() * aPoint.getX() + aPoint.getY() * aPoint.getY() + aPoint.getZ() * aPoint.getZ());
  }

  public boolean contains(Vector3d aPosition) {
    return containsCoordinates(aPosition.x, aPosition.y, aPosition.z);
  }

  public boolean containsPoint(Point3D aPosition) {
    return containsCoordinates(aPosition.getX(), aPosition.getY(), aPosition.getZ());
  }

  public boolean containsCoordinates(double pos_x, double pos_y, double pos_z) {
    final List<double[]> planes = getPlanes();
    for (int lIndex = 0; lIndex < 6; lIndex++) {
      // The negated less-than rejects both zero, meaning a point on a face, and NaN, so only
      // points strictly inside every face pass.
      if (!(planeValueAt(pos_x, pos_y, pos_z, planes.get(lIndex)) < 0)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    return "TLinOBB{" +
           "Origin=" + origin +
           ", AxisX=" + axisX +
           ", AxisY=" + axisY +
           ", AxisZ=" + axisZ +
           '}';
  }
}
