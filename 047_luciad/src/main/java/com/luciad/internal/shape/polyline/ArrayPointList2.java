/*
 * Keeps the points of an ellipsoid point list as editable 3D points in an ArrayList. Each point is
 * copied into a new GeodesicPoint3D when the list is built, inserted into or cloned, so the list
 * owns its point instances. get3DPoint and getPoint hand out the stored instance itself, and 2D
 * inserts go through insert3DPoint.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;

import java.util.ArrayList;

/**
 * <p>
 * Point list that keeps its points as editable 3D points in an <code>ArrayList</code>.
 */
public class ArrayPointList2 extends AbstractEllipsoidPointList {
  
  // Instance fields.
  
  private ArrayList<ILcd3DEditablePoint> points;
  
  // Constructors.
  
  public ArrayPointList2(Ellipsoid ellipsoid, ILcdPoint[] points) {
    super(ellipsoid);
    // The list is presized to the input length. A null array fails here with a
    // NullPointerException.
    this.points = new ArrayList<ILcd3DEditablePoint>(points.length);
    for (int i = 0; i < points.length; i++) {
      this.points.add(new GeodesicPoint3D(points[i]));
    }
  }

  // Implementations for AbstractEllipsoidPointList.

  @Override
  public ILcd3DEditablePoint get3DPoint(int index) {
    return points.get(index);
  }

  @Override
  public void insert2DPoint(int index, double x, double y) {
    // A 2D insert stores an altitude of 0.0.
    insert3DPoint(index, x, y, 0.0);
  }

  @Override
  public void insert3DPoint(int index, double x, double y, double z) {
    // An index outside 0..size appends the point instead of failing: with 2 points, index 5 or -1
    // adds the point at index 2.
    if (index >= 0 && index <= points.size()) {
      points.add(index, new GeodesicPoint3D(x, y, z));
    } else {
      points.add(new GeodesicPoint3D(x, y, z));
    }
  }

  @Override
  public void removePointAt(int index) {
    // Unlike insert, a bad index is not tolerated: ArrayList.remove throws
    // IndexOutOfBoundsException.
    points.remove(index);
  }

  @Override
  public int getPointCount() {
    return points.size();
  }

  
  // Implementations for Cloneable.
  
  @Override
  public Object clone() {
    ArrayPointList2 clone = (ArrayPointList2) super.clone();
    // The clone gets its own list of newly built points, so moving a point in the clone leaves
    // this list unchanged.
    clone.points = new ArrayList<ILcd3DEditablePoint>(points.size());
    for (ILcdPoint point : points) {
      clone.points.add(new GeodesicPoint3D(point));
    }
    return clone;
  }

  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    return get3DPoint(index);
  }
}
