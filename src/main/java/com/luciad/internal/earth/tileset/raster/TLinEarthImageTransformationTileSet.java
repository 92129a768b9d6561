/*
 * Reprojects the tiles of a source tile set into a tile grid in a target reference by painting
 * them with a GXY raster painter into a TLcdEarthGXYViewTileSet. The source is wrapped in a
 * coalescing wrapper and an LRU memory cache, and that cache is the single element of the painted
 * model. The constructor picks the painter from the coverage type. Each createTileSet call builds
 * a new view tile set with its own clone of the current painter, and dispose also disposes the
 * cache.
 */
package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.earth.view.gxy.TLcdEarthGXYElevationRasterPainter;
import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.internal.earth.tileset.util.ALinEarthMultiThreadedTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthCoalescingTileSetWrapper;
import com.luciad.internal.earth.tileset.util.TLinEarthLRUMemoryCachingTileSet;
import com.luciad.internal.earth.view.gxy.TLinEarthGXYSinglevaluedConverterRasterPainter;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * <p>
 * {@link ILcdEarthTileSet} that draws tiles from the specified tile set onto the specified coverage.
 * </p>
 * <p>
 * An instance of {@link TLcdEarthGXYViewTileSet} is used internally to
 * draw tiles from the specified tile set onto the specified coverage.
 * </p>
 */
public class TLinEarthImageTransformationTileSet extends ALinEarthMultiThreadedTileSet {

  private final ILcdEarthRasterTileSetCoverage coverage;
  private final ILcdGeoReference targetReference;
  private final ILcdBounds tileSetBounds;
  private final int levelCount;
  private final long level0Rows;
  private final long level0Columns;
  private final int fTileWidth;
  private final int fTileHeight;
  /**
   * Not final because setGXYPainterProvider can replace it. Each createTileSet call clones
   * whatever provider is current at that moment, so a replacement only affects tile sets created
   * afterwards.
   */
  private ILcdGXYPainterProvider gxyPainterProvider;
  private final TLinEarthLRUMemoryCachingTileSet cachingTileSet;

  public TLinEarthImageTransformationTileSet(ILcdEarthTileSet aTileSet,
                                             final ILcdEarthRasterTileSetCoverage aCoverage,
                                             ILcdGeoReference aTargetReference,
                                             ILcdBounds aTileSetBounds, int aLevelCount, long aLevel0Rows, long aLevel0Columns, int aTileWidth, int aTileHeight) {
    // Created once and shared by every tile set that createTileSet builds, since each of their
    // models holds this same object.
    this.cachingTileSet = new TLinEarthLRUMemoryCachingTileSet(new TLinEarthCoalescingTileSetWrapper(aTileSet), 20, 60000L);
    this.coverage = aCoverage;
    this.targetReference = aTargetReference;
    this.tileSetBounds = aTileSetBounds;
    this.levelCount = aLevelCount;
    this.level0Rows = aLevel0Rows;
    this.level0Columns = aLevel0Columns;
    this.fTileWidth = aTileWidth;
    this.fTileHeight = aTileHeight;

    // Only image, elevation and multivalued coverages get a painter; any other coverage type fails
    // construction with IllegalArgumentException.
    if (aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.IMAGE) {
      gxyPainterProvider = new TLcdEarthGXYRasterPainter(4) {
        @Override
        protected ILcdEarthTileSet createAsynchronousTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
          return aTileSet;
        }

        @Override
        public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
          // clearCache() is invoked once the inherited paint has finished, so tiles fetched for
          // one paint are not kept for the next.
          super.paint(aGraphics, aMode, aContext);
          clearCache();
        }
      };
    } else if (aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION) {
      gxyPainterProvider = new TLcdEarthGXYElevationRasterPainter(64) {
        @Override
        protected ILcdEarthTileSet createAsynchronousTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
          return aTileSet;
        }

        @Override
        public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
          super.paint(aGraphics, aMode, aContext);
          clearCache();
        }
      };
    } else if (aCoverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.MULTIVALUED) {
      gxyPainterProvider = new TLinEarthGXYSinglevaluedConverterRasterPainter(64) {
        @Override
        protected ILcdEarthTileSet createAsynchronousTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
          return aTileSet;
        }

        @Override
        public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
          super.paint(aGraphics, aMode, aContext);
          clearCache();
        }
      };
    } else {
      throw new IllegalArgumentException("Unsupported coverage type: " + aCoverage.getCoverageType());
    }
    // The painter requests its tiles synchronously and does not trigger view repaints.
    ((TLcdEarthGXYRasterPainter) gxyPainterProvider).setAsynchronousTileRequestAllowed(false);
    ((TLcdEarthGXYRasterPainter) gxyPainterProvider).setRepaintViewWhenTileAvailable(false);
  }

  public ILcdGXYPainterProvider getGXYPainterProvider() {
    return gxyPainterProvider;
  }

  public void setGXYPainterProvider(ILcdGXYPainterProvider aPainter) {
    gxyPainterProvider = aPainter;
  }

  public void clearCache() {
    cachingTileSet.clearCache();
  }

  @Override
  protected ILcdEarthTileSet createTileSet() {
    // A transparent ARGB view tile set with oversampling factor 1 over the given bounds, level
    // layout, tile size and target reference, so areas the painter leaves empty stay fully
    // transparent.
    TLcdEarthGXYViewTileSet gxyTileSet = new TLcdEarthGXYViewTileSet(
        tileSetBounds, levelCount, level0Rows, level0Columns, fTileWidth, fTileHeight, targetReference
    );
    gxyTileSet.setImageType(BufferedImage.TYPE_INT_ARGB);
    gxyTileSet.setBackgroundColor(new Color(0, 0, 0, 0));
    gxyTileSet.setOverSamplingFactor(1);

    // The model takes the coverage's native reference, cast to a model reference, so the cached
    // source tiles are placed in their own reference before being painted into the view tile set's
    // target reference.
    TLcdVectorModel model = new TLcdVectorModel((ILcdModelReference) coverage.getNativeGeoReference());
    model.addElement(cachingTileSet, 2);
    TLcdGXYLayer layer = new TLcdGXYLayer(model, coverage.getName());

    // Each created tile set gets its own copy of the painter provider.
    layer.setGXYPainterProvider((ILcdGXYPainterProvider) this.gxyPainterProvider.clone());

    gxyTileSet.addGXYLayer(layer);
    return gxyTileSet;
  }

  /**
   * Casts the coverage at index 0 to a raster coverage.
   */
  public ILcdEarthRasterTileSetCoverage getImageCoverage() {
    return (ILcdEarthRasterTileSetCoverage) getTileSetCoverage(0);
  }

  @Override
  public void dispose() {
    // The base class is disposed first, then the shared cache that wraps the source tile set.
    super.dispose();
    this.cachingTileSet.dispose();
  }
}
