/*
 * Tile set model that also keeps a primary and a secondary tile set with their coverages, plus the
 * working tileSet that limits which coverages the cache serves. The TileCache is built lazily on
 * the first getTileCache call and reused until setTileSets replaces all five values and drops it,
 * so the next call rebuilds it against the new sets.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.reference.ILcdGeoReference;

public class EarthTileSetModel extends TileSetModel {

  private com.luciad.earth.tileset.TileSet primaryTileSet;
  private com.luciad.earth.tileset.ILcdEarthTileSetCoverage primaryCoverage;

  private com.luciad.earth.tileset.TileSet secondaryTileSet;
  private com.luciad.earth.tileset.ILcdEarthTileSetCoverage secondaryCoverage;

  /**
   * Package-private so that CoverageTileFilter can read it on every accepts call.
   */
  com.luciad.earth.tileset.TileSet tileSet;
  private com.luciad.earth.tileset.cache.TileCache tileCache;

  private com.luciad.earth.tileset.TileSet getFirstTileSet() {
    return getTileSet(0);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    // Holds at most one element: once size() is 1 every further add is refused, on top of the
    // superclass check.
    return super.canAddElement(aElement) && size() == 0;
  }

  public com.luciad.earth.tileset.TileSet getPrimaryTileSet() {
    return primaryTileSet;
  }

  public com.luciad.earth.tileset.ILcdEarthTileSetCoverage getPrimaryCoverage() {
    return primaryCoverage;
  }

  public com.luciad.earth.tileset.TileSet getSecondaryTileSet() {
    return secondaryTileSet;
  }

  public com.luciad.earth.tileset.ILcdEarthTileSetCoverage getSecondaryCoverage() {
    return secondaryCoverage;
  }

  public com.luciad.earth.tileset.cache.TileCache getTileCache() {
    if (tileCache == null) {
      tileCache = createTileCache();
    }

    return tileCache;
  }

  public com.luciad.earth.tileset.cache.TileCache createTileCache() {
    // Each call builds a new cache and does not store it; the source is the model's first tile
    // set, filtered to tileSet's coverages. The model reference is cast to ILcdGeoReference, so
    // any other reference type throws ClassCastException.
    return new com.luciad.earth.tileset.cache.TileCache(new CoverageTileFilter(this, getFirstTileSet()), 1.0, 0.0, 64, (ILcdGeoReference) getModelReference());
  }

  public void setTileSets(com.luciad.earth.tileset.TileSet aPrimaryTileSet, com.luciad.earth.tileset.ILcdEarthTileSetCoverage aPrimaryCoverage, com.luciad.earth.tileset.TileSet aSecondaryTileSet, com.luciad.earth.tileset.ILcdEarthTileSetCoverage aSecondaryCoverage, com.luciad.earth.tileset.TileSet aTileSet) {
    primaryTileSet = aPrimaryTileSet;
    primaryCoverage = aPrimaryCoverage;
    secondaryTileSet = aSecondaryTileSet;
    secondaryCoverage = aSecondaryCoverage;
    tileSet = aTileSet;

    // Clearing the cache forces getTileCache to rebuild it with the new tileSet.
    tileCache = null;
  }
}
