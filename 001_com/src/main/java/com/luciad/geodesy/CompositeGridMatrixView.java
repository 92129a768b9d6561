package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdLonLatCoord;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link com.luciad.geodesy.GridMatrixView} that is composed of several
 * other ILcdGridMatrixView.<br>
 */
class CompositeGridMatrixView implements GridMatrixView {

  private int rowCount;
  private int columnCount;
  private double originX;
  private double originY;
  private double stepX;
  private double stepY;
  private boolean global;
  private ILcdBounds fBounds = null;

  private List<GridMatrixView> views = new ArrayList<GridMatrixView>();

  /* Derived information about layout of matrix views */
  private int[] colBounds = null;
  /**
   * As in colBounds, entries 2i and 2i+1 hold view i's inclusive start index and exclusive end
   * index in the composite grid.
   */
  private int[] rowBounds = null;

  public CompositeGridMatrixView() {
  }

  /**
   * The whole layout is rebuilt on every add, so the composite is consistent after each call.
   */
  public void addView( GridMatrixView aGridMatrixView ) {
    views.add( aGridMatrixView );
    computeLayout();
  }

  public double getValue( int aColumnIndex, int aRowIndex ) {
    GridMatrixView matrixView = null;
    int x_index = -1;
    int y_index = -1;
    // Find the matrix view that has the value for this (col, row).
    for ( int i = 0; i < views.size(); i++ ) {
      int i_2 = i * 2;
      if ( colBounds[ i_2 ] <= aColumnIndex && aColumnIndex < colBounds[ i_2 + 1 ] &&
           rowBounds[ i_2 ] <= aRowIndex && aRowIndex < rowBounds[ i_2 + 1 ]
          ) {
        matrixView = views.get( i );
        x_index = aColumnIndex - colBounds[ i_2 ];
        y_index = aRowIndex - rowBounds[ i_2 ];
        break;
      }
    }
    // Both indexes are always set together, so this tests that the first pass found no view.
    if ( x_index == -1 && y_index == -1 ) {
      // We may be on the border of a matrix view, borders are excluded in the test above.
      // As a fallback, we check borders to find if the given index was on a border between two matrix views.
      // If so, then take one of these two matrix views.
      for ( int i = 0; i < views.size(); i++ ) {
        int i_2 = i * 2;
        // This matches an index equal to a view's exclusive end on one axis, with the other index
        // inside that view's range.
        if ( ( ( colBounds[ i_2 + 1 ] == aColumnIndex &&
                 rowBounds[ i_2 ] <= aRowIndex && aRowIndex < rowBounds[ i_2 + 1 ] ) ||
               ( rowBounds[ i_2 + 1 ] == aRowIndex &&
                 colBounds[ i_2 ] <= aColumnIndex && aColumnIndex < colBounds[ i_2 + 1 ] ) )
            ) {
          // Found a matrix view that has the value for this (x, y).
          matrixView = views.get( i );
          x_index = aColumnIndex - colBounds[ i_2 ];
          y_index = aRowIndex - rowBounds[ i_2 ];
          break;
        }
      }
    }
    // An index that no view covers yields NaN. This includes every index when no views were added.
    return matrixView != null ? matrixView.getValue( x_index, y_index ) : Double.NaN;
  }

  public double retrieveAssociatedPointX( int aColumnIndex, int aRowIndex ) {
    return TLcdLonLatCoord.normalizeLon( originX + aColumnIndex * stepX );
  }

  public double retrieveAssociatedPointY( int aColumnIndex, int aRowIndex ) {
    return TLcdLonLatCoord.normalizeLat( originY + aRowIndex * stepY );
  }

  public double getOriginX() {
    return originX;
  }

  public double getOriginY() {
    return originY;
  }

  public double getStepX() {
    return stepX;
  }

  public double getStepY() {
    return stepY;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public int getRowCount() {
    return rowCount;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public boolean isGlobal() {
    return global;
  }

  /**
   * Initializes the layout of this matrix view, composed of several matrix views. This method is called every time a new
   * grid file is added.
   */
  private void computeLayout() {
    // Steps and the global flag come only from the first view.
    GridMatrixView matrixView = views.get( 0 );
    stepX = matrixView.getStepX();
    stepY = matrixView.getStepY();
    global = matrixView.isGlobal();
    // Retrieve the union (or maximum) bounds of all matrix views.
    ILcd2DEditableBounds bounds = matrixView.getBounds().cloneAs2DEditableBounds();
    for ( int i = 1; i < views.size(); i++ ) {
      matrixView = views.get( i );
      bounds.setTo2DUnion( matrixView.getBounds() );
    }
    fBounds = bounds;
    originX = bounds.getLocation().getX();
    originY = bounds.getLocation().getY();
    // Compute bounds dimensions.
    int tmp_col_count = (int) Math.round( fBounds.getWidth() / stepX );
    int tmp_row_count = (int) Math.round( fBounds.getHeight() / stepY );
    // Only non-global grids add a closing edge column, while rows always get one.
    columnCount = tmp_col_count + ( global ? 0 : 1 );
    rowCount = tmp_row_count + 1;

    // Store in which (col, row) range each matrix view provides values for this matrix view.
    colBounds = new int[ views.size() * 2 ];
    rowBounds = new int[ views.size() * 2 ];
    for ( int i = 0; i < views.size(); i++ ) {
      matrixView = views.get( i );
      // lon_in_bounds is negative for a view west of the union origin across the antimeridian; the
      // loop adds 360 so that start indexes stay non-negative.
      double lon_in_bounds = matrixView.getOriginX() - originX;
      double lat_in_bounds = matrixView.getOriginY() - originY;
      // We need to use positive values for longitude.
      while ( lon_in_bounds < 0 ) {
        lon_in_bounds += 360;
      }
      // Example: with stepX 0.25, a view 10° east of the union origin starts at column 40, and
      // with 200 columns it ends at 240.
      colBounds[ 2 * i ] = (int) Math.round( lon_in_bounds / stepX );
      rowBounds[ 2 * i ] = (int) Math.round( lat_in_bounds / stepY );
      colBounds[ 2 * i + 1 ] = colBounds[ 2 * i ] + matrixView.getColumnCount();
      rowBounds[ 2 * i + 1 ] = rowBounds[ 2 * i ] + matrixView.getRowCount();
    }
  }
}
