package com.luciad.view.map.multilevelgrid;

/**
 * Implementation of {@link ILcdMultilevelGridCoordinate} that can be used as a mutable coordinate.
 */
public class TLcdMultilevelGridCoordinate implements ILcdEditableMultilevelGridCoordinate, Cloneable {

  /**
   * levelCount is the number of levels that are reported, and levelCapacity is the number of rows
   * allocated; setCoordinate can write to rows beyond levelCount without changing it.
   */
  private int levelCount = 0;
  private int levelCapacity;
  private int axisCount = 2;   //x and y
  private int[][] coordinates;

  public TLcdMultilevelGridCoordinate() {
    this(5);
  }

  public TLcdMultilevelGridCoordinate(int pInitialLevelCount) {
    levelCapacity = pInitialLevelCount;
    coordinates = new int[levelCapacity][axisCount];
  }

  /**
   * Sets the coordinate on the given level and axis.
   * @param pLevel The level for which to set the coordinate.
   * @param pAxis The axis for which to set the coordinate.
   */
  @Override
  public void setCoordinate(int pLevel, int pAxis, int pCoordinate) {
    // Growth always goes to exactly pLevel + 1 rows, with no extra headroom.
    if (pLevel >= levelCapacity) {
      ensureLevelCapacity(pLevel);
    }
    coordinates[pLevel][pAxis] = pCoordinate;
  }

  private void ensureLevelCapacity(int pLevel) {
    int newLevelCount = pLevel +1;
    // New rows start at 0, and existing rows are copied over.
    int[][] newCoords = new int[newLevelCount][2]; //x and y

    for ( int i = 0; i < levelCapacity; i++ ) {
      for ( int axis = 0; axis < axisCount; axis++ ) {
        newCoords[i][axis] = coordinates[i][axis];   //copy the old low level coordinates
      }
    }
    coordinates = newCoords;
    levelCapacity = newLevelCount;
  }

  /**
   * Sets the number of levels for this coordinate.
   * @param pLevelCount The number of levels.
   */
  @Override
  public void setCoordinateLevelCount(int pLevelCount) {
    if (pLevelCount > levelCapacity) {
      // This allocates pLevelCount + 1 rows, one more than the level count needs.
      ensureLevelCapacity(pLevelCount);
    }
    // Lowering the count keeps the values stored in the higher rows.
    levelCount = pLevelCount;
  }

  @Override
  public int getCoordinate(int pLevel, int pAxis) {
    // Levels at or above the capacity throw ArrayIndexOutOfBoundsException; levels beyond
    // levelCount but within the capacity return stored or zero values.
    return coordinates[pLevel][pAxis];
  }

  @Override
  public int getCoordinateLevelCount() {
    return levelCount;
  }

  @Override
  public ILcdEditableMultilevelGridCoordinate cloneAsEditableMultilevelCoordinate() {
    try {
      // super.clone shares the array, so the rows are copied below to keep the clone and this
      // coordinate independent.
      TLcdMultilevelGridCoordinate clone = (TLcdMultilevelGridCoordinate) super.clone();

      int[][] newCoords = new int[clone.levelCapacity][clone.axisCount];

      for ( int i = 0; i < clone.levelCapacity; i++ ) {
        for ( int axis = 0; axis < clone.axisCount; axis++ ) {
          newCoords[i][axis] = coordinates[i][axis];   //copy the old low level coordinates
        }
      }

      clone.coordinates = newCoords;

      return clone;

    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone as editable not supported by " +
          getClass().getName() );
    }
  }

  @Override
  public String toString() {
    String result = "Multilevel grid coordinate: levels: [" + getCoordinateLevelCount() + "]:";
    for ( int i = 0; i < getCoordinateLevelCount(); i++ ) {
      result += "[" + getCoordinate(i, 0) + "," + getCoordinate(i, 1) + "]";
    }
    return result;
  }
}
