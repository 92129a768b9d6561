/*
 * Presents a FeatureCoverage as if levelOffset finer levels were merged into each tile: tile sizes
 * grow by 2^levelOffset per side, pixel density scales with the pixel count, and the remaining
 * properties come straight from the delegate.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.reference.ILcdGeoReference;

/**
 * A coverage that combines several tiles into one.
 */
class CombinedCoverage implements FeatureCoverage {
  private final FeatureCoverage delegate;
  private final int levelCount;
  private int levelOffset;

  public CombinedCoverage(FeatureCoverage delegate, int levelOffset, int levelCount) {
    this.delegate = delegate;
    this.levelCount = levelCount;
    this.levelOffset = levelOffset;
  }

  @Override
  public double getPixelDensity(int level) {
    // scale the delegate's density by the ratio of combined to source pixels
    int combinedPixels = getTileWidth(level) * getTileHeight(level);
    // Compares against the delegate's tile size at the same level; with offset 2 and 256 pixel
    // tiles, 1024 by 1024 against 256 by 256 scales density by 16.
    int sourcePixels = delegate.getTileWidth(level) * delegate.getTileHeight(level);
    return delegate.getPixelDensity(level) * combinedPixels / sourcePixels;
  }

  @Override
  public int getTileWidth(int level) {
    // The magnification reduces to 2^levelOffset; the delegate level is capped at levelCount - 1
    // so the size is read from a level that exists.
    int delegateLevel = level + levelOffset;
    int magnification = (1 << (delegateLevel - level));
    return magnification * delegate.getTileWidth(Math.min(levelCount - 1, delegateLevel));
  }

  @Override
  public int getTileHeight(int level) {
    int delegateLevel = level + levelOffset;
    int magnification = (1 << (delegateLevel - level));
    return magnification * delegate.getTileHeight(Math.min(levelCount - 1, delegateLevel));
  }

  @Override
  public String getName() {
    // Addition binds before the shift, giving 2^levelOffset, so an offset of 2 yields a name
    // starting with 4x4 Combined followed by the delegate's name.
    int x = 1 << 0 + levelOffset;
    return x + "x" + x + " Combined " + delegate.getName();
  }

  @Override
  public CoverageType getCoverageType() {
    return delegate.getCoverageType();
  }

  @Override
  public TileDescriptor getNativeFormat() {
    return delegate.getNativeFormat();
  }

  @Override
  public ILcdGeoReference getNativeGeoReference() {
    return delegate.getNativeGeoReference();
  }
}
