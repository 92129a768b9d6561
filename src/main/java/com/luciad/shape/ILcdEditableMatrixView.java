package com.luciad.shape;

/**
 * Interface for an editable matrix.
 */
public interface ILcdEditableMatrixView extends ILcdMatrixView {

  /**
   * Modifies the value at a given row and column.
   * @param aRow The row of the cell.
   * @param aColumn The column of the cell.
   * @param aValue The value of this cell.
   */
  public void setValue(int aRow, int aColumn, double aValue);

  /**
   * Sets the X of the point associated with this matrix at a given row and column.
   * @param aRow The row of the cell.
   * @param aColumn The column of the cell.
   * @param aWorldX The X to set.
   */
  public void setAssociatedPointX(int aRow, int aColumn, double aWorldX);

  /**
   * Sets the Y of the point associated with this matrix at a given row and column.
   * @param aRow The row of the cell.
   * @param aColumn The column of the cell.
   * @param aWorldY The Y to set.
   */
  public void setAssociatedPointY(int aRow, int aColumn, double aWorldY);

}
