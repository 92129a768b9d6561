/*
 * Presents a 2D editable polypoint as a multipoint-with-Z shape that can be edited. The superclass
 * is built from the same polypoint, and each 2D edit method only forwards to it. clone builds a
 * new wrapper from a cloned polypoint plus the M value of each point.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;

/**
 * Editable {@link TLcdSHPMultiPointZ} that delegates edits to a 2D editable polypoint.
 */
class EditableMultiPointZ2D
    extends TLcdSHPMultiPointZ
    implements ILcd2DEditablePolypoint {
  /**
   * The same object given to the superclass constructor; every edit call is forwarded to it.
   */
  private final ILcd2DEditablePolypoint polypoint;

  public EditableMultiPointZ2D(ILcd2DEditablePolypoint aPolypoint) {
    super(aPolypoint);
    this.polypoint = aPolypoint;
  }

  public EditableMultiPointZ2D(ILcd2DEditablePolypoint aPolypoint, double[] aMValues) {
    super(aPolypoint, aMValues);
    this.polypoint = aPolypoint;
  }

  //Implementations for ILcd2DEditablePolypoint
  @Override
  public void move2D(ILcdPoint aPoint) {
    polypoint.move2D(aPoint);
  }

  @Override
  public void move2D(double aX, double aY) {
    polypoint.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    polypoint.translate2D(aDeltaX, aDeltaY);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    polypoint.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    polypoint.translate2DPoint(aIndex, aDeltaX, aDeltaY);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    polypoint.insert2DPoint(aIndex, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    polypoint.removePointAt(aIndex);
  }

  @Override
  public Object clone() {
    // Reads one M value per current point through the superclass getM, so the copy keeps the
    // measures while its coordinates come from the cloned polypoint.
    double[] clonedMValues = new double[polypoint.getPointCount()];
    for (int i = 0; i < polypoint.getPointCount(); i++) {
      clonedMValues[i] = this.getM(i);
    }
    return new EditableMultiPointZ2D(((ILcd2DEditablePolypoint) polypoint.clone()), clonedMValues);
  }
}
