/*
 * Wraps a point read from a shape file so it can be handed out without being edited, adding the M
 * value of the record. Coordinates are read from the wrapped point on every call. The cloneAs
 * methods hand out editable copies of the wrapped point, while clone wraps a 3D copy together with
 * the same M value.
 */
package com.luciad.format.shp;

import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * A point read from a shape file that cannot be edited: it hands out the coordinates of the point
 * it was created from, and the point's M value when the record had one (NaN otherwise).
 * Clones are editable copies.
 */
class ReadOnlyPoint extends ALcdPoint implements ILcdSHPMeasure {

  /**
   * Not copied: a change made to this point through another reference shows up in the getters.
   */
  private final ILcdPoint fPoint;
  private final double fM;

  public ReadOnlyPoint(ILcdPoint aPoint) {
    this(aPoint, Double.NaN);
  }

  public ReadOnlyPoint(ILcdPoint aPoint, double aM) {
    fPoint = aPoint;
    fM = aM;
  }

  @Override
  public double getX() {
    return fPoint.getX();
  }

  @Override
  public double getY() {
    return fPoint.getY();
  }

  @Override
  public double getZ() {
    return fPoint.getZ();
  }

  @Override
  public double getM() {
    return fM;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The copy comes from the wrapped point alone, so the M value held in fM is not part of it.
    return fPoint.cloneAs2DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return fPoint.cloneAs3DEditablePoint();
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The bounds copy is taken from the wrapped point's bounds, so it carries no M value either.
    return fPoint.getBounds().cloneAs2DEditableBounds();
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return fPoint.getBounds().cloneAs3DEditableBounds();
  }

  @Override
  public Object clone() {
    // The wrapped point is copied first, so the clone does not follow later changes to the
    // original point.
    return new ReadOnlyPoint(fPoint.cloneAs3DEditablePoint(), fM);
  }
}
