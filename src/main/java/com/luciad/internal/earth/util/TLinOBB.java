package com.luciad.internal.earth.util;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * Oriented bounding box.
 * All vector coordinates are represented in world coordinates.
 */
public class TLinOBB {
  /**
   * Axes are edge vectors, not unit vectors. The box is origin + i*X + j*Y + k*Z with i, j, k in
   * [0, 1].
   */
  private final ILcdPoint fOrigin;
  private final ILcdPoint axisX;
  private final ILcdPoint axisY;
  private final ILcdPoint axisZ;
  private ArrayList<ILcdPoint> corners;
  private ArrayList<double[]> planes;
  /**
   * -1 marks a size not yet computed.
   */
  private double sizeX = -1;
  private double sizeY = -1;
  private double sizeZ = -1;
  private TLcdXYZBounds bounds;

  public TLinOBB(ILcdPoint aOrigin, ILcdPoint aAxisX, ILcdPoint aAxisY, ILcdPoint aAxisZ) {
    fOrigin = aOrigin;
    axisX = aAxisX;
    axisY = aAxisY;
    axisZ = aAxisZ;
  }

  public ILcdPoint getAxisX() {
    return axisX;
  }

  public ILcdPoint getAxisY() {
    return axisY;
  }

  public ILcdPoint getAxisZ() {
    return axisZ;
  }

  public ILcdPoint getOrigin() {
    return fOrigin;
  }

  /**
   * Returns the cached internal list, not a copy.
   */
  public synchronized List<ILcdPoint> getCorners() {
    if (corners == null) {
      computeCorners();
    }
    return corners;
  }

  public synchronized ArrayList<double[]> getPlanes() {
    if (planes == null) {
      computePlanes();
    }
    return planes;
  }

  public double getSizeX() {
    if (sizeX == -1) {
      sizeX = length(axisX);
    }
    return sizeX;
  }

  public double getSizeY() {
    if (sizeY == -1) {
      sizeY = length(axisY);
    }
    return sizeY;
  }

  public double getSizeZ() {
    if (sizeZ == -1) {
      sizeZ = length(axisZ);
    }
    return sizeZ;
  }

  public synchronized TLcdXYZBounds getBounds() {
    if (bounds == null) {
      getCorners(); //ensure calculation first
      bounds = new TLcdXYZBounds(corners.get(0), 0, 0, 0);
      // There are always eight corners. The bounds are the axis-aligned box around all of them.
      for (int i = 1; i < 8; ++i) {
        bounds.setToIncludePoint3D(corners.get(i));
      }
    }

    return bounds;
  }

  private void computeCorners() {
    corners = new ArrayList<ILcdPoint>(8);
    // Corner index is 4i + 2j + k, so corner 0 is the origin and corner 7 is origin + X + Y + Z.
    for (int i=0; i<=1; i++) {
      for (int j=0; j<=1; j++) {
        for (int k=0; k<=1; k++) {
          TLinVector3d point = new TLinVector3d(fOrigin);
          point.x += i*axisX.getX() + j*axisY.getX() + k*axisZ.getX();
          point.y += i*axisX.getY() + j*axisY.getY() + k*axisZ.getY();
          point.z += i*axisX.getZ() + j*axisY.getZ() + k*axisZ.getZ();
          corners.add(point);
        }
      }
    }
  }

  /**
   * Each plane is {a, b, c, d}, evaluated as a*x + b*y + c*z + d. The order is -X, -Y, -Z, +X, +Y,
   * +Z, and the distance and contains methods index into it. Normals point out of the box and have
   * the length of their axis.
   */
  private void computePlanes() {
    planes = new ArrayList<double[]>(6);
    TLinVector3d origin = new TLinVector3d(fOrigin);
    //-X
    double constant = origin.dot(axisX);
    planes.add(new double[]{-axisX.getX(), -axisX.getY(), -axisX.getZ(), constant});
    //-Y
    constant = origin.dot(axisY);
    planes.add(new double[]{-axisY.getX(), -axisY.getY(), -axisY.getZ(), constant});
    //-Z
    constant = origin.dot(axisZ);
    planes.add(new double[]{-axisZ.getX(), -axisZ.getY(), -axisZ.getZ(), constant});
    //+X
    origin.add(axisX);
    origin.add(axisY);
    origin.add(axisZ);
    constant = -origin.dot(axisX);
    planes.add(new double[]{(axisX.getX()), (axisX.getY()), (axisX.getZ()), constant});
    //+Y
    constant = -origin.dot(axisY);
    planes.add(new double[]{(axisY.getX()), (axisY.getY()), (axisY.getZ()), constant});
    //+Z
    constant = -origin.dot(axisZ);
    planes.add(new double[]{(axisZ.getX()), (axisZ.getY()), (axisZ.getZ()), constant});
  }

  /**
   * Get the minimum normalized diameter of all six normalized distances (normalized to the size in X,Y,Z),
   * in order to be able to project to all the OBBs in comparable project-along-axis distance.
   */
  public double getMinDistanceTo(ILcdPoint aPoint) {
    List<double[]> planes = getPlanes();
    double distX0 = distanceToPlane(aPoint, planes.get(0));
    double distY0 = distanceToPlane(aPoint, planes.get(1));
    double distZ0 = distanceToPlane(aPoint, planes.get(2));
    double distX1 = distanceToPlane(aPoint, planes.get(3));
    double distY1 = distanceToPlane(aPoint, planes.get(4));
    double distZ1 = distanceToPlane(aPoint, planes.get(5));
    //Find the minimal distance to the planes
    double dx = positiveDistanceOrZero(distX0, distX1) / getSizeX();
    double dy = positiveDistanceOrZero(distY0, distY1) / getSizeY();
    double dz = positiveDistanceOrZero(distZ0, distZ1) / getSizeZ();
    return Math.sqrt(dx*dx + dy*dy + dz*dz);
  }

  /**
   * Get the maximum normalized diameter (normalized to the size in X,Y,Z),
   * in order to be able to project to all the OBBs in comparable project-along-axis distance.
   */
  public double getMaxDistanceTo(ILcdPoint aPoint) {
    List<double[]> planes = getPlanes();
    double distX0 = distanceToPlane(aPoint, planes.get(0));
    double distY0 = distanceToPlane(aPoint, planes.get(1));
    double distZ0 = distanceToPlane(aPoint, planes.get(2));
    double distX1 = distanceToPlane(aPoint, planes.get(3));
    double distY1 = distanceToPlane(aPoint, planes.get(4));
    double distZ1 = distanceToPlane(aPoint, planes.get(5));
    //Find the maximal distance to the planes
    double dx = maxAbsoluteDistance(distX0, distX1) / getSizeX();
    double dy = maxAbsoluteDistance(distY0, distY1) / getSizeY();
    double dz = maxAbsoluteDistance(distZ0, distZ1) / getSizeZ();
    return Math.sqrt(dx*dx + dy*dy + dz*dz);
  }

  /**
   * If the point is between both planes, returns always 0
   */
  private static double positiveDistanceOrZero(double distToPlane0, double distToPlane1) {
    // Both values are negative between the two faces, so a positive one means the point is beyond
    // that face.
    if (distToPlane0 > 0) {
      return distToPlane0;
    }
    else if (distToPlane1 > 0) {
      return distToPlane1;
    }
    else {
      return 0;
    }
  }

  private static double maxAbsoluteDistance(double distToPlane0, double distToPlane1) {
    return Math.max(Math.abs(distToPlane0), Math.abs(distToPlane1));
  }

  /**
   * All points on the plane have output value 0. Points on the side of the normal return a positive result.
   */
  public static double distanceToPlane(ILcdPoint aPoint, double[] aPlane) {
    return aPoint.getX()*aPlane[0] + aPoint.getY()*aPlane[1] + aPoint.getZ()*aPlane[2] + aPlane[3];
  }

  /**
   * All points on the plane have output value 0. Points on the side of the normal return a positive result.
   */
  public static double distanceToPlane(double aX, double aY, double aZ, double[]aPlane) {
    return aX*aPlane[0] + aY*aPlane[1] + aZ*aPlane[2] + aPlane[3];
  }

  /**
   * Dividing by the normal length turns the plane value into a true signed distance.
   */
  public static double normalizedDistanceToPlane(ILcdPoint aPoint, double[] aPlane) {
    return distanceToPlane(aPoint, aPlane) /
           Math.sqrt(aPlane[0] * aPlane[0] + aPlane[1] * aPlane[1] + aPlane[2] * aPlane[2]);
  }

  public static double normalizedDistanceToPlane(double aX, double aY, double aZ, double[] aPlane) {
    return distanceToPlane(aX, aY, aZ, aPlane)
           / Math.sqrt(aPlane[0] * aPlane[0] + aPlane[1] * aPlane[1] + aPlane[2] * aPlane[2]);
  }

  private static double length(ILcdPoint aP) {
    return Math.sqrt(aP.getX() * aP.getX() + aP.getY() * aP.getY() + aP.getZ() * aP.getZ());
  }

  public boolean contains(Vector3d aPoint) {
    return contains(aPoint.x, aPoint.y, aPoint.z);
  }

  public boolean contains(ILcdPoint aPoint) {
    return contains(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  public boolean contains(double aX, double aY, double aZ) {
    List<double[]> planes = getPlanes();
    for (int plane_index = 0; plane_index < 6; plane_index++) {
      double distance = distanceToPlane(aX, aY, aZ, planes.get(plane_index));
      // Points exactly on a face, or with NaN coordinates, count as outside.
      if (!(distance < 0)) { //point outside -> not an intersector -> return false
        return false;
      }
    }//end planes testing

    return true;
  }

  @Override
  public String toString() {
    return "TLinOBB{" +
           "Origin=" + fOrigin +
           ", AxisX=" + axisX +
           ", AxisY=" + axisY +
           ", AxisZ=" + axisZ +
           '}';
  }
}
