package com.luciad.shape;

/**
 * Interface for an editable polar-based matrix.
 **/
public interface ILcdEditablePolarMatrixView extends ILcdEditableMatrixView, ILcdPolarMatrixView {

  /**
   * Modifies the value at a given azimuth and radius.
   * @param aAzimuth The azimuth of the cell in the matrix.
   * @param aRadius The radius of the cell in the matrix.
   * @param aValue The value of this cell.
   */
  public void setValue(double aAzimuth, double aRadius, double aValue);

  /**
   * Sets the X of the point associated with the matrix at a given azimuth and radius.
   * @param aAzimuth The azimuth of the cell in the matrix.
   * @param aRadius The radius of the cell in the matrix.
   * @param aWorldX The X to set.
   */
  public void setAssociatedPointX(double aAzimuth, double aRadius, double aWorldX);

  /**
   * Sets the Y of the point associated with the matrix at a given azimuth and radius.
   * @param aAzimuth The azimuth of the cell in the matrix.
   * @param aRadius The radius of the cell in the matrix.
   * @param aWorldY The Y to set.
   */
  public void setAssociatedPointY(double aAzimuth, double aRadius, double aWorldY);

}
