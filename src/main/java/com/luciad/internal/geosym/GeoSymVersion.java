package com.luciad.internal.geosym;

/**
 * This enum lists the GeoSym versions which are explicitly supported by this library.
 *
 */
public enum GeoSymVersion {
  /**
   * SymbolLibrary.load uses this path only for versions other than GEOSYM_14.
   */
  GEOSYM_14("GeoSym"),
  /**
   * load appends "/fullsym.txt" or "/simpsym.txt" to this path.
   */
  GEOSYM_21("GeoSym/2.1");

  private final String path;

  GeoSymVersion(String aPath) {
    path = aPath;
  }

  public String getPath() {
    return path;
  }
}
