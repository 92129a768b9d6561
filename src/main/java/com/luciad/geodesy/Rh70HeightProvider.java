/*
 * Supplies heights named RH70 from one grid file, turned into a view by GeoidGridFactory with a
 * GridHeaderReader.
 */
package com.luciad.geodesy;

class Rh70HeightProvider extends AbstractGridHeightProvider {

  private static final String[] geoidFiles = {
      "geoid/KTH08/SWEN08_RH70.txt"
  };

  protected Rh70HeightProvider() {
    super(GeoidGridFactory.createView(geoidFiles, new GridHeaderReader()));
  }

  @Override
  public String getName() {
    return "RH70";
  }
}
