package com.luciad.geodesy;

/**
 * Height model for the RH2000 system, read from the bundled SWEN08 resource.
 */
class Rh2000GeoidModel extends GeoidGridBase {

  private static final String[] resourcePaths = {"geoid/KTH08/SWEN08_RH2000.txt"};

  protected Rh2000GeoidModel() {
    // The path is relative to the bundled resources and is resolved by ResourcePathResolver.
    super(GeoidGridFile2.create(resourcePaths, new ResourcePathResolver()));
  }

  @Override
  public String getName() {
    return "RH2000";
  }
}
