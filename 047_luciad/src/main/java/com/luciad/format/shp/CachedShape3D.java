/*
 * Wraps a 3D editable point as a shapefile point domain object. Each 3D move or translate is
 * forwarded to the point returned by getShape, and only after that does it call clearCache, so
 * cached data from the old position is dropped.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * 3D point domain object that clears its cache whenever the wrapped point is modified.
 */
class CachedShape3D extends ShpPointDomainObject implements ILcd3DEditablePoint {
  public CachedShape3D(int aRecordNumber, byte[] aDBFAttributes, RecordDescriptor aRecordReader, ILcd3DEditablePoint aShape3D) {
    super(aRecordNumber, aDBFAttributes, aRecordReader, aShape3D);
  }

  @Override
  public void move3D(ILcdPoint aPoint2) {
    ((ILcd3DEditablePoint) getShape()).move3D(aPoint2);
    // The cache is cleared after the move, not before, so nothing can rebuild it from the old
    // coordinates before the point has changed.
    clearCache();
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    ((ILcd3DEditablePoint) getShape()).move3D(aX, aY, aZ);
    clearCache();
  }

  @Override
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    ((ILcd3DEditablePoint) getShape()).translate3D(aDeltaX, aDeltaY, aDeltaZ);
    clearCache();
  }
}
