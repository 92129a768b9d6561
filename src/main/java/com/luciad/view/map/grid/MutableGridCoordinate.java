package com.luciad.view.map.grid;

/**
 * Writable version of {@link GridCoordinate GridCoordinate}.
 */
public interface MutableGridCoordinate extends GridCoordinate {

  /**
   * Sets the cell index for a given level and the given dimension. The level should be larger
   * or equal to zero and smaller than or equal to {@link #getLevels()}.
   *
   * @param aLevel     the level for which the cell is specified.
   * @param aDimension the dimension
   * @param aCellIndex the cell index
   */
  void setCell(int aLevel, int aDimension, int aCellIndex);


  /**
   * Sets the number of levels. This value can be larger (then the
   * current number of levels) than defined for the corresponding
   * <code>MultilevelGrid</code>.
   *
   * @param aLevels the number of grid levels.. The level range should be larger than zero.
   */
  void setLevels(int aLevels);
}
