package com.luciad.geodesy;

/**
 * This height provider implements the RH70 height system using the SWEN08_RH70 model
 */
class Rh70HeightProvider extends AbstractGridHeightProvider {
  private static final String[] geoidFiles = new String[]{"geoid/KTH08/SWEN08_RH70.txt"};

  /**
   * The grid is loaded in the constructor, once for each instance.
   */
  protected Rh70HeightProvider() {
    super(GeoidGridLoader.createGrid(geoidFiles, new TextGridDecoder()));
  }

  @Override
  public String getName() {
    return "RH70";
  }

}
