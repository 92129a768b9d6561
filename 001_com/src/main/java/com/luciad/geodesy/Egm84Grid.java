package com.luciad.geodesy;

/**
 * An EGM84 implementation that reads the undulation values from the WW30MGH.DAC grid file.
 */
class Egm84Grid
  extends AbstractGridHeightProvider {
  /**
   * The names of the grid files.
   */
  private static final String[] gridFiles = new String[]{"geoid/EGM84/WW30MGH.DAC"};

  /**
   * Construct the grid.
   */
  protected Egm84Grid() {
    // gridFiles is static and shared by all instances, so it must not be modified. Each
    // construction creates its own view over it.
    super(FileGridMatrixView.create(gridFiles, new MghGridDecoder(0.5, 0.5)));
  }

  /**
   * Returns the name of this height provider.
   *
   * @return the name of this height provider.
   */
  @Override
  public String getName() {
    return "EGM84 (Grid)";
  }
}
