package com.luciad.shape;

/**
 * This class represents grid data. Grid is given as data values associated
 * with points on a grid.
 */
public interface Grid {
  /**
   * Gets value at grid position {column, row}.
   * The data value is associated with a point, see
   * {@link Grid#retrieveAssociatedPointX(int, int)}
   * and {@link Grid#retrieveAssociatedPointY(int, int)}.
   *
   * @param aColumn Column.
   * @param aRow    Row.
   */
  public double getValue(int aColumn, int aRow);

  /**
   * Retrieves X coordinate associated with {aColumn, aRow}.
   *
   * @param aColumn Column.
   * @param aRow    Row.
   */
  public double retrieveAssociatedPointX(int aColumn, int aRow);

  /**
   * Retrieves Y coordinate associated with {aColumn, aRow}.
   *
   * @param aColumn Column.
   * @param aRow    Row.
   */
  public double retrieveAssociatedPointY(int aColumn, int aRow);

  /**
   * Gets column count.
   * @return number of columns.
   */
  public int getColumnCount();

  /**
   * Gets row count.
   * @return number of rows.
   */
  public int getRowCount();
}
