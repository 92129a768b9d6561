package com.luciad.shape;

/**
 * Interface for an n-by-m matrix.
 */
public interface ILcdMatrixView {

  /**
   * Returns the value at a given row and column.
   * @param aRow The row of the matrix cell.
   * @param aColumn The column of the matrix cell.
   * @return The value of the cell in the given row and column.
   */
  public double getValue(int aRow, int aColumn);

  /**
   * Returns the X of the point associated with this matrix at a given row and column.
   * @param aRow The row of the matrix cell.
   * @param aColumn The column of the matrix cell.
   * @return The X at the given row and column.
   */
  public double retrieveAssociatedPointX(int aRow, int aColumn);

  /**
   * Returns the Y of the point associated with this matrix at a given row and column.
   * @param aRow The row of the matrix cell.
   * @param aColumn The column of the matrix cell.
   * @return The Y at the given row and column.
   */
  public double retrieveAssociatedPointY(int aRow, int aColumn);

  /**
   * Returns the number of columns of this matrix.
   * @return The number of columns of this matrix.
   */
  public int getColumnCount();

  /**
   * Returns the number of rows of this matrix.
   * @return The number of rows of this matrix.
   */
  public int getRowCount();
}
