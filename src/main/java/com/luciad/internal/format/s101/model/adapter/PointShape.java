/*
 * Adapts a point to ALcdPoint. The coordinate is fetched once at construction, and x, y and z are
 * read from it on each call. The clone methods return independent XY or XYZ points and zero-size
 * bounds built from those values.
 */
package com.luciad.internal.format.s101.model.adapter;

import com.luciad.internal.format.s101.model.Coordinate;
import com.luciad.internal.format.s101.model.Point;
import com.luciad.internal.format.s101.model.Shape;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * This {@code ALcdPoint} object wraps a {@link Point}. It does not do much
 * geometrical operations: the sole goal of this class is to provide a view on the S101 internal
 * structure.
 */
public class PointShape extends ALcdPoint implements ShapeAdapter {

  private final Coordinate coordinate;

  private final Point point;

  public PointShape(final Point point) {
    this.point = point;
    // The getters read this stored coordinate, not the point object.
    this.coordinate = point.getCoordinate();
  }

  @Override
  public Shape getShape() {
    return this.point;
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // Zero-size bounds at the point: a point at (3, 4) gives bounds with origin (3, 4), width 0
    // and height 0.
    return new TLcdXYBounds(this.getX(), this.getY(), 0, 0);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    // Same as the 2D case, with the Z coordinate as origin and zero depth.
    return new TLcdXYZBounds(this.getX(), this.getY(), this.getZ(), 0, 0, 0);
  }

  @Override
  public double getX() {
    return this.coordinate.getX();
  }

  @Override
  public double getY() {
    return this.coordinate.getY();
  }

  @Override
  public double getZ() {
    return this.coordinate.getZ();
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The 2D clone drops Z.
    return new TLcdXYPoint(getX(), getY());
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(getX(), getY(), getZ());
  }

  @Override
  public String toString() {
    return ShapeAdapter.describe(this);
  }
}
