/*
 * Holds a fixed x, y, z position whose getters return the constructor values unchanged;
 * CoverageBinding stores one for targets it does not store as editable copies. Each clone method
 * returns a new TLcdXYZPoint or TLcdXYZBounds at these coordinates, so edits to a clone never
 * reach this instance.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.shape.b_2;

/**
 * A point with fixed coordinates.
 */
class ConstantPoint extends b_2 {

  private final double coordX;
  private final double coordY;
  private final double coordZ;

  public ConstantPoint(double aCoordX, double aCoordY, double aCoordZ) {
    coordX = aCoordX;
    coordY = aCoordY;
    coordZ = aCoordZ;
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
    return new com.luciad.shape.shape3D.TLcdXYZPoint(coordX, coordY, coordZ);
  }

  public com.luciad.shape.shape3D.ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new com.luciad.shape.shape3D.TLcdXYZPoint(coordX, coordY, coordZ);
  }

  /**
   * The bounds start at the point with width, height and depth 0, so they cover just this one
   * position.
   */
  public com.luciad.shape.shape2D.ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new com.luciad.shape.shape3D.TLcdXYZBounds(coordX, coordY, coordZ, 0, 0, 0);
  }

  public com.luciad.shape.shape3D.ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new com.luciad.shape.shape3D.TLcdXYZBounds(coordX, coordY, coordZ, 0, 0, 0);
  }
}
