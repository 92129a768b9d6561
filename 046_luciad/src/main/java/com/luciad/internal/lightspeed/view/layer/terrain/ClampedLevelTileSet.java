/*
 * Wraps a raster coverage so that it answers for levels past its last real level. Tile sizes
 * repeat those of the last real level. Pixel density keeps growing by four per extra level, as if
 * each extra level halved the pixel size on both axes. Every other property comes straight from
 * the wrapped coverage.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.RasterCoverage;
import com.luciad.earth.tileset.TileFormat;
import com.luciad.reference.ILcdGeoReference;

class ClampedLevelTileSet implements RasterCoverage {

  private final RasterCoverage delegate;
  private final int levelCount;

  public ClampedLevelTileSet(RasterCoverage delegate, int levelCount) {
    this.delegate = delegate;
    this.levelCount = levelCount;

  }

  public RasterCoverage getDelegate() {
    return delegate;
  }

  @Override
  public double getPixelDensity(final int level) {
    // Levels at or above levelCount map back to levelCount - 1. With levelCount 5 and level 6,
    // overflowCount is 2, so the density of level 4 is multiplied by 1 << 4 = 16.
    int overflowCount = Math.max(0, level - levelCount + 1);
    return delegate.getPixelDensity(level - overflowCount) * (1 << 2 * overflowCount);
  }

  @Override
  public int getTileWidth(final int level) {
    // Tile sizes stop changing at the last real level, so with levelCount 5 every level from 4 up
    // reports the width of level 4.
    return delegate.getTileWidth(Math.min(level, levelCount - 1));
  }

  @Override
  public int getTileHeight(final int level) {
    return delegate.getTileHeight(Math.min(level, levelCount - 1));
  }

  @Override
  public String getName() {
    return delegate.getName();
  }

  @Override
  public CoverageType getCoverageType() {
    return delegate.getCoverageType();
  }

  @Override
  public TileFormat getNativeFormat() {
    return delegate.getNativeFormat();
  }

  @Override
  public ILcdGeoReference getNativeGeoReference() {
    return delegate.getNativeGeoReference();
  }
}
