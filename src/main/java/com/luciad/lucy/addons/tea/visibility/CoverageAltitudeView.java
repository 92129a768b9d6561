/*
 * Presents several referenced matrix views as one matrix with a single column, where each added
 * view takes a consecutive run of rows, one row per cell. getValue and both point retrievers
 * ignore the column index. They find the segment covering the row through findSegment and convert
 * that row into a column and row of the view it came from. Views are appended with addMatrixView
 * and dropped all at once with removeAll. The altitude descriptor, mode and reference are fixed at
 * construction.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.tea.ILcdAltitudeMatrixView;
import com.luciad.tea.ILcdReferencedMatrixView;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdCoverageAltitudeMode;

import java.util.ArrayList;

/**
 * Implementation of the {@link ILcdAltitudeMatrixView} which bundles several {@link ILcdReferencedMatrixView
 * matrix views} into one large matrix view.
 */
class CoverageAltitudeView implements ILcdAltitudeMatrixView {

  private TLcdAltitudeDescriptor altitudeDescriptor;
  private TLcdCoverageAltitudeMode altitudeMode;
  private ILcdGeoReference        boundsOrigin;
  /**
   * Segments in insertion order; their row ranges touch and never overlap, because each one starts
   * at the row count from before it was added.
   */
  private ArrayList               segments       = new ArrayList();
  private int                     columnCount    = 1;
  private int                     rowCount       = 0;
  /**
   * Cache of the most recently found segment, so consecutive lookups in the same view skip the
   * linear scan.
   */
  private MatrixSegment           lastSegment;

  public CoverageAltitudeView(TLcdAltitudeDescriptor aAltitudeDescriptor, TLcdCoverageAltitudeMode aAltitudeMode, ILcdGeoReference aBoundsOrigin) {
    altitudeDescriptor = aAltitudeDescriptor;
    altitudeMode = aAltitudeMode;
    boundsOrigin = aBoundsOrigin;
  }

  public void addMatrixView(ILcdReferencedMatrixView aMatrixView) {
    // Example: after a 3x4 view (rows 0 to 11), adding a 2x5 view gives it start 12 and count 10,
    // and the total becomes 22.
    int start_index = rowCount;
    int index_count = aMatrixView.getColumnCount() * aMatrixView.getRowCount();
    segments.add(new MatrixSegment(aMatrixView, start_index, index_count));
    rowCount += index_count;
  }

  public void removeAll() {
    segments.clear();
    // Cleared together with the list, otherwise the cache could still answer for rows of a removed
    // view.
    lastSegment = null;
    rowCount = 0;
  }

  @Override
  public TLcdAltitudeDescriptor getAltitudeDescriptor() {
    return altitudeDescriptor;
  }

  @Override
  public TLcdCoverageAltitudeMode getAltitudeMode() {
    return altitudeMode;
  }

  @Override
  public ILcdGeoReference getReference() {
    return boundsOrigin;
  }

  @Override
  public double getValue(int aColumnIndex, int aRowIndex) {
    MatrixSegment info = findSegment(aRowIndex);
    return info.matrixView.getValue(getColumnIndex(info, aRowIndex), getRowIndex(info, aRowIndex));
  }

  @Override
  public double retrieveAssociatedPointX(int aColumnIndex, int aRowIndex) {
    MatrixSegment info = findSegment(aRowIndex);
    return info.matrixView.retrieveAssociatedPointX(getColumnIndex(info, aRowIndex), getRowIndex(info, aRowIndex));
  }

  @Override
  public double retrieveAssociatedPointY(int aColumnIndex, int aRowIndex) {
    MatrixSegment info = findSegment(aRowIndex);
    return info.matrixView.retrieveAssociatedPointY(getColumnIndex(info, aRowIndex), getRowIndex(info, aRowIndex));
  }

  @Override
  public int getColumnCount() {
    return columnCount;
  }

  @Override
  public int getRowCount() {
    return rowCount;
  }

  /**
   * Returns null when no segment covers the row, for instance for a negative index, an index at or
   * past getRowCount, or any index after removeAll.
   */
  private MatrixSegment findSegment(int aRowIndex) {
    if (lastSegment != null && lastSegment.startIndex <= aRowIndex &&
        lastSegment.startIndex + lastSegment.indexCount > aRowIndex) {
      return lastSegment;
    }

    for (int i = 0; i < segments.size(); i++) {
      MatrixSegment info = (MatrixSegment) segments.get(i);
      if (info.startIndex <= aRowIndex &&
          info.startIndex + info.indexCount > aRowIndex) {
        lastSegment = info;
        return lastSegment;
      }
    }
    return null;
  }

  /**
   * Offsets run down each column first: with the 2x5 view starting at row 12, row 15 gives offset
   * 3, column 3 / 5 = 0 and row 3 % 5 = 3.
   */
  private int getColumnIndex(MatrixSegment aInfo, int aRowIndex) {
    int index = aRowIndex - aInfo.startIndex;
    return index / aInfo.matrixView.getRowCount();
  }

  private int getRowIndex(MatrixSegment aInfo, int aRowIndex) {
    int index = aRowIndex - aInfo.startIndex;
    return index % aInfo.matrixView.getRowCount();
  }


  private static class MatrixSegment {
    private ILcdReferencedMatrixView matrixView;
    private int startIndex;
    private int indexCount;

    public MatrixSegment(ILcdReferencedMatrixView aMatrixView, int aStartIndex, int aIndexCount) {
      matrixView = aMatrixView;
      startIndex = aStartIndex;
      indexCount = aIndexCount;
    }

  }
}
