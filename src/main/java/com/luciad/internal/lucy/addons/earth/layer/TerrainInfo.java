package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Set;

/**
 * Describes one terrain data source: its processing mode, file and repository names, coverage,
 * texture and elevation layers, level structure, tile exponents, bounds and reference.
 */
public interface TerrainInfo {
  /**
   * Tells in which TerrainProcessingMode this terrain is processed.
   */
  TerrainProcessingMode getTerrainProcessingMode();

  String getFileName();

  /**
   * @return the source name of the repository the terrain is written to, or null
   */
  String getOutputRepositorySourceName();

  /**
   * @return tileSetCoverage
   */
  ILcdEarthTileSetCoverage getCoverage();

  /**
   * @return the texture coverages
   */
  Set getTextureLayers();

  /**
   * @return the elevation layers
   */
  Set getElevationLayers();

  /**
   * @return the texture GXY layers
   */
  Set getTextureGXYLayers();

  /**
   * @return the bounds
   */
  ILcdBounds getBounds();

  /**
   * @return the GeoReference
   */
  ILcdGeoReference getReference();

  /**
   * @return the LevelCount
   */
  int getLevelCount();

  /**
   * @return the exponent of the elevation tile size
   */
  int getExponentX();

  /**
   * @return the exponent of the texture tile size
   */
  int getExponentY();

  /**
   * @return the number of level 0 columns
   */
  int getNumLevel0Cols();

  /**
   * @return the number of level 0 rows
   */
  int getNumLevel0Rows();

  /**
   * @return the name
   */
  String getName();

  /**
   * @return whether elevation data is created
   */
  boolean isCreateElevation();

  /**
   * @return whether a terrain is created
   */
  boolean isCreateTerrain();
}
