/*
 * Wraps a GeodesicPolyline so that every geometry or ellipsoid change first runs the inherited
 * edit and then notifies the owning VariableWidthGeoBuffer. Plain moves and translations only call
 * invalidate. Inserts and removals also resize the owner's width and height arrays, so their
 * length keeps matching the axis point count. The owner must be non-null, because every override
 * dereferences it after the edit.
 */
package com.luciad.shape.geodesic;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.polyline.PolylineUtils;
import com.luciad.shape.ILcdPoint;

/**
 * Axis of a buffer that invalidates its owner whenever it changes and keeps the owner's arrays in step
 * with inserted and removed points.
 */
class NotifyingAxis extends GeodesicPolyline {
  private VariableWidthGeoBuffer owner;

  public NotifyingAxis(PointList aPointList, Ellipsoid aEllipsoid, VariableWidthGeoBuffer owner) {
    super(aPointList, aEllipsoid);
    this.owner = owner;
  }

  @Override
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    super.setEllipsoid(aEllipsoid);
    owner.invalidate();
  }

  @Override
  public void move2D(ILcdPoint p) {
    super.move2D(p);
    owner.invalidate();
  }

  @Override
  public void move2D(double x, double y) {
    super.move2D(x, y);
    owner.invalidate();
  }

  @Override
  public void translate2D(double dx, double dy) {
    super.translate2D(dx, dy);
    owner.invalidate();
  }

  @Override
  public void move3DPoint(int aIndex, double x, double y, double z) {
    super.move3DPoint(aIndex, x, y, z);
    owner.invalidate();
  }

  @Override
  public void translate3DPoint(int aIndex, double dx, double dy, double dz) {
    super.translate3DPoint(aIndex, dx, dy, dz);
    owner.invalidate();
  }

  @Override
  public void insert3DPoint(int aIndex, double x, double y, double z) {
    super.insert3DPoint(aIndex, x, y, z);
    // Order matters: insertPoint opens a zero-filled slot at aIndex in all three arrays before the
    // setters write to it. Setting first would overwrite the old entry at aIndex, or throw when
    // aIndex equals the old length. computeInsertedValue derives each new value from the owner's
    // arrays, with 300000.0 passed as the last argument for widths and 100.0 for heights.
    owner.insertPoint(aIndex);
    owner.setWidth(aIndex, PolylineUtils.computeInsertedValue(owner, getEllipsoid(), aIndex, owner.widths, 300000.0));
    owner.setHeightBelow(aIndex, PolylineUtils.computeInsertedValue(owner, getEllipsoid(), aIndex, owner.heightBelow, 100.0));
    owner.setHeightAbove(aIndex, PolylineUtils.computeInsertedValue(owner, getEllipsoid(), aIndex, owner.heightAbove, 100.0));
    owner.invalidate();
  }

  @Override
  public void move2DPoint(int aIndex, double x, double y) {
    super.move2DPoint(aIndex, x, y);
    owner.invalidate();
  }

  @Override
  public void translate2DPoint(int aIndex, double dx, double dy) {
    super.translate2DPoint(aIndex, dx, dy);
    owner.invalidate();
  }

  @Override
  public void insert2DPoint(int aIndex, double x, double y) {
    super.insert2DPoint(aIndex, x, y);
    // Same sequence as insert3DPoint: open the slot, fill width and both heights, then invalidate.
    owner.insertPoint(aIndex);
    owner.setWidth(aIndex, PolylineUtils.computeInsertedValue(owner, getEllipsoid(), aIndex, owner.widths, 300000.0));
    owner.setHeightBelow(aIndex, PolylineUtils.computeInsertedValue(owner, getEllipsoid(), aIndex, owner.heightBelow, 100.0));
    owner.setHeightAbove(aIndex, PolylineUtils.computeInsertedValue(owner, getEllipsoid(), aIndex, owner.heightAbove, 100.0));
    owner.invalidate();
  }

  @Override
  public void removePointAt(int aIndex) {
    super.removePointAt(aIndex);
    // The owner drops its entry at the same index right after the axis loses the point, so the
    // array lengths stay equal to the point count.
    owner.removePoint(aIndex);
    owner.invalidate();
  }

  @Override
  public void move3D(ILcdPoint p) {
    super.move3D(p);
    owner.invalidate();
  }

  @Override
  public void move3D(double x, double y, double z) {
    super.move3D(x, y, z);
    owner.invalidate();
  }

  @Override
  public void translate3D(double dx, double dy, double dz) {
    super.translate3D(dx, dy, dz);
    owner.invalidate();
  }

  @Override
  public String toString() {
    // Reports only the point count, for example "(3 points)"; the buffer's toString embeds this
    // text as its fAxis value.
    return "(" + getPointCount() + " points)";
  }
}
