package com.luciad.geodesy;

/**
 * Converter for Australian Height Datum (AHD) for Australia. This class converts
 * GPS ellipsoid-referenced heights to Australian Height Datum for Australia.<br>
 * Requires the AUSGeoid98 grid file.
 */
class AhdConverter extends AbstractGridHeightProvider {

  private static final String[] gridFiles = new String[]{
      "geoid/AUSGeoid98/AUSGEOID98.bin"
  };

  public AhdConverter() {
    // One file, so create returns a plain FileGridMatrixView; construction throws unless the file
    // carries the AUSGEOID98 tag.
    super( FileGridMatrixView.create( gridFiles, new AusGeoid98Decoder() ) );
  }

  public String getName() {
    return "AHD";
  }
}
