/*
 * Presents several geoid grid views as one lattice whose bounds are the union of theirs, with cell
 * size and global flag taken from the first view added. Each addView recomputes the layout,
 * storing for every view the half-open column and row range it covers in the combined lattice.
 * getValue maps a combined index to the first view whose range holds it and passes on the local
 * index; it returns NaN when no view matches. Point positions come from the combined origin and
 * cell size, not from the underlying views.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdLonLatCoord;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Wrapper around a list of <code>GeoidGridMatrixView</code>s, which can be considered a single unit.</p>
 */
class CompositeGridMatrixView implements GeoidGridMatrixView {

  private int rowCount;
  private int columnCount;
  private double originX;
  private double originY;
  private double cellWidth;
  private double cellHeight;
  private boolean global;
  private ILcdBounds fBounds = null;
  /**
   * Order matters: the first view fixes cell size and global flag, and getValue prefers earlier
   * views where ranges overlap.
   */
  private List<GeoidGridMatrixView> views = new ArrayList<GeoidGridMatrixView>();

  // Start and end index of each view, stored as pairs.
  private int[] viewColumnRanges = null;
  /**
   * Same layout as viewColumnRanges: entries 2i and 2i+1 are the first row and one past the last
   * row of view i.
   */
  private int[] viewRowRanges = null;

  public CompositeGridMatrixView() {
  }

  /**
   * Add an underlying matrix view to the collection.
   *
   * @param aGridMatrixView an underlying grid matrix view
   */
  public void addView(GeoidGridMatrixView aGridMatrixView) {
    views.add(aGridMatrixView);
    computeLayout();
  }

  // Implementations for ILcdMatrixView.

  @Override
  public double getValue(int aColumnIndex, int aRowIndex) {
    GeoidGridMatrixView matrixView = null;
    int x_index = -1;
    int y_index = -1;
    // hit the inside of a region
    for (int i = 0; i < views.size(); i++) {
      int i_2 = i * 2;
      // Both ranges are half-open, so an index equal to a range's end does not match in this pass.
      if ((viewColumnRanges[i_2] <= aColumnIndex && aColumnIndex < viewColumnRanges[i_2 + 1]) && (viewRowRanges[i_2] <= aRowIndex && aRowIndex < viewRowRanges[i_2 + 1])) {
        matrixView = views.get(i);
        x_index = aColumnIndex - viewColumnRanges[i_2];
        y_index = aRowIndex - viewRowRanges[i_2];
        break;
      }
    }
    // The two indices are set together, so this runs only when the first pass found no view.
    if (x_index == -1 && y_index == -1) {
      // hit the right or upper edge of a region
      for (int i = 0; i < views.size(); i++) {
        int i_2 = i * 2;
        // Accepts an index lying exactly on a view's end column (with the row inside its range) or
        // on its end row (with the column inside), and passes on a local index equal to that
        // view's count along that axis.
        if ((viewColumnRanges[i_2 + 1] == aColumnIndex && viewRowRanges[i_2] <= aRowIndex && aRowIndex < viewRowRanges[i_2 + 1]) || (viewRowRanges[i_2 + 1] == aRowIndex && viewColumnRanges[i_2] <= aColumnIndex && aColumnIndex < viewColumnRanges[i_2 + 1])) {
          matrixView = views.get(i);
          x_index = aColumnIndex - viewColumnRanges[i_2];
          y_index = aRowIndex - viewRowRanges[i_2];
          break;
        }
      }
    }
    return matrixView != null ? matrixView.getValue(x_index, y_index) : Double.NaN;
  }

  @Override
  public double retrieveAssociatedPointX(int aColumnIndex, int aRowIndex) {
    // Example: origin 170, cell width 0.25 and column 60 give 185, which normalizeLon wraps to
    // -175.
    return TLcdLonLatCoord.normalizeLon(originX + aColumnIndex * cellWidth);
  }

  @Override
  public double retrieveAssociatedPointY(int aColumnIndex, int aRowIndex) {
    return TLcdLonLatCoord.normalizeLat(originY + aRowIndex * cellHeight);
  }


  // Implementations for GeoidGridMatrixView.


  @Override
  public double getOriginX() {
    return originX;
  }

  @Override
  public double getOriginY() {
    return originY;
  }

  @Override
  public double getCellWidth() {
    return cellWidth;
  }

  @Override
  public double getCellHeight() {
    return cellHeight;
  }

  @Override
  public int getColumnCount() {
    return columnCount;
  }

  @Override
  public int getRowCount() {
    return rowCount;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public boolean isGlobal() {
    return global;
  }

  // Helper methods

  /**
   * Compute the new layout of the composite view.
   */
  private void computeLayout() {
    // Called after every add, so the whole layout is rebuilt from scratch each time; the list is
    // never empty here because addView adds the view before calling this.
    GeoidGridMatrixView matrixView = views.get(0);
    cellWidth = matrixView.getCellWidth();
    cellHeight = matrixView.getCellHeight();
    global = matrixView.isGlobal();

    ILcd2DEditableBounds bounds = matrixView.getBounds().cloneAs2DEditableBounds();

    for (int i = 1; i < views.size(); i++) {
      matrixView = views.get(i);
      bounds.setTo2DUnion(matrixView.getBounds());
    }

    fBounds = bounds;
    originX = bounds.getLocation().getX();
    originY = bounds.getLocation().getY();
    int tmp_col_count = (int) Math.round(fBounds.getWidth() / cellWidth);
    int tmp_row_count = (int) Math.round(fBounds.getHeight() / cellHeight);
    // Example: union width 10 and cell width 0.25 give 40 intervals, so 41 columns for a
    // non-global grid and 40 for a global one; rows always get the extra one.
    columnCount = tmp_col_count + (global ? 0 : 1);
    rowCount = tmp_row_count + 1;

    viewColumnRanges = new int[views.size() * 2];
    viewRowRanges = new int[views.size() * 2];
    for (int i = 0; i < views.size(); i++) {
      matrixView = views.get(i);
      double lon_in_bounds = matrixView.getOriginX() - originX;
      double lat_in_bounds = matrixView.getOriginY() - originY;
      // Offsets are made non-negative by adding 360, so a view that lies west of the union origin
      // across the antimeridian still gets a non-negative start column; e.g. -5 becomes 355, which
      // is column 1420 at a cell width of 0.25.
      while (lon_in_bounds < 0) {
        lon_in_bounds += 360;
      }
      viewColumnRanges[2 * i] = (int) Math.round(lon_in_bounds / cellWidth);
      viewRowRanges[2 * i] = (int) Math.round(lat_in_bounds / cellHeight);
      // End entries are the start plus the view's own count, giving the half-open ranges that
      // getValue tests.
      viewColumnRanges[2 * i + 1] = viewColumnRanges[2 * i] + matrixView.getColumnCount();
      viewRowRanges[2 * i + 1] = viewRowRanges[2 * i] + matrixView.getRowCount();
    }
  }

}
