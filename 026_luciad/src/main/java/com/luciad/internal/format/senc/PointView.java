/*
 * Point whose coordinates are read from a SencPointList at a fixed index on every call, so it
 * follows later changes to the list; move2D writes through to the same entry. The editable clones
 * pass this view both as owner and as the point to start from, and the bounds clones are built
 * from getBounds. clone returns the 2D editable form. Equality needs the same concrete class,
 * equal superclass state, the same index and equal lists.
 */
package com.luciad.internal.format.senc;

import com.luciad.shape.b.N;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * View on a point in a {@link SencPointList}.
 */
class PointView extends com.luciad.shape.shape2D.d {

  private SencPointList points;
  private int fIndex;

  PointView(SencPointList aPoints, int aIndex) {
    points = aPoints;
    fIndex = aIndex;
  }

  /**
   * Moves the list's entry, not a copy, so every view on this index sees the new coordinates.
   */
  public void move2D(double aX, double aY) {
    points.move2DPoint(fIndex, aX, aY);
  }

  @Override
  public double getX() {
    return points.getX(fIndex);
  }

  @Override
  public double getY() {
    return points.getY(fIndex);
  }

  @Override
  public double getZ() {
    return points.getZ(fIndex);
  }

  @Override
  public com.luciad.shape.shape2D.ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new EditablePointView(this, this);
  }

  @Override
  public x cloneAs3DEditablePoint() {
    return new Editable3DPointView(this, this);
  }

  public com.luciad.shape.shape2D.m cloneAs2DEditableBounds() {
    return new TLcdLonLatBounds(getBounds());
  }

  public com.luciad.shape.b.v cloneAs3DEditableBounds() {
    return new N(getBounds());
  }

  @Override
  public Object clone() {
    return cloneAs2DEditablePoint();
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // The getClass test keeps a subclass instance from ever being equal to a plain PointView.
    if (aO == null || getClass() != aO.getClass()) return false;
    if (!super.equals(aO)) return false;

    PointView pointView = (PointView) aO;

    if (fIndex != pointView.fIndex) return false;
    if (!points.equals(pointView.points)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Mixes the same three parts that equals compares, so equal views get equal hash codes.
    int result = super.hashCode();
    result = 31 * result + points.hashCode();
    result = 31 * result + fIndex;
    return result;
  }
}
