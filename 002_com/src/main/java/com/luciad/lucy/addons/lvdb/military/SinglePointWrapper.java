/*
 * Base for data-object wrappers over domain objects holding exactly one point; the wrapper acts as
 * that point and passes each coordinate, trigonometric, containment, bounds, equality and clone
 * call to it. The StyledSymbol constructor first runs isWrappable, which demands an E with a point
 * count of 1, and only afterwards is the point read at index 0, so that read never meets an empty
 * list. All point overrides are final, leaving subclasses to change only isWrappable and the
 * data-object values.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;

abstract class SinglePointWrapper extends StyledSymbol implements ILcdPoint {

  private final ILcdPoint point;

  protected SinglePointWrapper(Object aDomainObject, TLcdDataType aDataType) {
    super(aDomainObject, aDataType);
    // Stored once; every point method below reads this reference instead of asking the domain
    // object again.
    point = ((E) aDomainObject).getPoint(0);
  }

  @Override
  protected boolean isWrappable(Object aDomainObject) {
    if (aDomainObject instanceof E) {
      E geom = (E) aDomainObject;
      return geom.getPointCount() == 1;
    } else {
      return false;
    }
  }

  @Override
  protected final ILcdShape getShape() {
    return point;
  }

  @Override
  public final double getX() {
    return point.getX();
  }

  @Override
  public final double getY() {
    return point.getY();
  }

  @Override
  public final double getZ() {
    return point.getZ();
  }

  @Override
  public final double getCosX() {
    return point.getCosX();
  }

  @Override
  public final double getCosY() {
    return point.getCosY();
  }

  @Override
  public final double getSinX() {
    return point.getSinX();
  }

  @Override
  public final double getSinY() {
    return point.getSinY();
  }

  @Override
  public final double getTanX() {
    return point.getTanX();
  }

  @Override
  public final double getTanY() {
    return point.getTanY();
  }

  @Override
  public final boolean equals(Object aObject) {
    // Compares the wrapped point, not the wrapper, with the argument, so the result is whatever
    // that point's equals decides.
    return point.equals(aObject);
  }

  @Override
  public final com.luciad.shape.shape2D.ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return point.cloneAs2DEditablePoint();
  }

  @Override
  public final com.luciad.shape.shape3D.ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return point.cloneAs3DEditablePoint();
  }

  @Override
  public final ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  @Override
  public final boolean contains2D(ILcdPoint aLcd3DPoint) {
    return point.contains2D(aLcd3DPoint);
  }

  @Override
  public final boolean contains2D(double x, double y) {
    return point.contains2D(x, y);
  }

  @Override
  public final boolean contains3D(ILcdPoint aLcd3DPoint) {
    return point.contains3D(aLcd3DPoint);
  }

  @Override
  public final boolean contains3D(double x, double y, double z) {
    return point.contains3D(x, y, z);
  }

  @Override
  public final com.luciad.shape.ILcdBounds getBounds() {
    return point.getBounds();
  }

  @Override
  public final Object clone() {
    // Yields a clone of the point alone, not of the wrapper.
    return point.clone();
  }

}
