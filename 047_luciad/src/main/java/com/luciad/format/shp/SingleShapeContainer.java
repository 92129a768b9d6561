/*
 * Presents one shape as a one-element shape list while keeping the record number, DBF attributes
 * and record descriptor of a shapefile domain object. Both getShape methods return the same stored
 * shape.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdShape;

/**
 * Implementation of a MultiShape which wraps a single shape.
 *
 */
class SingleShapeContainer extends ShpDomainObject implements ILcdShapeList {
  private final ILcdShape shape;

  public SingleShapeContainer(int aRecordNumber, byte[] aDBFAttributes, RecordDescriptor aRecordReader, ILcdShape aShape) {
    super(aRecordNumber, aDBFAttributes, aRecordReader);
    shape = aShape;
  }

  @Override
  protected ILcdShape getShape() {
    return shape;
  }

  @Override
  public int getShapeCount() {
    return 1;
  }

  @Override
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    // The index is checked only when assertions are enabled; otherwise any index returns the
    // single shape.
    assert aIndex == 0;
    return getShape();
  }
}
