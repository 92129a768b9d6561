package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.util.TLcdEarthTileID;
import com.luciad.earth.view.gxy.ALcdEarthGXYPainter;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinMutableTileRange;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeGXYViewRaster;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

import java.awt.Graphics;
import java.awt.image.RenderedImage;
import java.util.Collection;

/**
 * Provides utility methods for raster/image painters.
 */
public class TLinEarthGXYRasterPainterUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthGXYRasterPainterUtil.class);
  public static final TLcdEarthTileFormat PAINTER_IMAGE_TILE_FORMAT = new TLcdEarthTileFormat(RenderedImage.class);

  private TLinEarthGXYRasterPainterUtil() {
  }

  /**
   * For the given tile set, checks whether the coverage is a valid raster coverage.
   *
   * @param aTileSet  The tile set.
   * @param aCoverage The coverage to check for.
   * @return whether it is a valid raster coverage.
   */
  public static boolean isValidCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    // A coverage qualifies only if it is a raster coverage and the tile set can deliver it as a
    // RenderedImage.
    return aCoverage instanceof ILcdEarthRasterTileSetCoverage &&
           aTileSet.isFormatSupported(aCoverage, PAINTER_IMAGE_TILE_FORMAT);
  }

  /**
   * <p>Returns a collection containing the {@link TLcdEarthTileID Earth tile IDs}
   * of the desired textures.</p>
   *
   * @param aGraphics  The graphics.
   * @param aMode      The mode.
   * @param aContext   The painter context.
   * @param aTileSet   The tile set.
   * @param aQuality   The quality.
   * @param aCacheSize The cache size.
   * @return the collection of requested textures.
   */
  public static Collection<TLcdEarthTileID> getDesiredTiles(
      Graphics aGraphics, int aMode, ILcdGXYContext aContext,
      ILcdEarthTileSet aTileSet, double aQuality, int aCacheSize
  ) {
    // May be null when no coverage qualifies; getDesiredEarthTiles then returns an empty list
    // instead of failing.
    ILcdEarthRasterTileSetCoverage coverage = findRasterCoverage(aTileSet);

    DesiredTilesSupport support = new DesiredTilesSupport();
    support.setQuality(aQuality);
    support.setCacheSize(aCacheSize);
    // The tile set doubles as the key object, so one support instance tracks exactly this tile
    // set.
    support.setEarthTileSet(aTileSet, aTileSet);

    return support.getDesiredEarthTiles(aTileSet, aTileSet, coverage, PAINTER_IMAGE_TILE_FORMAT, aGraphics, aMode, aContext);
  }

  /**
   * <p>Returns whether valid desired tiles exist for the given tile properties.</p>
   *
   * @param aLevel                           The level of the desired tiles.
   * @param aTileRowCount                    The tile row count for one level.
   * @param aTileColumnCount                 The tile column count for one level.
   * @param aTileSetBounds                   The bounds of the tile set.
   * @param aTileSetWrapsAroundHorizontally  Whether the tile set wraps around horizontally.
   * @param aTileSetClosedHorizontally       Whether the tile set is closed horizontally.
   * @param aViewModelBounds                 The bounds of the model, defined in view coordinates.
   * @param aTileRange                       The tile range; a copy of it is used for the computation.
   * @return Whether the computed tile range contains valid values.
   */
  public static boolean getDesiredTiles(
      int aLevel, long aTileRowCount, long aTileColumnCount, ILcdBounds aTileSetBounds, boolean aTileSetWrapsAroundHorizontally, boolean aTileSetClosedHorizontally, ILcdBounds aViewModelBounds, TLinMutableTileRange aTileRange
  ) {
    // The range is copied before the call, so the caller's TLinMutableTileRange is never modified
    // by the computation.
    return EarthTileSetPainterSupport.getDesiredTiles(
        aLevel, aTileRowCount, aTileColumnCount,
        aTileSetBounds, aTileSetWrapsAroundHorizontally, aTileSetClosedHorizontally,
        aViewModelBounds,
        new TLinMutableTileRange(
            aTileRange.getLevel(), aTileRange.getTileX(), aTileRange.getTileY(),
            aTileRange.getWidth(), aTileRange.getHeight()
        )
    );
  }

  /**
   * Returns the first qualifying coverage in index order, or null if none qualifies or the set has
   * no coverages.
   */
  private static ILcdEarthRasterTileSetCoverage findRasterCoverage(ILcdEarthTileSet aTileSet) {
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage currCoverage = aTileSet.getTileSetCoverage(i);
      if (isValidCoverage(aTileSet, currCoverage)) {
        return (ILcdEarthRasterTileSetCoverage) currCoverage;
      }
    }
    return null;
  }

  /**
   * Disables repainting the view when tiles become available and disables asynchronous tile requests,
   * if the given painter provider is an Earth painter or an image painter.
   *
   * @param aPainterProvider The painter provider.
   */
  public static void disableAsynchronousTileRequests(ILcdGXYPainterProvider aPainterProvider) {
    // Painters of any other type are left unchanged.
    if (aPainterProvider instanceof ALcdEarthGXYPainter) {
      ALcdEarthGXYPainter painter = (ALcdEarthGXYPainter) aPainterProvider;
      painter.setRepaintViewWhenTileAvailable(false);
      painter.setAsynchronousTileRequestAllowed(false);
    } else if (aPainterProvider instanceof TLcdGXYImagePainter) {
      TLcdGXYImagePainter painter = (TLcdGXYImagePainter) aPainterProvider;
      painter.setRepaintViewWhenTileAvailable(false);
      painter.setAsynchronousTileRequestAllowed(false);
    }
  }

  /**
   * Used only to compute which tiles are wanted; any path that would actually build or paint tile
   * data throws, so it must not be used for painting.
   */
  private static class DesiredTilesSupport extends EarthTileSetPainterSupport<Object> {
    public DesiredTilesSupport() {
      super(sLogger);
      // Synchronous, non-caching, no repaint callbacks: a one-shot query should leave no cached
      // state and no pending asynchronous work behind.
      setSoftCachingEnabled(false);
      setRepaintViewWhenTileAvailable(false);
      setAsynchronousTileRequestAllowed(false);
    }

    @Override
    protected void paintTiles(Graphics aGraphics, int aMode, ILcdGXYContext aContext, TLinQuadTreeGXYViewRaster<Object> aViewRaster) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected Object newSubTile(long aSuperTileX, long aSuperTileY, Object aTile, int aLevelDelta, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected Object combineTile(Object aTopLeft, Object aTopRight, Object aBottomLeft, Object aBottomRight) {
      // Returns null instead of throwing, so combining tiles during selection yields no data and
      // does not abort the query.
      return null;
    }

    @Override
    protected Object newSubTile(Object aTile, ILcdBounds aSuperTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected void updateCacheSize(int aNewCacheSize) {
      //not needed
    }

    @Override
    protected Object getEmptyTile() {
      throw new UnsupportedOperationException();
    }

    @Override
    protected Object getUnavailableTile() {
      throw new UnsupportedOperationException();
    }

    @Override
    protected Object createViewRasterTile(TLinQuadTreeTile aTile) {
      throw new UnsupportedOperationException();
    }
  }

}
