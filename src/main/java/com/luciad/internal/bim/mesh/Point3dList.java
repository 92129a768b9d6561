package com.luciad.internal.bim.mesh;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.AbstractList;

import org.hiranabe.vecmath.Tuple3d;

/**
 * A List of 3D points (x,y,z), backed by a primitive double list.
 * ListElements, the Point3d, consists of three familiar double values x, y, z.
 */
public class Point3dList extends AbstractList {

  public final static int DIMENSION = 3;
  TLcdDoubleArrayList coords;

  public Point3dList() {
    this(30);
  }

  /**
   * Capacity counts points. The default of 30 points reserves 90 doubles.
   */
  public Point3dList(int capacity) {
    coords = new TLcdDoubleArrayList(DIMENSION * capacity);
  }

  public boolean addPoint(org.hiranabe.vecmath.Point3d point) {
    return addXYZ(point.x, point.y, point.z);
  } 
  
  public boolean addShapePoint(ILcdPoint point) {
    return addXYZ(point.getX(), point.getY(), point.getZ());
  }

  public boolean addXYZ(double x, double y, double z) {
    coords.add(x);
    coords.add(y);
    coords.add(z);

    return true;
  }

  public org.hiranabe.vecmath.Point3d removePoint(int index) {
    final org.hiranabe.vecmath.Point3d p = getPoint(index);
    // Removes z, then y, then x, so the earlier positions stay valid while deleting.
    for (int i = DIMENSION - 1; i >= 0; i--) {
      final int dim = index * DIMENSION + i;
      coords.removeDouble(dim);
    }
    return p;
  }

  @Override
  public boolean contains(Object o) {
    if (o instanceof Tuple3d) {
      org.hiranabe.vecmath.Tuple3d p = (org.hiranabe.vecmath.Tuple3d) o;
      return containsXYZ(p.x, p.y, p.z);
    } else if (o instanceof ILcdPoint) {
      ILcdPoint p = (ILcdPoint) o;
      return containsXYZ(p.getX(), p.getY(), p.getZ());
    } else {
      return false;
    }
  }

  /**
   * @return true iff this array contains the given x, y and z coordinates
   */
  public boolean containsXYZ(double x, double y, double z) {
    // Uses exact equality with no tolerance, so a NaN coordinate never matches.
    for (int i = 0; i < size(); i++) {
      if (coords.get(DIMENSION*i+0) == x && coords.get(DIMENSION*i+1) == y && coords.get(DIMENSION*i+2) == z) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param index - the index of the 3D point
   * @return a new 3D point with copies of the coordinates.
   */
  public org.hiranabe.vecmath.Point3d getPoint(int index) {
    return createPoint(index);
  }

  /**
   * @param index - the index of the 3D point
   * @return a new 3D point with copies of the coordinates itself.
   * Note: future changes to the coordinates will NOT be reflected in the buffer.
   */
  public org.hiranabe.vecmath.Point3d createPoint(int index) {
    return new org.hiranabe.vecmath.Point3d(getX(index), getY(index), getZ(index));
  }

  /**
   * Returns a new vector holding the same coordinates as point index.
   */
  public org.hiranabe.vecmath.Vector3d createVector(int index) {
    return new org.hiranabe.vecmath.Vector3d(getX(index), getY(index), getZ(index));
  }
  
  /**
   * Returns a new TLcdXYZPoint, so changing it leaves the list unchanged.
   */
  public ILcdPoint createShapePoint(int index) {
    return new TLcdXYZPoint(getX(index), getY(index), getZ(index));
  }

  public double getX(int index) {
    return coords.get(DIMENSION * index + 0);
  }

  public double getY(int index) {
    return coords.get(DIMENSION * index + 1);
  }

  public double getZ(int index) {
    return coords.get(DIMENSION * index + 2);
  }

  @Override
  public int size() {
    return coords.size() / DIMENSION;
  }

  public void trimToSize() {
    coords.trimToSize();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < size(); i++) {
      sb.append("(" + getX(i) + "," + getY(i) + "," + getZ(i) + ")!");
    }
    int lastSeparator = sb.lastIndexOf("!");
    if (lastSeparator >= 0) {
      sb.deleteCharAt(lastSeparator);
    }
    sb.append("}");
    return sb.toString();
  }

  @Override
  public Object remove(int i) {
    return removePoint(i);
  }

  @Override
  public Object get(int i) {
    return getPoint(i);
  }

  @Override
  public boolean add(Object o) {
    return addPoint((org.hiranabe.vecmath.Point3d) o);
  }
}
