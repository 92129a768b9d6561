/*
 * Point list over separate coordinate arrays, whose points are handed out as lightweight views
 * that read and write through this list.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.shape.base.PointArrayBase;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.MutablePoint;

/**
 * A point list backed by primitive coordinate arrays.
 */
public class PrimitivePointList extends PointArrayBase implements PointList {

  public PrimitivePointList(double[] m, double[] n, double[] z, boolean computeValidity) {
    super(m, n, z, computeValidity);
  }

  public MutablePoint getPointView(int i) throws IndexOutOfBoundsException {
    // Creates a new view on each call: a 3D view when the list is 3D and a 2D view otherwise. Both
    // read and write through this list.
    return is3D ? (MutablePoint) new Point3DView(this, i) : (MutablePoint) new Point2DView(this, i);
  }

  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return getPointView(i);
  }
}
