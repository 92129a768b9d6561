package com.luciad.format.tiled3d.ogc3dtiles;

/**
 * The OGC 3D Tiles versions to choose from when encoding 3D tile models.
 */
public enum Ogc3DTilesVersion {
  /**
   * These version strings match the "1.1" check the decoder applies to the root tile's version.
   */
  VERSION_1_0("1.0"), VERSION_1_1("1.1");

  private final String versionString;

  Ogc3DTilesVersion(String version) {
    this.versionString = version;
  }

  public String getVersionString() {
    return versionString;
  }
}
