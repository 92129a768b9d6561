/*
 * Provides the AHD geoid, whose heights come from one AUSGeoid98 binary grid decoded by
 * AusGeoid98Reader.
 */
package com.luciad.geodesy;

class AhdGeoid extends GeoidGridBase {

  private static final String[] AHD_FILES = {
      "geoid/AUSGeoid98/AUSGEOID98.bin"
  };

  public AhdGeoid() {
    super(GeoidGridFile.ofFiles(AHD_FILES, new AusGeoid98Reader()));
  }

  @Override
  public String getName() {
    return "AHD";
  }

}
