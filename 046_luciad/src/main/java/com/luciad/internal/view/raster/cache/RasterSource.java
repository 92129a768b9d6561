/*
 * Reads tiles from a raster held through a weak reference, which is either one tiled raster or a
 * multilevel raster with a tiled raster per level. getTile first checks a bounded record of keys
 * that failed to load, then the tile cache, and loads only when the caller reports the raster as
 * idle. Successful loads go into the cache and failed ones are remembered so they are not retried.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileSetFactory;
import com.luciad.internal.util.CacheMap;
import com.luciad.internal.util.LruMap;
import com.luciad.model.ILcdModelReference;

import java.lang.ref.WeakReference;

class RasterSource {
  // Data accessor
  private final WeakReference<Object> domainReference;
  private final WeakReference<Object> rasterReference;
  private final ILcdModelReference modelReference;
  // Shared state content
  private final CacheMap<TileKey, ILcdTile> tileCache = new CacheMap<>();
  /**
   * Bounded to 1000 entries; a key whose record drops out can be loaded again.
   */
  private final LruMap<TileKey, Boolean> missingTiles = new LruMap<>(1000);

  RasterSource(WeakReference<Object> aDomainReference, WeakReference<Object> aRasterReference, ILcdModelReference aModelReference) {
    this.domainReference = aDomainReference;
    this.rasterReference = aRasterReference;
    this.modelReference = aModelReference;
  }

  public synchronized ILcdTile getTile(TileKey key, boolean rasterIsIdle) {
    if (missingTiles.containsKey(key)) {
      return null;
    }
    ILcdTile result = tileCache.get(key);
    // When the raster is busy, a cache miss returns null without loading and without marking the
    // key missing, so a later idle call can still load it.
    if (result == null && rasterIsIdle) {
      result = loadTile(key);
      if (result == null) {
        // Remember tiles that we were unable to load, so we don't bother loading them again
        missingTiles.put(key, Boolean.TRUE);
      } else {
        tileCache.put(key, result);
      }
    }
    return result;
  }

  private ILcdTile loadTile(TileKey key) {
    // A cleared weak reference gives null here, so getTile then records the key as missing.
    TiledRaster tileManager = getRaster(key.getLevel());
    if (tileManager == null)
      return null;
    return tileManager.retrieveTile(key.getColumn(), key.getRow());
  }

  public MultilevelRaster getRasterSource() {
    Object rasterObject = this.rasterReference.get();
    if (rasterObject == null) {
      return null;
    }
    if (rasterObject instanceof TiledRaster) {
      // A single tiled raster is wrapped so callers always receive a multilevel raster.
      return TerrainTileSetFactory.wrapRaster((TiledRaster) rasterObject);
    } else {
      return (MultilevelRaster) rasterObject;
    }
  }

  public TiledRaster getRaster(int lod) {
    Object rasterObject = this.rasterReference.get();
    if (rasterObject == null) {
      return null;
    }
    // A single tiled raster serves every level; the lod is used only for multilevel rasters.
    if (rasterObject instanceof TiledRaster) {
      return (TiledRaster) rasterObject;
    } else {
      return ((MultilevelRaster) rasterObject).getRaster(lod);
    }
  }

  public Object getDomainObject() {
    return this.domainReference.get();
  }

  public Object getRasterObject() {
    return this.rasterReference.get();
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }
}
