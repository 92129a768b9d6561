/*
 * Point domain object that create picks for 2D editable points that also implement Measured;
 * getMeasure reads the measure from the wrapped point.
 */
package com.luciad.format.shp;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Measured MutablePoint2D2 implementation
 */
class ShpMeasuredPointObject extends ShpPointDomainObject implements Measured {

  public ShpMeasuredPointObject(int record, byte[] data, RecordDescriptor domainType, ILcd2DEditablePoint shape) {
    super(record, data, domainType, shape);
    assert (shape instanceof Measured);
  }

  @Override
  public double getMeasure() {
    return ((Measured) getShape()).getMeasure();
  }
}
