/*
 * Describes a volume made by raising a 2D base shape between two heights. The 2D questions (focus
 * point, contains2D) go straight to the base shape. getBounds and contains3D combine the base
 * shape's answers with the stored height range. The heights are stored as given, with no check
 * that the minimum is below the maximum, and equals and hashCode cover both heights and the base
 * shape.
 */
package com.luciad.shape.shape3D;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * A base shape extruded between a minimum and a maximum height: the volume above the base shape
 * from {@link #getMinimumZ()} to {@link #getMaximumZ()}. A clone is shallow: it shares the base
 * shape with the original.
 */
public class TLcdExtrudedShape extends ALcdShape implements ILcdEditableExtrudedShape {

  /**
   * The base shape; subclasses may set it directly.
   */
  protected ILcdShape fBaseShape;
  private double fMinimumZ;
  private double fMaximumZ;

  /**
   * Creates an extruded shape without a base shape and with a height range of 0 to 0.
   */
  public TLcdExtrudedShape() {
    this(null, 0, 0);
  }

  /**
   * Creates an extruded shape of the given base shape with a height range of 0 to 0.
   *
   * @param aBaseShape the base shape
   */
  public TLcdExtrudedShape(ILcdShape aBaseShape) {
    this(aBaseShape, 0, 0);
  }

  /**
   * Creates an extruded shape of the given base shape between the given heights.
   *
   * @param aBaseShape the base shape
   * @param aMinimumZ  the lowest height
   * @param aMaximumZ  the highest height
   */
  public TLcdExtrudedShape(ILcdShape aBaseShape, double aMinimumZ, double aMaximumZ) {
    fBaseShape = aBaseShape;
    fMinimumZ = aMinimumZ;
    fMaximumZ = aMaximumZ;
  }

  @Override
  public ILcdShape getBaseShape() {
    return fBaseShape;
  }

  @Override
  public void setBaseShape(ILcdShape aBaseShape) {
    fBaseShape = aBaseShape;
  }

  @Override
  public double getMinimumZ() {
    return fMinimumZ;
  }

  @Override
  public void setMinimumZ(double aMinZ) {
    fMinimumZ = aMinZ;
  }

  @Override
  public double getMaximumZ() {
    return fMaximumZ;
  }

  @Override
  public void setMaximumZ(double aMaxZ) {
    fMaximumZ = aMaxZ;
  }

  /**
   * Returns the 2D bounds of the base shape, extended in height from the minimum to the maximum
   * height.
   */
  @Override
  public ILcdBounds getBounds() {
    // Dereferences fBaseShape, so a base shape must be set first; the no-argument constructor
    // leaves it null.
    ILcd3DEditableBounds bounds = fBaseShape.getBounds().cloneAs3DEditableBounds();
    ILcdPoint location = bounds.getLocation();
    // Keeps the base x and y and puts the bottom at the minimum height; for minimum 10 and maximum
    // 30 the depth set next is 20, so the box spans z 10 to 30.
    bounds.move3D(location.getX(), location.getY(), fMinimumZ);
    bounds.setDepth(fMaximumZ - fMinimumZ);
    return bounds;
  }

  /**
   * Returns the focus point of the base shape.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return fBaseShape.getFocusPoint();
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return fBaseShape.contains2D(aX, aY);
  }

  /**
   * A point is contained when the base shape contains it in 2D and its height lies in the
   * height range.
   */
  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    // Both ends of the height range are inclusive: with the range 0 to 100, z 100 is contained and
    // z 100.5 is not; the cheap height test runs before the base shape is asked.
    return aZ >= fMinimumZ && aZ <= fMaximumZ && fBaseShape.contains2D(aX, aY);
  }

  @Override
  public boolean equals(Object aObject) {
    if (!super.equals(aObject)) {
      return false;
    }
    TLcdExtrudedShape other = (TLcdExtrudedShape) aObject;
    // Heights are compared with ==, so a shape with a NaN height is never equal to another, not
    // even to a copy of itself.
    return fMinimumZ == other.fMinimumZ && fMaximumZ == other.fMaximumZ &&
           (fBaseShape == null ? other.fBaseShape == null : fBaseShape.equals(other.fBaseShape));
  }

  @Override
  public int hashCode() {
    int hash = super.hashCode();
    // Mixes in the same fields that equals compares, so equal shapes get equal hashes.
    hash = 31 * hash + Double.hashCode(fMinimumZ);
    hash = 31 * hash + Double.hashCode(fMaximumZ);
    return 31 * hash + (fBaseShape == null ? 0 : fBaseShape.hashCode());
  }
}
