/*
 * Joins several geoid grids of equal spacing into one grid over the union of their bounds. Each
 * addGrid recomputes the layout: the first grid supplies the spacing and wrapping, and each grid
 * gets a column and row range in the combined index space. getValue finds the grid whose range
 * holds the requested node and forwards local indices. If none holds it, it falls back to a grid
 * whose end edge touches the node.
 */
package com.luciad.geodesy;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.List;

class CompositeGeoidGrid implements GeoidGrid {

  private int rowCount;
  private int columnCount;
  private double originX;
  private double originY;
  private double deltaX;
  private double deltaY;
  private boolean periodic;

  private ILcdBounds fBounds = null;

  private List<GeoidGrid> grids = new ArrayList<>();

  /**
   * For grid i, entry 2i is its first combined index (inclusive) and 2i+1 its end (exclusive);
   * null until the first addGrid.
   */
  private int[] gridStartX = null;
  private int[] gridStartY = null;

  public CompositeGeoidGrid() {

  }

  public void addGrid(GeoidGrid aReader) {
    grids.add(aReader);
    computeLayout();
  }

  @Override
  public double getValue(int column, int row) {
    GeoidGrid gridToUse = null;
    int x = -1;
    int y = -1;
    for (int i = 0; i < grids.size(); i++) {
      if (gridStartX[i * 2] <= column && column < gridStartX[i * 2 + 1]) {
        if (gridStartY[i * 2] <= row && row < gridStartY[i * 2 + 1]) {
          gridToUse = grids.get(i);
          x = column - gridStartX[i * 2];
          y = row - gridStartY[i * 2];
          break;
        }
      }
    }
    // Nodes on the closing column or row, one past a grid's range (such as the extra last column),
    // are served by the grid that ends there, which is asked for its index equal to its own count.
    if (x == -1 && y == -1) {
      // A value may exist on the border of the composite reader,
      // so check if it has an exact value that lies on the edges of the
      // constituent readers.
      for (int i = 0; i < grids.size(); i++) {
        boolean xSameCol = gridStartX[i * 2 + 1] == column;
        boolean xValOk = gridStartY[i * 2] <= row && row < gridStartY[i * 2 + 1];
        boolean yValOk = gridStartY[i * 2 + 1] == row;
        boolean yCol = gridStartX[i * 2] <= column && column < gridStartX[i * 2 + 1];
        if (xSameCol && xValOk || yValOk && yCol) {
          gridToUse = grids.get(i);
          x = column - gridStartX[i * 2];
          y = row - gridStartY[i * 2];
          break;
        }
      }
    }
    // NaN for nodes no grid covers, and for every node before any grid is added.
    return gridToUse != null ? gridToUse.getValue(x, y) : Double.NaN;
  }

  @Override
  public double retrieveAssociatedPointX(int column, int row) {
    return TLcdLonLatCoord.normalizeLon(originX + column * deltaX);
  }

  @Override
  public double retrieveAssociatedPointY(int column, int row) {
    return TLcdLonLatCoord.normalizeLat(originY + row * deltaY);
  }

  @Override
  public double getOriginLongitude() {
    return originX;
  }

  @Override
  public double getOriginLatitude() {
    return originY;
  }

  @Override
  public double getDeltaLongitude() {
    return deltaX;
  }

  @Override
  public double getDeltaLatitude() {
    return deltaY;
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
  public boolean isWrapping() {
    return periodic;
  }

  private void computeLayout() {
    // Only addGrid calls this, so the list holds at least one grid here.
    GeoidGrid first = grids.get(0);
    deltaX = first.getDeltaLongitude();
    deltaY = first.getDeltaLatitude();
    periodic = first.isWrapping();

    ILcd2DEditableBounds bounds = first.getBounds().cloneAs2DEditableBounds();
    // Size of the first grid, used to count how many grids fit in the union
    double oneWidth = bounds.getWidth();
    double oneHeight = bounds.getHeight();

    for (int i = 1; i < grids.size(); i++) {
      GeoidGrid grid = grids.get(i);
      bounds.setTo2DUnion(grid.getBounds());
    }
    fBounds = bounds;

    originX = bounds.getLocation().getX();
    originY = bounds.getLocation().getY();
    // Counts how many first-grid sizes fit in the union, e.g. two 10-degree grids side by side
    // give a 20-degree union and totalGridsX 2.
    int totalGridsX = (int) Math.round(fBounds.getWidth() / oneWidth);
    int totalGridsY = (int) Math.round(fBounds.getHeight() / oneHeight);
    // Assuming all grids have same cell width and height.
    int rowsPerGrid = (int) Math.round(oneWidth / deltaX);
    int colsPerGrid = (int) Math.round(oneHeight / deltaY);
    // One more column unless the grid wraps around
    this.columnCount = (totalGridsX * rowsPerGrid) + (periodic ? 0 : 1);
    this.rowCount = (totalGridsY * colsPerGrid) + 1;

    gridStartX = new int[grids.size() * 2];
    gridStartY = new int[grids.size() * 2];
    for (int i = 0; i < grids.size(); i++) {
      GeoidGrid grid = grids.get(i);
      double startX = grid.getOriginLongitude() - originX;
      double startY = grid.getOriginLatitude() - originY;
      // Keeps offsets non-negative when a grid's origin lies west of the union origin, e.g. -10
      // becomes 350.
      while (startX < 0) {
        startX += 360;
      }
      // Rounding turns the degree offset into a node index despite floating-point error.
      gridStartX[i * 2] = (int) Math.round(startX / deltaX);
      gridStartY[i * 2] = (int) Math.round(startY / deltaY);
      gridStartX[i * 2 + 1] = gridStartX[(i * 2)] + grid.getColumnCount();
      gridStartY[i * 2 + 1] = gridStartY[(i * 2)] + grid.getRowCount();
    }
  }

}
