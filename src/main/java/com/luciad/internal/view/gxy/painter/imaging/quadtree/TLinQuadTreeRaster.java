package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.imaging.image.adapter.backward.ILinImageRasterAdapter;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdCache;

import java.awt.image.ColorModel;

/**
 * Extension of {@link TLcdRaster} built from quad tree tiles, which delegates its caching to a given cache.
 */
public class TLinQuadTreeRaster extends TLcdRaster implements ILinImageRasterAdapter {

  /**
   * Color model of the first non-empty tile that has one. If only empty tiles have a color model,
   * the one of the last such tile is used.
   */
  private final ColorModel fColorModel;
  private final ELcdImageSamplingMode fSamplingMode;

  private final ILcdCache cache;

  public TLinQuadTreeRaster(ILcdBounds aBounds, ILcdTile[][] aTiles, int aDefaultValue, ILcdCache aCache, ELcdImageSamplingMode aSamplingMode) {
    // The tiles are handed to the superclass before the color model is computed from them.
    super(aBounds, aTiles, Double.NaN, aDefaultValue, null);
    cache = aCache;
    fColorModel = findColorModel(aTiles);
    fSamplingMode = aSamplingMode;
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }
  
  /**
   * Without a cache, inserts are dropped and lookups return null.
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if(cache != null){
      cache.insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache != null ? cache.getCachedObject(aKey) : null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return cache != null ? cache.removeCachedObject(aKey) : null;
  }

  @Override
  public void clearCache() {
    if(cache != null) {
      cache.clearCache();
    }
  }

  /**
   * Tiles are scanned row by row and null tiles are skipped. The first non-empty tile with a color
   * model wins. If no tile has a color model, the result is null.
   */
  private static ColorModel findColorModel(ILcdTile[][] aTiles) {
    ColorModel colorModel = null;
    for (ILcdTile[] tileRow : aTiles) {
      for (ILcdTile tile : tileRow) {
        if (tile != null) {
          ColorModel cm = tile.getColorModel();
          if (cm != null) {
            colorModel = cm;
            // don't consider empty tiles
            if (!(tile instanceof TLinEmptyTile)) {
              return colorModel;
            }
          }
        }
      }
    }
    return colorModel;
  }

  @Override
  public ELcdImageSamplingMode getSamplingMode() {
    return fSamplingMode;
  }

  @Override
  public ILcdBounds getTileGridBounds() {
    // The tile grid coincides with the raster bounds.
    return getBounds();
  }
}
