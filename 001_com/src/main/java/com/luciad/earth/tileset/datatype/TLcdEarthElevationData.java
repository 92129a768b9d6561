package com.luciad.earth.tileset.datatype;

/**
 * Contains information about elevation data in a tile.
 * Each elevation point describes the elevation at a specific position in the tile.
 *
 *
 */
public class TLcdEarthElevationData extends TLcdEarthMultivaluedData {

  /**
   * Create an object that describes elevation data
   * @param aElevations the elevation values in the tile
   * @param aWidth the width of the tile
   * @param aHeight the height of the tile
   */
  public TLcdEarthElevationData(double[] aElevations, int aWidth, int aHeight) {
    // Passing null bounds records that this tile has no known lowest or highest elevation.
    super(aElevations, aWidth, aHeight, null, null);
  }

  /**
   * Create an object that describes elevation data
   * @param aElevations the elevation values in the tile
   * @param aWidth the width of the tile
   * @param aHeight the height of the tile
   * @param aMinElevation the minimum elevation in the tile
   * @param aMaxElevation the maximum elevation in the tile
   */
  public TLcdEarthElevationData(double[] aElevations, int aWidth, int aHeight, double aMinElevation, double aMaxElevation) {
    super(aElevations, aWidth, aHeight, aMinElevation, aMaxElevation);
  }

  /**
   * Returns all elevations in this tile.
   * @return all elevations in this tile
   */
  public double[] getElevations() {
    // Elevations are stored as parameter 0, so this returns the live array, not a copy.
    return super.getValues(0);
  }

  /**
   * Returns the elevation at location x,y
   * @param x x ordinate in the tile
   * @param y y ordinate in the tile
   * @return the elevation at (x,y)
   */
  public double getElevation(int x, int y) {
    // Reads row-major: index y * width + x, so (2,1) in a width-4 tile is element 6.
    return super.getValueAt(0, x, y);
  }

  @Override
  public int getParameterCount() {
    return super.getParameterCount();
  }
}
