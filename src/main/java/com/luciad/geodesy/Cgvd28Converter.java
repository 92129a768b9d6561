/*
 * Height provider named "CGVD28", backed by one CGG2000 grid file.
 */
package com.luciad.geodesy;

class Cgvd28Converter extends AbstractGridHeightProvider {

  private static final String[] geoidFiles = new String[]{"geoid/CGG2000/CGG2000cdn.byn"};

  public Cgvd28Converter() {
    // Throws IllegalArgumentException when BynGridDecoder cannot decode the file.
    super(GridFileSetFactory.create(geoidFiles, new BynGridDecoder()));
  }

  @Override
  public String getName() {
    return "CGVD28";
  }
}
