package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

abstract class PointSequenceWrapper extends StyledSymbol implements ILcdPolypoint {

  private final ILcdPolypoint sequence;

  protected PointSequenceWrapper(Object aDomainObject, TLcdDataType aDataType) {
    super(aDomainObject, aDataType);
    // The cast succeeds for any accepted object, because isWrappable has already required an I.
    sequence = (I) aDomainObject;
  }

  @Override
  protected boolean isWrappable(Object aDomainObject) {
    if (aDomainObject instanceof I) {
      I geom = (I) aDomainObject;
      return geom.getPointCount() > 1;
    } else {
      return false;
    }
  }

  @Override
  protected final ILcdShape getShape() {
    return sequence;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return sequence.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aLcd3DPoint) {
    return sequence.contains2D(aLcd3DPoint);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return sequence.contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint aLcd3DPoint) {
    return sequence.contains3D(aLcd3DPoint);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return sequence.contains3D(x, y, z);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return sequence.getBounds();
  }

  @Override
  public int getPointCount() {
    return sequence.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return sequence.getPoint(i);
  }

  @Override
  public final Object clone() {
    // Returns the domain object's clone, not a new wrapper.
    return sequence.clone();
  }

}
