package com.luciad.earth.imagetile;

/**
 * <p>
 * The mode of the CompositeTileSet: determines how images are composed
 * when multiple image tile sets are present.
 * </p>
 *
 * @see CompositeTileSet#setMode(CompositeMode)
 *
 */
public enum CompositeMode {

  /**
   * The available images are drawn over each other. A tile is returned when at least one image can be produced.
   */
  ONE_OR_MORE_IMAGES,

  /**
   * If a high resolution image is not available, then a lower resolution image is resampled.
   */
  ONE_OR_MORE_IMAGES_WITH_FALLBACK,

  /**
   * Tiles are produced only when ALL images are available.
   */
  ALL_IMAGES,

  /**
   * With fallback, lower levels fill gaps only after some entry has a tile at the requested level.
   */
  ;

}
