/*
 * Presents a 2D editable polygon as a polygon-with-Z shape that can be edited. The superclass is
 * built from the same polygon. Every edit, including orientation changes, is forwarded to it.
 * clone pairs a cloned polygon with the M value of each point, read through the superclass.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;

/**
 * Editable {@link TLcdSHPPolygonZ} that delegates edits to a 2D editable polygon.
 */
class EditablePolygonZ2D
    extends TLcdSHPPolygonZ
    implements ILcd2DEditablePolygon {
  /**
   * The same object given to the superclass constructor; each edit and orientation change is
   * forwarded to it.
   */
  private final ILcd2DEditablePolygon polygon;

  public EditablePolygonZ2D(ILcd2DEditablePolygon aPolygon, double[] aMValues) {
    super(aPolygon, aMValues);
    this.polygon = aPolygon;
  }

  public EditablePolygonZ2D(ILcd2DEditablePolygon aPolygon) {
    super(aPolygon);
    this.polygon = aPolygon;
  }

  @Override
  public void setOrientation(int aOrientation) {
    // Orientation is set on the wrapped polygon; this class keeps no orientation of its own.
    this.polygon.setOrientation(aOrientation);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    this.polygon.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    this.polygon.translate2DPoint(aIndex, aDeltaX, aDeltaY);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    this.polygon.insert2DPoint(aIndex, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    this.polygon.removePointAt(aIndex);
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    this.polygon.move2D(aPoint);
  }

  @Override
  public void move2D(double aX, double aY) {
    this.polygon.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    this.polygon.translate2D(aDeltaX, aDeltaY);
  }

  @Override
  public Object clone() {
    // Copies one M value per current point via getM, so the clone keeps the measures alongside the
    // cloned polygon's coordinates.
    double[] clonedMValues = new double[polygon.getPointCount()];
    for (int i = 0; i < polygon.getPointCount(); i++) {
      clonedMValues[i] = this.getM(i);
    }
    return new EditablePolygonZ2D((ILcd2DEditablePolygon) polygon.clone(), clonedMValues);
  }
}
