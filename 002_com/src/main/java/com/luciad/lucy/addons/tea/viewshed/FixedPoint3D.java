/*
 * Immutable point whose X, Y and Z are fixed at construction. Each clone method copies those three
 * values into a new editable XYZ point or an XYZ bounds object.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.shape.b_2;

class FixedPoint3D extends b_2 {
  private final double coordX;
  private final double coordY;
  private final double coordZ;

  public FixedPoint3D( double x, double y, double z ) {
    coordX = x;
    coordY = y;
    coordZ = z;
  }

  public double getX() {
    return coordX;
  }

  public double getY() {
    return coordY;
  }

  public double getZ() {
    return coordZ;
  }

  public com.luciad.shape.shape2D.ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new com.luciad.shape.shape3D.TLcdXYZPoint( coordX, coordY, coordZ );
  }

  public com.luciad.shape.shape3D.ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new com.luciad.shape.shape3D.TLcdXYZPoint( coordX, coordY, coordZ );
  }

  /**
   * The 2D and 3D bounds clones are built the same way: width, height and depth are 0, so the
   * bounds collapse onto the point itself, for example (4, 5, 6) gives bounds from (4, 5, 6) to
   * (4, 5, 6).
   */
  public com.luciad.shape.shape2D.ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new com.luciad.shape.shape3D.TLcdXYZBounds( coordX, coordY, coordZ, 0, 0, 0);
  }

  public com.luciad.shape.shape3D.ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new com.luciad.shape.shape3D.TLcdXYZBounds( coordX, coordY, coordZ, 0, 0, 0);
  }
}
