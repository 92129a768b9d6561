/*
 * Wraps a two-dimensional grid of tiles as a raster over the given bounds. It adds a color model
 * chosen from those tiles, a sampling mode, and cache operations that forward to an optional
 * cache. The color model is computed once in the constructor and is returned unchanged afterwards.
 */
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
 * Adapts a grid of quad tree tiles to a raster.
 */
public class TLinQuadTreeRaster extends TLcdRaster implements ILinImageRasterAdapter {
  private final ColorModel fColorModel;
  private final ILcdCache cache2;
  private final ELcdImageSamplingMode fSamplingMode;

  public TLinQuadTreeRaster( ILcdBounds aBounds, ILcdTile[][] aTiles, int aDefaultValue, ILcdCache aCache, ELcdImageSamplingMode aSamplingMode ) {
    super(
        aBounds,
        aTiles,
        Double.NaN,
        aDefaultValue,
        null);
    cache2 = aCache;
    // This can be null when no tile in the grid reports a color model.
    fColorModel = findColorModel( aTiles );
    fSamplingMode = aSamplingMode;
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }

  @Override
  public void insertIntoCache( Object aKey, Object aObject ) {
    // With no cache, inserts and clears do nothing, and lookups and removals return null.
    if (cache2 != null) {
      cache2.insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject( Object aKey ) {
    return cache2 != null ? cache2.getCachedObject(aKey) : null;
  }

  @Override
  public Object removeCachedObject( Object aKey ) {
    return cache2 != null ? cache2.removeCachedObject(aKey) : null;
  }

  @Override
  public void clearCache() {
    if (cache2 != null) {
      cache2.clearCache();
    }
  }

  /**
   * Scans rows in order and returns the first color model found on a tile that is not a
   * TLinEmptyTile. If only TLinEmptyTile instances have one, the last of those seen is kept. For
   * example, for a row holding an empty tile and then a real tile, the real tile's model is
   * returned.
   */
  private static ColorModel findColorModel( ILcdTile[][] aTiles ) {
    ColorModel colorModel = null;
    for ( ILcdTile[] tileRow : aTiles ) {
      for ( ILcdTile tile : tileRow ) {
        if ( tile != null ) {
          ColorModel cm = tile.getColorModel();
          if ( cm != null ) {
            colorModel = cm;
            if ( !( tile instanceof TLinEmptyTile ) ) {
              // prefer the color model of a tile that is not a TLinEmptyTile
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
    return getBounds();
  }
}
