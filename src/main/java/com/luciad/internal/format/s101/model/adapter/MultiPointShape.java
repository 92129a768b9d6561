package com.luciad.internal.format.s101.model.adapter;

import com.luciad.internal.format.s101.model.CoordinateVector;
import com.luciad.internal.format.s101.model.MultiPoint;
import com.luciad.internal.format.s101.model.Shape;
import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@code ILcdShapeList} object wraps a {@link MultiPoint}. It does not do much
 * geometrical operations: the sole goal of this class is to provide a view on the S101 internal
 * structure.
 */
public class MultiPointShape extends ALcdShapeList implements ShapeAdapter, ILcdShapeList {

  private final List<ILcdPoint> points;

  private final MultiPoint multiPoint;

  /**
   * Copies the vertices once into standalone points in source order, then releases the vertex
   * vector.
   */
  public MultiPointShape(final MultiPoint point) {
    this.multiPoint = point;
    CoordinateVector cv = point.getVertices();
    this.points = new ArrayList<>(cv.size());
    cv.forEach(coordinate -> points.add(new TLcdXYZPoint(coordinate.getX(), coordinate.getY(), coordinate.getZ())));
    cv.delete();
  }

  @Override
  public Shape getShape() {
    return this.multiPoint;
  }

  @Override
  public int getShapeCount() {
    return this.points.size();
  }

  @Override
  public ILcdShape getShape(int index) throws IndexOutOfBoundsException {
    // Elements are plain copied points rather than PointShape adapters, so they expose no wrapped
    // S101 shape.
    return this.points.get(index);
  }

  @Override
  public String toString() {
    return ShapeAdapter.describe(this);
  }
}
