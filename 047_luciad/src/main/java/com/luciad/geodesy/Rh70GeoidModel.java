package com.luciad.geodesy;

/**
 * Height model for the RH70 system, read from the bundled SWEN08 resource.
 */
class Rh70GeoidModel extends GeoidGridBase {

  private static final String[] resourcePaths = {"geoid/KTH08/SWEN08_RH70.txt"};

  protected Rh70GeoidModel() {
    // Reads the RH70 variant of the same bundled resource set.
    super(GeoidGridFile2.create(resourcePaths, new ResourcePathResolver()));
  }

  @Override
  public String getName() {
    return "RH70";
  }
}
