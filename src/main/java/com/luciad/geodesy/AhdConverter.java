/*
 * Height provider named "AHD" over one AUSGeoid98 grid file, read through an Ausgeoid98Decoder.
 */
package com.luciad.geodesy;

class AhdConverter extends AbstractGridHeightProvider {

  private static final String[] geoidFiles = new String[]{"geoid/AUSGeoid98/AUSGEOID98.bin"};

  public AhdConverter() {
    // With a single file, create returns a plain GridFileSetFactory rather than a composite view.
    super(GridFileSetFactory.create(geoidFiles, new Ausgeoid98Decoder()));
  }

  @Override
  public String getName() {
    return "AHD";
  }
}
