package com.luciad.geodesy;

/**
 * Converter for Canadian Geodetic Vertical Datum of 1928 (CGVD28) for Canada.
 * This class converts GPS ellipsoid-referenced heights to CGVD28 for Canada.
 */
class Cgvd28Converter extends AbstractGridHeightProvider {

  private static final String[] gridFiles = new String[]{
      // Grid file for Canada
      "geoid/CGG2000/CGG2000cdn.byn"
  };

  public Cgvd28Converter() {
    // One file, so no composite is built; construction throws if BynDecoder rejects the file.
    super( FileGridMatrixView.create( gridFiles, new BynDecoder() ) );
  }

  public String getName() {
    return "CGVD28";
  }

}
