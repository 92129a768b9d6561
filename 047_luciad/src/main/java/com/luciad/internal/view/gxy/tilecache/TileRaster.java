/*
 * A raster assembled from a two-dimensional tile array that also serves as a cache by handing each
 * cache call to the supplied cache, or doing nothing when that cache is null. The color model is
 * taken from the tiles once, in the constructor, and the pixel domain is stored as given. The
 * raster bounds come from the base class.
 */
package com.luciad.internal.view.gxy.tilecache;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TileArrayRaster;
import com.luciad.band.PixelDomain;
import com.luciad.internal.format.raster.PlaceholderRaster;
import com.luciad.internal.imaging.image.adapter.raster.RasterAdapter;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Cache;

import java.awt.image.ColorModel;

/**
 * A raster made of tiles that delegates its caching to a given cache.
 */
public class TileRaster extends TileArrayRaster implements RasterAdapter {

  private final ColorModel colorModel;
  private final Cache cache;
  private final PixelDomain pixelDomain;

  public TileRaster(ILcdBounds aBounds, ILcdTile[][] aTiles, int aZoomIndex, Cache aCache, PixelDomain aPixelDomain) {
    super(aBounds, aTiles, Double.NaN, aZoomIndex, null);
    cache = aCache;
    // Computed once from the initial tiles, so later changes to tiles do not change the reported
    // color model.
    colorModel = createColorModel(aTiles);
    pixelDomain = aPixelDomain;
  }

  @Override
  public ColorModel getColorModel() {
    return colorModel;
  }

  @Override
  public void insertIntoCache(Object key, Object object) {
    // With a null cache, inserts are dropped and lookups and removals return null.
    if (cache != null) {
      cache.insertIntoCache(key, object);
    }
  }

  @Override
  public Object getCachedObject(Object key) {
    return cache != null ? cache.getCachedObject(key) : null;
  }

  @Override
  public Object removeCachedObject(Object key) {
    return cache != null ? cache.removeCachedObject(key) : null;
  }

  @Override
  public void clearCache() {
    if (cache != null) {
      cache.clearCache();
    }
  }

  // Takes the first color model of a tile that is not a placeholder, else the last one found
  private static ColorModel createColorModel(ILcdTile[][] aTiles) {
    ColorModel result = null;
    for (ILcdTile[] row : aTiles) {
      for (ILcdTile t : row) {
        if (t != null) {
          ColorModel model = t.getColorModel();
          if (model != null) {
            result = model;
            // Placeholder models are only remembered as a fallback while scanning continues, so a
            // later real tile in any row overrides them.
            if (!(t instanceof PlaceholderRaster)) {
              return result;
            }
          }
        }
      }
    }
    // Reached when every tile with a model is a placeholder, giving the last such model, or when
    // no tile has a model, giving null.
    return result;
  }

  @Override
  public PixelDomain getPixelDomain() {
    return pixelDomain;
  }

  @Override
  public ILcdBounds getRasterBounds() {
    return getBounds();
  }
}
