package com.luciad.geodesy;

class GridHeightMatrix {

  /**
   * Highest possible value for a float value to represent a NODATA value
   */
  private static final float MAX_NODATA_FLOAT = 3.4028235E38f;

  //internal 2D data array
  private float[][] data;

  /**
   * Constructs a new GridHeightMatrix from the given 2D float array.
   *
   * @param aData the data.
   */
  public GridHeightMatrix(float[][] aData) {
    // The array is stored as given, not copied; getData returns this same array.
    this.data = aData;
  }

  /**
   * Returns the internal data matrix.
   *
   * @return the matrix
   */
  public float[][] getData() {
    return data;
  }

  /**
   * Returns the no data value in floats.
   *
   * @return the NoDataValue
   */
  public float getNoDataValue(){
    // Equal to Float.MAX_VALUE; callers compare cells against it exactly.
    return MAX_NODATA_FLOAT;
  }
}
