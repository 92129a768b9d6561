/*
 * Provides the NAVD 88 to NGVD 29 conversion grid built from three ".94" VERTCON files, which
 * GeoidGridFile merges into one composite grid read by GeoGridReader.
 */
package com.luciad.geodesy;

class VertconNavd88Geoid extends GeoidGridBase {

  private static final String[] VERTCON_FILES = {
          "geoid/VERTCON/vertconw.94",
          "geoid/VERTCON/vertconc.94",
          "geoid/VERTCON/vertcone.94"
  };


  public VertconNavd88Geoid() {
    super(GeoidGridFile.ofFiles(VERTCON_FILES, new GeoGridReader(1000, 9999.0F, ".94")));
  }

  @Override
  public String getName() {
    return "NAVD 88 to NGVD 29 converter";
  }

}
