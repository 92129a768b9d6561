/*
 * Renders one coverage of a source tile set into image tiles of a fixed grid. The constructor
 * wraps the source in a bounded cache and picks a painter for the coverage type. Each pooled tile
 * set from createTileSet is an ImageModel holding one PainterLayer. That layer's model holds the
 * cache as its only element and paints with a clone of the current painter. clearCache and dispose
 * pass through to the shared bounded cache.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.painter.RasterTilePainter;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.imagetile.ImageModel;
import com.luciad.internal.earth.tiles.BoundedTileCache;
import com.luciad.internal.earth.tiles.CachingTileSet;
import com.luciad.internal.earth.tiles.PooledTileSet;
import com.luciad.model.ElementModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ChangeablePainter;
import com.luciad.view.gxy.PainterLayer;

import java.awt.Color;

/**
 * <p>
 * Tile set that paints one coverage of a source tile set with a painter chosen by its coverage type.
 * </p>
 */
public class CoverageTileSet extends PooledTileSet {

  private final FeatureCoverage coverage;
  private final ILcdGeoReference reference;
  private final ILcdBounds bounds;
  private final int level;
  private final long originX;
  private final long originY;
  private final int columns;
  private final int rows;
  private ChangeablePainter painterProvider;
  /**
   * Shared by every tile set createTileSet returns, because each one adds this same object as its
   * model element.
   */
  private final BoundedTileCache cache;

  public CoverageTileSet(TileSet ts, FeatureCoverage coverage, ILcdGeoReference reference, ILcdBounds bounds, int level, long originX, long originY, int columns, int rows) {
    this.cache = new BoundedTileCache(new CachingTileSet(ts), 20, 60000L);
    this.coverage = coverage;
    this.reference = reference;
    this.bounds = bounds;
    this.level = level;
    this.originX = originX;
    this.originY = originY;
    this.columns = columns;
    this.rows = rows;

    //create the painter for the coverage type
    if (coverage.getCoverageType() == CoverageType.IMAGE) {
      // Image coverages get a painter with cache size 4. Elevation and multivalued coverages get
      // 64.
      painterProvider = new ImageCoveragePainter(this, 4);
    } else if (coverage.getCoverageType() == CoverageType.ELEVATION) {
      painterProvider = new ElevationCoveragePainter(this, 64);
    } else if (coverage.getCoverageType() == CoverageType.MULTIVALUED) {
      painterProvider = new MultivaluedCoveragePainter(this, 64);
    } else {
      // Any other coverage type fails at construction, so painterProvider is never null after the
      // constructor.
      throw new IllegalArgumentException("Unsupported coverage type: " + coverage.getCoverageType());
    }
    RasterTilePainter tiptoPainter = (RasterTilePainter) painterProvider;
    // Turns off asynchronous tile requests and progressive painting, so the painter draws its
    // tiles during a single paint call.
    tiptoPainter.setAsynchronousTileRequestAllowed(false);
    tiptoPainter.setProgressivePainting(false);
  }

  /**
   * Return the painter for the tile set. Type is dependent on the coverage type.
   */
  public ChangeablePainter getGXYPainterProvider() {
    return painterProvider;
  }

  /**
   * Sets the painter for the tile set.
   */
  public void setGXYPainterProvider(ChangeablePainter painterProvider) {
    // Only tile sets created after this call use the new painter. Existing ones keep the clone
    // they were given.
    this.painterProvider = painterProvider;
  }

  @Override
  public void clearCache() {
    this.cache.clearCache();
  }

  @Override
  protected TileSet createTileSet() {
    ImageModel result = new ImageModel(bounds, level, originX, originY, columns, rows, reference);
    // A transparent background leaves areas of the tile not covered by the coverage empty.
    result.setCacheSize(2);
    result.setBackgroundColor(new Color(0, 0, 0, 0));
    result.setSuperSampling(1);

    ElementModel source = new ElementModel((ILcdModelReference) coverage.getNativeGeoReference());
    source.addElement(cache, 2);

    PainterLayer layer = new PainterLayer(source, coverage.getName());
    // Each created tile set gets its own clone of the painter, so painter state is not shared
    // between pooled tile sets.
    layer.setGXYPainterProvider((ChangeablePainter) painterProvider.clone());
    result.addLayer(layer);
    return result;
  }

  public FeatureCoverage getCoverage() {
    return (FeatureCoverage) getTileSetCoverage(0);
  }

  @Override
  public void dispose() {
    super.dispose();
    this.cache.dispose();
  }
}
