package com.luciad.model.cluster;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.util.Collection;

/**
 * Cluster cell implementation.
 * This cell contains other cell(s), which may be leaf cells or nested grids.
 *
 * It is optimized for finding nearby points in an area around a given point.
 * */
class ClusterGrid implements ClusterCell {

  /*
   A cell whose largest side is not larger than this value is not split further.
   */
  private static final double splitCellSize = 10;

  /*
   The maximum number of elements allowed in one cell.
   If a cell needs to store more elements, it will create a sub-grid, recursively.
   */
  private static final int splitItemCount = 10;

  /*
   The maximum number of cells in one grid.
   */
  private static final int maxCellCount = 25;

  /*
   Below this number of cell groups, the grid has a single cell.
   */
  private static final int minItemCount = 10;

  private final int columnCount;
  private final int rowCount;
  private final ClusterCell cells[][];
  private final ILcdBounds bounds;
  private final double cellWidth;
  private final double cellHeight;
  private final int depth;

  /**
   * Initializes the cell, and add all given cell groups.
   *
   * @param aClusterGroups the cell groups from which this cluster cell will be initialized
   */
  public ClusterGrid( Collection<ClusterGroup> aClusterGroups ) {
    this.depth = 0;
    this.bounds = computeBounds( aClusterGroups );

    int maximumCellCount;
    int columns;
    int rows;

    // Cell count grows with group count, two cells per ten groups, capped at 25; e.g. 50 groups
    // give min(25, 10) = 10.
    maximumCellCount = Math.min( maxCellCount, 2 * aClusterGroups.size() / minItemCount );

    // Compute the number of cells in each direction.
    // The total number of cells should remain similar, depending on the bounds width/height ratio.
    if (aClusterGroups.size() < minItemCount) {
      // only one cell
      columns = 1;
      rows = 1;
    }
    else if (bounds.getHeight() < 1E-10) {
      // horizontal line
      columns = Math.max( 2, maximumCellCount );
      rows = 1;
    }
    else if (bounds.getWidth() < 1E-10) {
      // vertical line
      columns = 1;
      rows = Math.max( 2, maximumCellCount );
    }
    else {
      // Columns and rows keep the bounds' aspect ratio: for ratio 0.4 and 10 cells, sqrt(25) = 5
      // columns and ceil(5 * 0.4) = 2 rows. Both are at least 2.
      double heightWidthRatio = bounds.getHeight() / bounds.getWidth();
      double cellsPerSide = Math.sqrt( maximumCellCount / heightWidthRatio );
      columns = Math.max( 2, (int) Math.ceil( cellsPerSide ) );
      rows = Math.max( 2, (int) Math.ceil( cellsPerSide * heightWidthRatio ) );
    }

    this.cells = new ClusterCell[ columns ][ rows ];
    this.columnCount = columns;
    this.rowCount = rows;
    this.cellWidth = bounds.getWidth() / (double) columns;
    this.cellHeight = bounds.getHeight() / (double) rows;

    for (ClusterGroup clusterGroup : aClusterGroups) {
      add( clusterGroup );
    }
  }

  ClusterGrid( int aDepth, Collection<ClusterGroup> aGroups, ILcdBounds aBounds, int aColumnCount, int aRowCount ) {
    depth = aDepth;
    bounds = aBounds;
    columnCount = aColumnCount;
    rowCount = aRowCount;
    cellWidth = bounds.getWidth() / (double) columnCount;
    cellHeight = bounds.getHeight() / (double) rowCount;
    cells = new ClusterCell[ columnCount ][ rowCount ];
    for (ClusterGroup g : aGroups) {
      add( g );
    }
  }

  static ILcd2DEditableBounds computeBounds( Collection<ClusterGroup> aGroups ) {
    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    for (ClusterGroup group : aGroups) {
      bounds.setToIncludePoint2D( group.getCenter() );
    }
    // Add a margin so objects on the edge will be indexed correctly
    double marginX = bounds.getWidth() * 1E-5;
    double marginY = bounds.getHeight() * 1E-5;
    bounds.translate2D( -marginX, -marginY );
    bounds.setWidth( bounds.getWidth() + 2 * marginX );
    bounds.setHeight( bounds.getHeight() + 2 * marginY );
    return bounds;
  }

  @Override
  public void add( ClusterGroup aGroup ) {
    int columnIndex = columnIndex( aGroup.getCenter().getX() );
    int rowIndex = rowIndex( aGroup.getCenter().getY() );
    ClusterCell intersectingCell = cells[ columnIndex ][ rowIndex ];
    if (intersectingCell == null) {
      intersectingCell = new LeafCell();
      cells[ columnIndex ][ rowIndex ] = intersectingCell;
    }
    intersectingCell.add( aGroup );
    if (intersectingCell instanceof LeafCell) {
      double largestSide = Math.max( cellWidth, cellHeight );
      LeafCell leafCell = (LeafCell) intersectingCell;
      // A leaf is split only if it holds more than ten groups, its cell is over ten units wide and
      // the depth is below 10, which bounds recursion for coincident points.
      if (leafCell.size() > splitItemCount && largestSide > splitCellSize && depth < 10) {
        double x = bounds.getMinX() + columnIndex * cellWidth;
        double y = bounds.getMinY() + rowIndex * cellHeight;
        // The replacement grid covers exactly this cell's bounds, computed from its column and row
        // index.
        ClusterCell replacement = leafCell.subdivide( new TLcdXYBounds( x, y, cellWidth, cellHeight ), depth + 1 );
        cells[ columnIndex ][ rowIndex ] = replacement;
      }
    }
  }

  @Override
  public boolean remove( ClusterGroup aGroup ) {
    int columnIndex = columnIndex( aGroup.getCenter().getX() );
    int rowIndex = rowIndex( aGroup.getCenter().getY() );
    ClusterCell intersectingCell = cells[ columnIndex ][ rowIndex ];
    if (intersectingCell == null) {
      throw new IllegalArgumentException( "Cell should not be null" );
    }
    else if (intersectingCell.remove( aGroup )) {
      return true;
    }
    else {
      throw new IllegalArgumentException( "Cluster was not added to cell" );
    }
  }

  @Override
  public ClusterGroup findNearest( ClusterGroup aGroup, double aSearchRadius, double aMaxDistance, double[] aDistance ) {
    // Each hit shrinks the search radius and max squared distance through update, pruning later
    // cells.
    NearestSearch search = new NearestSearch( aSearchRadius, aMaxDistance, ( leaf, s ) -> {
      ClusterGroup other = leaf.findNearest( aGroup, s.getSearchRadius(), s.getMaxDistance(), s.distanceHolder );
      if (other != null) {
        s.update( other, s.distanceHolder[ 0 ] );
      }
    } );
    searchCells( aGroup, search );
    if (search.nearest != null) {
      aDistance[ 0 ] = search.nearestDistance;
      return search.nearest;
    }
    return null;
  }

  @Override
  public boolean hasNeighbourWithin( ClusterGroup aGroup, double aSearchRadius, double aMaxDistance ) {
    boolean[] result = { false }; // use array to have write access to the result
    searchCells( aGroup, new SpatialQuery( aSearchRadius, aMaxDistance, ( leaf, s ) -> {
      if (leaf.hasNeighbourWithin( aGroup, aSearchRadius, aMaxDistance )) {
        result[ 0 ] = true;
        s.stop();
      }
    } ) );
    return result[ 0 ];
  }

  /**
   * Searches for nearby cells, given the provided search parameters.
   *
   * @param aGroup the current cluster group
   * @param aQuery the cell nearest query
   */
  private void searchCells( ClusterGroup aGroup, SpatialQuery aQuery ) {
    ILcdPoint aCenter = aGroup.getCenter();
    double px = aCenter.getX();
    double py = aCenter.getY();
    int ix = columnIndex( px );
    int iy = rowIndex( py );
    // The cell holding the point is visited first, since it is most likely to give an early close
    // hit.
    if (ix >= 0 && ix <= columnCount - 1 && iy >= 0 && iy <= rowCount - 1) {
      // current position is valid. Start search here, then extend to sibling cells.
      visitCell( aGroup, aQuery, px, py, ix, iy, cells[ ix ][ iy ] );
      if (!aQuery.isActive()) {
        return;
      }
    }
    // search range around the given center, based on current search radius
    double searchRadius = aQuery.getSearchRadius();
    int rangeMinX = columnIndex( px - searchRadius );
    int rangeMinY = rowIndex( py - searchRadius );
    int rangeMaxX = columnIndex( px + searchRadius );
    int rangeMaxY = rowIndex( py + searchRadius );
    // clip to valid range, to avoid ArrayIndexOutOfBoundException
    int startX = Math.max( rangeMinX, 0 );
    int endX = Math.min( columnCount - 1, rangeMaxX );
    int startY = Math.max( rangeMinY, 0 );
    int endY = Math.min( rowCount - 1, rangeMaxY );
    // search all cells in the given neighbourhood range
    for (int x = startX; x <= endX; x++) {
      ClusterCell[] cellRow = cells[ x ];
      for (int y = startY; y <= endY; y++) {
        // The starting cell is skipped because it was already visited.
        if ((x != ix) || (y != iy)) {
          // skip cells that were already visited
          visitCell( aGroup, aQuery, px, py, x, y, cellRow[ y ] );
          if (!aQuery.isActive()) {
            return;
          }
        }
      }
    }
  }

  /**
   * Examines the given cell more in detail, and starts visiting it if it qualifies for the current search criteria.
   */
  private void visitCell( ClusterGroup aGroup, SpatialQuery aQuery, double px, double py, int ix, int iy, ClusterCell aCell ) {
    // getMaxDistance holds a squared distance and is compared with the squared cell distance.
    if (aCell != null && cellDistanceSquared( ix, iy, px, py ) < aQuery.getMaxDistance()) {
      if (aCell instanceof LeafCell) {
        // compute nearest element inside this cell
        aQuery.visit( (LeafCell) aCell );
      }
      else if (aCell instanceof ClusterGrid) {
        // keep searching the sub-cells
        ClusterGrid cellGroup = (ClusterGrid) aCell;
        cellGroup.searchCells( aGroup, aQuery );
      }
      else {
        throw new IllegalArgumentException( "Unknown cluster grid implementation: " + aCell );
      }
    }
  }

  /**
   * Computes the square distance between the given point and the closest point of the given cell.
   *
   * @param ix cell index in X direction
   * @param iy cell index in Y direction
   * @param px position X of the reference point
   * @param py position Y of the reference point
   * @return a square distance between px,py and the given cell
   */
  private double cellDistanceSquared( int ix, int iy, double px, double py ) {
    double cellX1 = bounds.getMinX() + ix * cellWidth;
    double cellY1 = bounds.getMinY() + iy * cellHeight;
    double cellX2 = cellX1 + cellWidth;
    double cellY2 = cellY1 + cellHeight;
    double dx;
    if (px < cellX1) {
      dx = cellX1 - px;
    }
    else if (px > cellX2) {
      dx = px - cellX2;
    }
    else {
      dx = 0.0;
    }
    double dy;
    if (py < cellY1) {
      dy = cellY1 - py;
    }
    else if (py > cellY2) {
      dy = py - cellY2;
    }
    else {
      dy = 0.0;
    }
    return dx * dx + dy * dy;
  }

  private int columnIndex( double aX ) {
    if (columnCount == 1) {
      return 0;
    }
    else {
      double px = aX - bounds.getLocation().getX();
      if (cellWidth < 1E-10) {
        return 0;
      }
      else {
        // Coordinates past the far edge clamp to the last index; points before the start give
        // negative indices, which callers clip.
        return Math.min( columnCount - 1, (int) (px / cellWidth) );
      }
    }
  }

  private int rowIndex( double aY ) {
    if (rowCount == 1) {
      return 0;
    }
    else {
      double py = aY - bounds.getLocation().getY();
      if (cellHeight < 1E-10) {
        return 0;
      }
      else {
        return Math.min( rowCount - 1, (int) (py / cellHeight) );
      }
    }
  }
}
