/*
 * Four data kinds, each tied to an earth tile set coverage type, with conversion in both
 * directions.
 */
package com.luciad.fusion.tilestore;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;

public enum ELfnDataType {
  IMAGE(ILcdEarthTileSetCoverage.CoverageType.IMAGE),

  ELEVATION(ILcdEarthTileSetCoverage.CoverageType.ELEVATION),

  /**
   * VECTOR and RASTER both map to OTHER, so the mapping is not one-to-one.
   */
  VECTOR(ILcdEarthTileSetCoverage.CoverageType.OTHER),

  RASTER(ILcdEarthTileSetCoverage.CoverageType.OTHER);

  private final ILcdEarthTileSetCoverage.CoverageType coverageType;

  ELfnDataType(ILcdEarthTileSetCoverage.CoverageType aCorrespondingCoverageType) {
    coverageType = aCorrespondingCoverageType;
  }

  public ILcdEarthTileSetCoverage.CoverageType toCoverageType() {
    return coverageType;
  }

  /**
   * OTHER comes back as RASTER, so VECTOR.toCoverageType() followed by fromCoverageType yields
   * RASTER. A null argument fails every equals check and throws IllegalArgumentException with
   * message null.
   */
  public static ELfnDataType fromCoverageType(ILcdEarthTileSetCoverage.CoverageType aCoverageType) {
    if (ILcdEarthTileSetCoverage.CoverageType.IMAGE.equals(aCoverageType)) {
      return IMAGE;
    } else if (ILcdEarthTileSetCoverage.CoverageType.ELEVATION.equals(aCoverageType)) {
      return ELEVATION;
    } else if (ILcdEarthTileSetCoverage.CoverageType.OTHER.equals(aCoverageType)) {
      return RASTER;
    } else {
      throw new IllegalArgumentException(String.valueOf(aCoverageType));
    }
  }
}
