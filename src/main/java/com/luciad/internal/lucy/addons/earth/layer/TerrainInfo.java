package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Set;

/**
 * Describes one terrain data source: its load mode, coverage, formats, level range, tile size,
 * bounds and reference.
 */
public interface TerrainInfo {
  /**
   * Tells in which TerrainProcessingMode this terrain is processed.
   */
  TerrainProcessingMode getLoadMode();

  String getDisplayName();

  /**
   * @return the name (identifier) of the Terrain data source
   */
  String getSourceName();

  /**
   * @return tileSetCoverage
   */
  ILcdEarthTileSetCoverage getCoverage();

  /**
   * @return the formats
   */
  Set getFormats();

  /**
   * @return the levelSets
   */
  Set getLevelSets();

  /**
   * @return The types.
   */
  Set getSupportedTypes();

  /**
   * @return the bounds
   */
  ILcdBounds getBounds();

  /**
   * @return the GeoReference
   */
  ILcdGeoReference getGeoReference();

  /**
   * @return the LevelCount
   */
  int getLevelCount();

  /**
   * @return the tileWidth
   */
  int getTileWidth();

  /**
   * @return the tileHeight
   */
  int getTileHeight();

  /**
   * @return the minLevel
   */
  int getMinLevel();

  /**
   * @return the maxLevel
   */
  int getMaxLevel();

  /**
   * @return the Label
   */
  String getLabel();

  /**
   * @return whether this terrain info describes elevation data
   */
  boolean isElevation();

  /**
   * @return whether this terrain info is read only
   */
  boolean isReadOnly();
}
