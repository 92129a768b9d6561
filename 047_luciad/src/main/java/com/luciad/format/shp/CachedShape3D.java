package com.luciad.format.shp;

import com.luciad.shape.Point2;
import com.luciad.shape.geodesic.EditablePoint3D;

/**
 * 3D point domain object that clears its cache whenever the wrapped point is modified.
 */
class CachedShape3D extends ShpPointDomainObject implements EditablePoint3D {
  public CachedShape3D(int aRecordNumber, byte[] aDBFAttributes, RecordDescriptor aRecordReader, EditablePoint3D aShape3D) {
    super(aRecordNumber, aDBFAttributes, aRecordReader, aShape3D);
  }

  @Override
  public void move3D(Point2 aPoint2) {
    ((EditablePoint3D) getShape()).move3D(aPoint2);
    // The wrapped point is moved first and the cache cleared after it, so the next read rebuilds
    // from the new coordinates; the same order holds in every mutator here.
    clearCache();
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    ((EditablePoint3D) getShape()).move3D(aX, aY, aZ);
    clearCache();
  }

  @Override
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    ((EditablePoint3D) getShape()).translate3D(aDeltaX, aDeltaY, aDeltaZ);
    clearCache();
  }
}
