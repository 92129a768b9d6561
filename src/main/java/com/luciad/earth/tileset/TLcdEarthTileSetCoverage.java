package com.luciad.earth.tileset;

import com.luciad.reference.ILcdGeoReference;

/**
 * A default implementation of the ILcdEarthTileSetCoverage interface.
 *
 */
public class TLcdEarthTileSetCoverage implements ILcdEarthTileSetCoverage {

  /**
   * None of the fields are checked for null. getName() feeds name lookups in the tile set, and
   * getNativeFormat() and getNativeGeoReference() feed the format and reference checks.
   */
  private final String fName;
  private final CoverageType coverageType;
  private final TLcdEarthTileFormat nativeFormat;
  private final ILcdGeoReference fGeoReference;

  /**
   * Constructs a new coverage with the provided parameters.
   *
   * @param aName         the name of the tile database
   * @param aCoverageType the type of the tile database
   * @param aDataFormat      the format as used in this tile database
   * @param aGeoReference the geo-reference of this database.
   */
  public TLcdEarthTileSetCoverage(String aName, CoverageType aCoverageType, TLcdEarthTileFormat aDataFormat, ILcdGeoReference aGeoReference) {
    // Equality is not overridden, so two coverages built with the same values are still different
    // objects for tile equality.
    fName = aName;
    coverageType = aCoverageType;
    nativeFormat = aDataFormat;
    fGeoReference = aGeoReference;
  }


  public String getName() {
    return fName;
  }

  public CoverageType getCoverageType() {
    return coverageType;
  }

  public TLcdEarthTileFormat getNativeFormat() {
    return nativeFormat;
  }

  public ILcdGeoReference getNativeGeoReference() {
    return fGeoReference;
  }


}
