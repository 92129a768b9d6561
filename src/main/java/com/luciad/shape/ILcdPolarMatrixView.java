package com.luciad.shape;

/**
 * Interface for a polar-based matrix.
 **/
public interface ILcdPolarMatrixView extends ILcdMatrixView {

  /**
   * Returns the value at a given azimuth and radius.
   * @param aAzimuth The azimuth of the matrix cell to retrieve.
   * @param aRadius The radius of the matrix cell to retrieve.
   * @return The value at the given azimuth and radius.
   */
  public double getValue(double aAzimuth, double aRadius);

  /**
   * Gets the X of the associated point at the given azimuth and radius.
   * @param aAzimuth The azimuth.
   * @param aRadius The radius.
   * @return The X at the given azimuth and radius.
   */
  public double retrieveAssociatedPointX(double aAzimuth, double aRadius);

  /**
   * Gets the Y of the associated point at the given azimuth and radius.
   * @param aAzimuth The azimuth.
   * @param aRadius The radius.
   * @return The Y at the given azimuth and radius.
   */
  public double retrieveAssociatedPointY(double aAzimuth, double aRadius);

  /**
   * Returns the column in the matrix for the given azimuth.
   *   @param aAzimuth The azimuth used for the conversion.
   *   @return The column in the matrix for the given azimuth.
   */
  public int getColumn(double aAzimuth);
  
  /**
   * Returns the row in the matrix for the given radius.
   *   @param aRadius The radius used for the conversion.
   *   @return The row in the matrix for the given radius.
   */
  public int getRow(double aRadius);

  /**
   * Returns the azimuth for the given column.
   * @param aColumn The column in the matrix.
   * @return The azimuth of the given column.
   */
  public double getAzimuth(int aColumn);

  /**
   * Returns the radius for the given row.
   * @param aRow The row in the matrix.
   * @return The radius of the given row.
   */
  public double getRadius(int aRow);

}
