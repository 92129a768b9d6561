/*
 * Mutable tile address of level, column and row with value equality and a lazily cached hash.
 * contains tests quadtree ancestry: the ancestor delta levels up has the column and row shifted
 * right by delta.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.util.Copyable;

/**
 * Level, column and row of a tile.
 */
public class TileIndex3 implements Copyable {

  private int level;
  private long column;
  private long row;
  /**
   * -1 means not yet computed; a hash that really is -1 is recomputed on every call.
   */
  private int cachedHashCode = -1;

  public TileIndex3() {
  }

  public TileIndex3( int aLevel, long aColumn, long aRow ) {
    level = aLevel;
    column = aColumn;
    row = aRow;
  }

  public final void setCoordinates( int aLevel, long aColumn, long aRow ) {
    level = aLevel;
    column = aColumn;
    row = aRow;
    // Reset because the coordinates the cached hash was built from have changed.
    cachedHashCode = -1;
  }

  @Override
  public boolean equals( Object obj ) {
    if ( this == obj ) {
      return true;
    }
    if ( !( obj instanceof TileIndex3 ) ) {
      return false;
    }
    TileIndex3 other = (TileIndex3) obj;
    if ( level != other.level ) {
      return false;
    }
    if ( column != other.column ) {
      return false;
    }
    if ( row != other.row ) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    if ( cachedHashCode == -1 ) {
      cachedHashCode = computeHashCode();
    }
    return cachedHashCode;
  }

  private int computeHashCode() {
    int result = level;
    // Folds each long to an int the way Long.hashCode does; level 1, column 2, row 3 gives 31*1+2
    // = 33, then 31*33+3 = 1026.
    result = 31 * result + (int) ( column ^ ( column >>> 32 ) );
    result = 31 * result + (int) ( row ^ ( row >>> 32 ) );
    return result;
  }

  @Override
  public String toString() {
    return "L" + level + " [" + column + "," + row + "]";
  }

  public TileIndex3 copy() {
    return new TileIndex3( level, column, row );
  }

  public final int getLevel() {
    return level;
  }

  public final long getColumn() {
    return column;
  }

  public final long getRow() {
    return row;
  }

  public final boolean contains( TileIndex3 aOther ) {
    int delta = aOther.getLevel() - level;
    // True only for strictly deeper tiles: this L2 [1,3] contains L4 [5,13] since 5>>2 = 1 and
    // 13>>2 = 3, while a tile at the same level gives false.
    return delta > 0 && aOther.getColumn() >> delta == column && aOther.getRow() >> delta == row;
  }

  public final boolean isContainedIn( TileIndex3 aOther ) {
    return aOther.contains( this );
  }

  public TileIndex3 duplicate() {
    return copy();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return duplicate();
  }
}
