package com.luciad.geodesy;

/**
 * Converter using the VERTCON grids to convert between
 * NAVD 88 and NGVD 29 vertical datums.
 */
class NavdToNgvdConverter extends AbstractGridHeightProvider {

  private static final String[] gridFiles;
  static {
    gridFiles = new String[] {
        "geoid/VERTCON/vertconw.94",
        "geoid/VERTCON/vertconc.94",
        "geoid/VERTCON/vertcone.94"
    };
  }

  public NavdToNgvdConverter() {
    // The three VERTCON files are merged into one CompositeGridMatrixView, and each must be
    // decodable or construction throws.
    super( FileGridMatrixView.create( gridFiles, new GeoFileGridDecoder( 1000, 9999f, ".94" ) ) );
  }

  @Override
  public String getName() {
    return "NAVD 88 to NGVD 29 converter";
  }

}
