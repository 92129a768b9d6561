/*
 * Presents an editable 3D polygon as a Z polygon with m-values. Both constructors pass the polygon
 * to the superclass and keep it as the delegate. Each 2D and 3D move, translate, insert and remove
 * call goes straight to that delegate without touching the m-values. clone wraps the delegate's
 * clone rather than the delegate itself, and fills a fresh m-value array by index from getM.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;

/**
 * Wrapper of a {@link ILcd3DEditablePolygon} to provide m-values.
 *
 */
class ShpEditable3DPolygon extends TLcdSHPPolygonZ implements ILcd3DEditablePolygon {

  /**
   * The delegate for all edit calls; it is the same instance given to the superclass constructor.
   */
  private final ILcd3DEditablePolygon wrappedPolygon;

  /**
   * This variant supplies explicit m-values and is the one clone uses.
   */
  public ShpEditable3DPolygon(ILcd3DEditablePolygon aPolygon, double[] aMValues) {
    super(aPolygon, aMValues);
    wrappedPolygon = aPolygon;
  }

  public ShpEditable3DPolygon(ILcd3DEditablePolygon aPolygon) {
    super(aPolygon);
    wrappedPolygon = aPolygon;
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    wrappedPolygon.move3D(aPoint);
  }

  @Override
  public void move3D(double x, double y, double z) {
    wrappedPolygon.move3D(x, y, z);
  }

  @Override
  public void translate3D(double dx, double dy, double dz) {
    wrappedPolygon.translate3D(dx, dy, dz);
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    wrappedPolygon.move2D(aPoint);
  }

  @Override
  public void move2D(double x, double y) {
    wrappedPolygon.move2D(x, y);
  }

  @Override
  public void translate2D(double dx, double dy) {
    wrappedPolygon.translate2D(dx, dy);
  }

  @Override
  public void move3DPoint(int aIndex, double x, double y, double z) {
    wrappedPolygon.move3DPoint(aIndex, x, y, z);
  }

  @Override
  public void translate3DPoint(int aIndex, double dx, double dy, double dz) {
    wrappedPolygon.translate3DPoint(aIndex, dx, dy, dz);
  }

  @Override
  public void insert3DPoint(int aIndex, double x, double y, double z) {
    wrappedPolygon.insert3DPoint(aIndex, x, y, z);
  }

  @Override
  public void removePointAt(int aIndex) {
    wrappedPolygon.removePointAt(aIndex);
  }

  @Override
  public void translate2DPoint(int aIndex, double dx, double dy) {
    wrappedPolygon.translate2DPoint(aIndex, dx, dy);
  }

  @Override
  public void insert2DPoint(int aIndex, double x, double y) {
    wrappedPolygon.insert2DPoint(aIndex, x, y);
  }

  @Override
  public void move2DPoint(int aIndex, double x, double y) {
    wrappedPolygon.move2DPoint(aIndex, x, y);
  }

  @Override
  public Object clone() {
    // One slot per current point of the delegate, filled from getM before the copy is made, so the
    // new wrapper starts with the m-values this one reports now.
    double[] mValues = new double[wrappedPolygon.getPointCount()];
    for (int i = 0; i < wrappedPolygon.getPointCount(); i++) mValues[i] = getM(i);
    // The cast is needed because clone returns Object, and the constructor requires the 3D
    // editable polygon type.
    return new ShpEditable3DPolygon((ILcd3DEditablePolygon) wrappedPolygon.clone(), mValues);
  }
}
