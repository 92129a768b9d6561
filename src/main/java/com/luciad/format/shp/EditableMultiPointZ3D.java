/*
 * Presents a 3D editable polypoint as a multipoint-with-Z shape that can be edited. The superclass
 * is built from the same polypoint. Every 3D edit method forwards unchanged to it, and so does
 * every 2D one that the 3D interface also requires. clone builds a new wrapper from a cloned
 * polypoint plus the M value of each point, read through the superclass.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolypoint;

/**
 * Editable {@link TLcdSHPMultiPointZ} that delegates edits to a 3D editable polypoint.
 */
class EditableMultiPointZ3D extends TLcdSHPMultiPointZ implements ILcd3DEditablePolypoint {
  /**
   * The same object given to the superclass constructor; all move, translate, insert and remove
   * calls go straight to it.
   */
  private final ILcd3DEditablePolypoint polypoint;

  public EditableMultiPointZ3D(ILcd3DEditablePolypoint aPolypoint) {
    super(aPolypoint);
    this.polypoint = aPolypoint;
  }

  public EditableMultiPointZ3D(ILcd3DEditablePolypoint aPolypoint, double[] aMValues) {
    super(aPolypoint, aMValues);
    this.polypoint = aPolypoint;
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    polypoint.move3D(aPoint);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    polypoint.move3D(aX, aY, aZ);
  }

  @Override
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    polypoint.translate3D(aDeltaX, aDeltaY, aDeltaZ);
  }

  /**
   * The 2D variants required by the 3D interface are forwarded too, leaving any Z handling to the
   * wrapped polypoint.
   */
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
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    polypoint.move3DPoint(aIndex, aX, aY, aZ);
  }

  @Override
  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    polypoint.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    polypoint.insert3DPoint(aIndex, aX, aY, aZ);
  }

  @Override
  public void removePointAt(int aIndex) {
    polypoint.removePointAt(aIndex);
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
  public Object clone() {
    // One M value per current point, taken through getM, so the copy keeps the measures while its
    // geometry comes from the cloned 3D polypoint.
    double[] clonedMValues = new double[polypoint.getPointCount()];
    for (int i = 0; i < polypoint.getPointCount(); i++) {
      clonedMValues[i] = this.getM(i);
    }
    return new EditableMultiPointZ3D(((ILcd3DEditablePolypoint) polypoint.clone()), clonedMValues);
  }
}
