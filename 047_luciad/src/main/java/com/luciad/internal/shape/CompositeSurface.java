/*
 * Treats a set of polygons as one complex polygon, with the parts stored through the inherited
 * shape list. Point queries combine the parts with an even-odd rule. Containment first rejects
 * points outside getBounds() and then XORs the answers of the parts, so a point lying inside two
 * nested parts counts as outside. Points are numbered across the parts in part order.
 */
package com.luciad.internal.shape;

/**
 * Internal only.
 * Base class for composite surfaces.
 * It makes the {@link #invalidateBounds()} method public.
 */
public abstract class CompositeSurface extends com.luciad.shape.BoundedObject implements com.luciad.shape.ILcdComplexPolygon, com.luciad.shape.ShapeCollection2 {

  /**
   * Call this after changing the parts when the bounds could be out of date, because both contains
   * methods test getBounds() before looking at any part.
   */
  @Override
  public void invalidateBounds() {
    super.invalidateBounds();
  }

  public void setParts(com.luciad.shape.ILcdPolygon[] aParts) {
    setShapes((com.luciad.shape.ILcdShape[]) aParts);
  }

  @Override
  public int getPartCount() {
    return getShapeCount();
  }

  @Override
  public com.luciad.shape.ILcdPolygon getPart(int anIndex) throws IndexOutOfBoundsException {
    return (com.luciad.shape.ILcdPolygon) getShape(anIndex);
  }

  @Override
  public boolean contains2D(double anX, double anY) {
    if (!getBounds().contains2D(anX, anY)) {
      return false;
    }
    boolean b = false;

    for (int i = 0; i < getShapeCount(); i++) {
      // Each part that contains the point flips the result. With an outer ring and an inner ring,
      // a point inside both gives true ^ true = false.
      b ^=
          getShape(i).contains2D(anX, anY);
    }
    return b;
  }

  @Override
  public boolean contains3D(double anX, double anY, double anAltitude) {
    if (!getBounds().contains3D(anX, anY, anAltitude)) {
      return false;
    }

    boolean b = false;

    for (int i = 0; i < getShapeCount(); i++) {
      b ^=
          getShape(i).contains3D(anX, anY, anAltitude);
    }
    return b;
  }

  @Override
  public int getPointCount() {
    int count = 0;
    for (int i = 0; i < getPartCount(); i++) {
      com.luciad.shape.ILcdPolygon arc = getPart(i);
      count += arc.getPointCount();
    }
    return count;
  }

  @Override
  public com.luciad.shape.ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    for (int i = 0; ; i++) {
      com.luciad.shape.ILcdPolygon cs = getPart(i);
      int size = cs.getPointCount();
      // Example: with parts of 4 and 3 points, index 5 is not below 4, so it becomes 1, and point
      // 1 of the second part is returned. The loop has no upper bound of its own, so an index past
      // the last point is stopped only by getPart failing.
      if (index < size) {
        return cs.getPoint(index);
      }
      index -= size;
    }
  }
}
