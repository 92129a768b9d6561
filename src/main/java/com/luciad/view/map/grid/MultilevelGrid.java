package com.luciad.view.map.grid;

import com.luciad.shape.ILcdBounded;

/**
 * <P> Interface describing the attributes of a 2D, multi-level grid. </P>
 *
 * @see GridCoordinate
 */
public interface MultilevelGrid extends ILcdBounded {

  /**
   * Grid mode identifier.
   */
  int MODE_ENCLOSED = 0;

  /**
   * Grid mode identifier.
   */
  int MODE_OVERLAPPING = 1;


  // Implementation of grid levels
  // =============================

  /**
   * The number of grid levels defined on this grid.
   * Level indexes run from 0 to <code>getLevelCount()-1</code>
   *
   * @return the number of levels
   */
  int getLevelCount();

  /**
   * Returns the number of divisions of a level along a dimension.
   *
   * @param aLevelIndex the level index
   * @param aDimension  the dimension
   * @return the number of cells along <code>aDimension</code> at the level specified by <code>aLevelIndex</code>
   */
  int getDivisions(int aLevelIndex, int aDimension);


  /**
   * Creates a new writable GridCoordinate instance for the coordinate of an
   * object in this grid. The cell and level values of the returned object
   * are initialized at 0.
   *
   * @return a new MutableGridCoordinate instance
   */
  default MutableGridCoordinate newCoordinate() {
    // The capacity is getLevelCount(), but the coordinate starts with 0 levels and all cells 0.
    // Callers must call setLevels before the cells are read as a location in this grid.
    return new DefaultGridCoordinate(this.getLevelCount());
  }
}
