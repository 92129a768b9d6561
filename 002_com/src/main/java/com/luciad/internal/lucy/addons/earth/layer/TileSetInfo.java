package com.luciad.internal.lucy.addons.earth.layer;

import java.util.Set;

/**
 * Describes coverage information.
 */
public interface TileSetInfo {

  /**
   * Returns the descriptor of the tile set.
   * @return  the tile set descriptor.
   */
  LoadMode getDescriptor();

  /**
   * Getter for title.
   * @return  Title.
   */
  String getTitle();

  /**
   * Getter for description.
   * @return  Description.
   */
  String getDescription();

  /**
   * Getter for coverage.
   * @return  Coverage.
   */
  com.luciad.earth.tileset.ILcdEarthTileSetCoverage getCoverage();

  /**
   * Getter for formats.
   * @return  Formats.
   */
  Set getFormats();

  /**
   * Getter for levels.
   * @return  Levels.
   */
  Set getLevelNames();

  /**
   * Getter for raster formats.
   * @return  Raster formats.
   */
  Set getTileFormats();

  /**
   * Getter for bounds.
   * @return  Bounds.
   */
  com.luciad.shape.ILcdBounds getBounds();

  /**
   * Getter for reference.
   * @return  Reference.
   */
  com.luciad.reference.ILcdGeoReference getReference();

  /**
   * Getter for level count.
   * @return  Level count.
   */
  int getLevelCount();

  /**
   * Getter for tile width.
   * @return  Tile width.
   */
  int getTileWidth();

  /**
   * Getter for tile height.
   * @return  Tile height.
   */
  int getTileHeight();

  /**
   * Getter for minimum level.
   * @return  Minimum level.
   */
  int getMinLevel();

  /**
   * Getter for maximum level.
   * @return  Maximum level.
   */
  int getMaxLevel();

  /**
   * Getter for label.
   * @return  Label.
   */
  String getLabel();

  /**
   * Determines whether the represented layer is an elevation layer.
   * @return  Elevation.
   */
  boolean isElevation();

  /**
   * Determines whether the represented layer is a raster layer.
   * @return  Raster.
   */
  boolean isRaster();
}
