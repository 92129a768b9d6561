/*
 * 3D counterpart that create picks for measured 3D editable points; it keeps CachedShape3D's
 * behaviour and adds getMeasure from the wrapped point.
 */
package com.luciad.format.shp;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Measured EditablePoint3D implementation
 */
class ShpMeasuredPointObject3D extends CachedShape3D implements Measured {

  public ShpMeasuredPointObject3D(int record, byte[] data, RecordDescriptor domainType, ILcd3DEditablePoint shape) {
    super(record, data, domainType, shape);
    assert (shape instanceof Measured);
  }

  @Override
  public double getMeasure() {
    return ((Measured) getShape()).getMeasure();
  }
}
