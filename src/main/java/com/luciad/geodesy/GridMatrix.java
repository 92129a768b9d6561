package com.luciad.geodesy;

class GridMatrix {

  /**
   * Highest possible value for a short value to represent a NODATA value
   */
  private static final short NODATA_SHORT = 32767;

  //internal 2D data array
  private short[][] data;
  /**
   * Nothing here applies the factor; it travels with the shorts for their readers, e.g. 300 from
   * BynGridDecoder.
   */
  private double scaleFactor;

  /**
   * Constructs a new GridMatrix from the given 2D short array and scale factor.
   *
   * @param aData the data.
   * @param aShortFactor the  scale factor
   */
  public GridMatrix(short[][] aData, double aShortFactor) {
    // The array is stored as given, not copied.
    this.data = aData;
    this.scaleFactor = aShortFactor;
  }

  /**
   * Returns the internal data matrix.
   *
   * @return the matrix
   */
  public short[][] getData() {
    return data;
  }

  /**
   * Returns the data scale factor.
   *
   * @return the scaleFactor
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /**
   * Returns the no data value in shorts.
   *
   * @return the NoDataValue
   */
  public short getNoDataValue(){
    // Equal to Short.MAX_VALUE.
    return NODATA_SHORT;
  }
}
