package com.luciad.geodesy;

class Egm84Grid extends GeoidGridBase {

  // input definition
  private static final String[] SOURCE_FILES = {"geoid/EGM84/WW30MGH.DAC"};

  // grid definition
  private static final double GRID_ORIGIN_LON = 0.5;
  private static final double GRID_ORIGIN_LAT = 0.5;

  /**
   * Reading and interpolation come from GeoidGridBase; this class supplies only the source file
   * and a tile origin of 0.5, 0.5.
   */
  protected Egm84Grid() {
    super(GeoidGridFile.ofFiles(SOURCE_FILES, new Tile(GRID_ORIGIN_LON, GRID_ORIGIN_LAT)));
  }

  /**
   * Returns "EGM84 (Grid)" to indicate the model being used.
   *
   * @return "EGM84 (Grid)"
   */
  @Override
  public String getName() {
    return "EGM84 (Grid)";
  }
}
