package com.luciad.view.map.grid;

/**
 * Represents the location of an object in a {@link MultilevelGrid}.
 * <p>
 * An instance of this class contains a list of the cells that an object belongs to in
 * a multilevel grid.
 * <p>
 * A cell of an object is identified by the level, the row and the
 * column within the associated {@link MultilevelGrid}.
 * </p>
 */
public interface GridCoordinate {

  /**
   * Returns the number of levels defined by this grid coordinate.
   *
   * @return the number of levels defined by this grid coordinate
   */
  int getLevels();

  /**
   * Returns the cell index for a given dimension and level.
   * The level should be larger or equal to zero and smaller
   * than {@link #getLevels()}.
   *
   * @param aLevel     the level for which a cell is requested
   * @param aDimension the dimension
   * @return the cell index.
   */
  int getCell(int aLevel, int aDimension);

  /**
   * Returns a writable version of this instance.
   * <p>
   * The contents of the resulting writable object will be initialized to that of this object.
   *
   * @return a writable GridCoordinate instance.
   */
  MutableGridCoordinate copyAsEditable();

}
