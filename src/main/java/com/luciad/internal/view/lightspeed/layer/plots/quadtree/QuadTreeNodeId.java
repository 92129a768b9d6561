/*
 * Identifies a quad-tree cell by level, row and column, and carries the cell's bounds in the tile
 * grid. Equality and hashing use only the three integers, so two ids for the same cell match
 * whatever their bounds. create derives the bounds from a tile grid, and isAncestorOf checks
 * ancestry by shifting the other id's row and column.
 */
package com.luciad.internal.view.lightspeed.layer.plots.quadtree;

import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

/**
* Id of the node, consisting of the level, the row and the column.
*/
public class QuadTreeNodeId implements ILcdBounded {

  /*
  Location of the node in the quad-tree
   */
  private final int level;
  private final int row;
  private final int column;

  /**
   * Not part of equals or hashCode.
   */
  private final TLinGridCellBounds bounds;

  public QuadTreeNodeId( int level, int row, int column, TLinGridCellBounds bounds ) {
    this.level = level;
    this.row = row;
    this.column = column;
    this.bounds = bounds;
  }

  public int getLevel() {
    return level;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }

  public TLinGridCellBounds getCellBounds() {
    return bounds;
  }

  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    QuadTreeNodeId that = (QuadTreeNodeId) o;
    if ( column != that.column ) return false;
    if ( level != that.level ) return false;
    if ( row != that.row ) return false;
    return true;
  }

  public int hashCode() {
    int result = level;
    result = 31 * result + row;
    result = 31 * result + column;
    return result;
  }

  public String toString() {
    return new StringBuilder( 30 )
        .append( level ).append(':')
        .append( row ).append( ',' )
        .append( column ).toString();
  }

  public static QuadTreeNodeId create( int level, int row, int column, TLinTileGrid tileGrid) {
    // The x extent comes from the column and the y extent from the row, both at this level of the
    // grid.
    TLinGridCellBounds bounds = new TLinGridCellBounds(
        tileGrid.getStartX( level, column ),
        tileGrid.getStartY( level, row ),
        tileGrid.getEndX( level, column ),
        tileGrid.getEndY( level, row ),
        tileGrid.isGeodetic()
    );
    return new QuadTreeNodeId( level, row, column, bounds );
  }

  public boolean isAncestorOf( QuadTreeNodeId maybeAncestorOf ) {
    int levelDelta = maybeAncestorOf.getLevel() - level;

    // The argument is tested as a descendant. Example: this 1:0,1 and argument 3:2,5 give
    // levelDelta 2, 2>>2=0 and 5>>2=1, so true. At an equal level the delta is 0, so an id is
    // never its own ancestor.
    return
        levelDelta > 0 &&
        (maybeAncestorOf.row >> levelDelta) == row &&
        (maybeAncestorOf.column >> levelDelta) == column;
  }

  @Override
  public ILcdBounds getBounds() {
    return getCellBounds();
  }
}
