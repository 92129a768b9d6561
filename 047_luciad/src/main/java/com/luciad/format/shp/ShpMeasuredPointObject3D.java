package com.luciad.format.shp;

import com.luciad.shape.geodesic.EditablePoint3D;

/**
 * Measured EditablePoint3D implementation
 */
class ShpMeasuredPointObject3D extends CachedShape3D implements Measured {

  public ShpMeasuredPointObject3D(int record, byte[] data, RecordDescriptor domainType, EditablePoint3D shape) {
    super(record, data, domainType, shape);
    // Only create() builds this object, and only for a Measured shape, so the cast in getMeasure
    // holds.
    assert (shape instanceof Measured);
  }

  @Override
  public double getMeasure() {
    return ((Measured) getShape()).getMeasure();
  }
}
