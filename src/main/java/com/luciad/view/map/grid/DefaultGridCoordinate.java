package com.luciad.view.map.grid;

/**
 * Default implementation of {@link MutableGridCoordinate}.
 */
public class DefaultGridCoordinate implements MutableGridCoordinate, Cloneable {
  /**
   * Number of levels for this grid coordinate representation
   */
  private int levels = 0;
  /**
   * Capacity of the current storage
   */
  private int capacity;
  /**
   * Number of dimensions
   */
  private int dimensions = 2;

  /**
   * Cell indices per level and dimension
   */
  private int itemsTable[][];

  /**
   * Initializes a grid coordinate instance with room for 5 levels.
   * The number of levels is 0.
   */
  public DefaultGridCoordinate() {
    this(5);
  }

  /**
   * Initializes a grid coordinate instance with a predefined number of reserved/allocated levels.
   * The number of levels is 0.
   *
   * @param aCapacity the number of levels to reserve
   */
  public DefaultGridCoordinate(int aCapacity) {
    // Capacity is storage only. The level count stays 0 until setLevels is called. A negative
    // capacity fails at array creation.
    capacity = aCapacity;

    itemsTable = new int[capacity][dimensions];
  }

  @Override
  public void setCell(int aLevel, int aDimension, int aCell) {
    // Writing beyond the capacity grows the table but leaves the level count unchanged.
    if (aLevel >= capacity) {
      ensureCapacity(aLevel);
    }
    itemsTable[aLevel][aDimension] = aCell;
  }

  /*
   * Reallocs to a new capacity
   */
  private void ensureCapacity(int aLevel) {
    // Grows to exactly aLevel+1 rows and copies the existing cells. New rows read as 0. For
    // example, capacity 5 and setCell(7, ...) gives 8 rows.
    int newCapacity = aLevel + 1;
    int[][] newTable = new int[newCapacity][2];
    for (int i = 0; i < capacity; i++) {
      for (int j = 0; j < dimensions; j++) {
        newTable[i][j] = itemsTable[i][j];
      }
    }
    itemsTable = newTable;
    capacity = newCapacity;
  }

  @Override
  public void setLevels(int aLevels) {
    // Shrinking keeps the stored cells, so raising the level count again brings back the old
    // values.
    if (aLevels > capacity) {
      ensureCapacity(aLevels);
    }
    levels = aLevels;
  }


  @Override
  public int getCell(int aLevel, int aDimension) {
    return itemsTable[aLevel][aDimension];
  }

  @Override
  public int getLevels() {
    return levels;
  }

  @Override
  public MutableGridCoordinate copyAsEditable() {
    try {
      Object clone = super.clone();
      DefaultGridCoordinate gcc = (DefaultGridCoordinate) clone;

      // Each row is copied so the returned coordinate shares no cell arrays with this one.
      // super.clone alone would share itemsTable.
      int[][] clonedItemsTable = new int[gcc.capacity][gcc.dimensions];
      for (int i = 0; i < gcc.capacity; i++) {
        for (int j = 0; j < gcc.dimensions; j++) {
          clonedItemsTable[i][j] = itemsTable[i][j];
        }
      }
      gcc.itemsTable = clonedItemsTable;
      return gcc;

    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone as editable not supported by " + this.getClass().getName());
    }
  }

  /**
   * Returns the information in this grid coordinate object as a string
   */
  @Override
  public String toString() {
    // Only dimensions 0 and 1 are printed for each level.
    String _str = "Multilevel grid coordinate: levels: [" + getLevels() + "]:";
    for (int l = 0; l < getLevels(); l++) {
      _str = _str + "[" + getCell(l, 0) + "," + getCell(l, 1) + "]";
    }
    return _str;
  }
}
