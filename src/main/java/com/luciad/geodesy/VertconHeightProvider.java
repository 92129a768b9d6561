/*
 * Height provider over three VERTCON grid files; since there are several, create wraps each in its
 * own GridFileSetFactory inside a CompositeGridMatrixView.
 */
package com.luciad.geodesy;

class VertconHeightProvider extends AbstractGridHeightProvider {

  private static final String[] geoidFiles = new String[]{"geoid/VERTCON/vertconw.94", "geoid/VERTCON/vertconc.94", "geoid/VERTCON/vertcone.94"};

  public VertconHeightProvider() {
    super(GridFileSetFactory.create(geoidFiles, new GeoGridDecoder(1000, 9999.0f, ".94")));
  }

  @Override
  public String getName() {
    return "NAVD 88 to NGVD 29 converter";
  }
}
