package com.luciad.geodesy;

/**
 * This height provider implements the RH2000 height system using the SWEN08_RH2000 model
 */
class Rh2000HeightProvider extends AbstractGridHeightProvider {
  private static final String[] geoidFiles = new String[]{"geoid/KTH08/SWEN08_RH2000.txt"};

  /**
   * The grid is built in the constructor, once for every new instance.
   */
  protected Rh2000HeightProvider() {
    super(GeoidGridLoader.createGrid(geoidFiles, new TextGridDecoder()));
  }

  @Override
  public String getName() {
    return "RH2000";
  }

}
