/*
 * Presents one ShpRecord as a visibility matrix with a single column. Row i is the record's point
 * i with its value, so the column index is ignored throughout, and the row count is the record's
 * point count. The geo reference and descriptor are only held and returned.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.shp.ShpRecord;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdVisibilityDescriptor;

/**
 * This class wraps a SHP record into a single column ILcdVisibilityMatrixView instance.
 */
class VisibilityMatrixView2 implements ILcdVisibilityMatrixView {

  private final ShpRecord shpRecord;
  private final ILcdGeoReference reference;
  private final TLcdVisibilityDescriptor descriptor;

  public VisibilityMatrixView2(ShpRecord aShape, ILcdGeoReference aReference, TLcdVisibilityDescriptor aDescriptor) {
    shpRecord = aShape;
    reference = aReference;
    descriptor = aDescriptor;
  }

  public TLcdVisibilityDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public double getValue(int aColumnIndex, int aRowIndex) {
    // A record written from a matrix of 2 columns and 3 rows reads back here as 6 rows in one
    // column.
    return shpRecord.getPointValue(aRowIndex);
  }

  public ILcdGeoReference getReference() {
    return reference;
  }

  @Override
  public double retrieveAssociatedPointX(int aColumnIndex, int aRowIndex) {
    return shpRecord.getPoint(aRowIndex).getX();
  }

  @Override
  public double retrieveAssociatedPointY(int aColumnIndex, int aRowIndex) {
    return shpRecord.getPoint(aRowIndex).getY();
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public int getRowCount() {
    return shpRecord.getPointCount();
  }
}
