/*
 * Supplies EGM84 geoid heights from one 30-arc-minute MGH/DAC grid file; lookup and interpolation
 * come from the inherited grid provider.
 */
package com.luciad.geodesy;

/**
 * Grid version of the EGM84 geoid model using 30' MGH/DAC grids.
 */
class Egm84GridModel extends AbstractGridHeightProvider {

  private static final String[] GRID_FILE_NAMES = {
      "geoid/EGM84/WW30MGH.DAC"
  };
  /**
   * 0.5 degrees matches the 30' grid spacing.
   */
  private static final double GRID_SPACING_LON = 0.5;
  private static final double GRID_SPACING_LAT = 0.5;

  protected Egm84GridModel() {
    super(GridFileSetFactory.create(
        GRID_FILE_NAMES,
        new MghDacGridDecoder(GRID_SPACING_LON, GRID_SPACING_LAT)
    ));
  }

  @Override
  public String getName() {
    return "EGM84 (Grid)";
  }
}
