/*
 * Supplies heights named RH2000 from one grid file, built into a view by GeoidGridFactory with a
 * GridHeaderReader.
 */
package com.luciad.geodesy;

class Rh2000HeightProvider extends AbstractGridHeightProvider {

  private static final String[] geoidFiles = {
      "geoid/KTH08/SWEN08_RH2000.txt"
  };

  protected Rh2000HeightProvider() {
    super(GeoidGridFactory.createView(geoidFiles, new GridHeaderReader()));
  }

  @Override
  public String getName() {
    return "RH2000";
  }
}
