/*
 * Answers height queries with NaN until the DTED painter provider holds a render context for the
 * tile set. From then on it builds, once, a bounded elevation sampler over a cached tile lookup
 * and forwards every query to it.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.painter.DtedTileLayer;
import com.luciad.earth.render.RenderContext;
import com.luciad.internal.earth.bounds.TileSetBounds;
import com.luciad.internal.earth.elevation.CachedTileLookup;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.elevation.HeightProvider;

/**
 * A height provider that lazily creates its delegate from the render context
 * that the painter provider has for the tile set.
 * <p/>
 * As long as no such render context is available, {@code NaN} is returned.
 */
class LazyElevationProvider implements HeightProvider {

  private final TileSet tileSet;
  private final ILcdGeoReference modelReference;
  private final ILcdGeoReference geoReference;
  private final DtedTileLayer painterProvider;
  private final ILcdBounds bounds;

  /**
   * Stays null until ensureDelegate finds a render context; once set it is never replaced.
   */
  private HeightProvider delegate;

  public LazyElevationProvider(TileSet tileSet, ILcdGeoReference modelReference, ILcdGeoReference geoReference,
                               DtedTileLayer painterProvider) {
    this.tileSet = tileSet;
    this.modelReference = modelReference;
    this.geoReference = geoReference;
    this.painterProvider = painterProvider;
    // Bounds are transformed from the model reference to the geo reference up front, so getBounds
    // works before any delegate exists.
    this.bounds = TileSetBounds.transformTileBounds(tileSet, modelReference, geoReference);
  }

  @Override
  public double getHeight(ILcdPoint p) {
    ensureDelegate();
    if (delegate != null) {
      return delegate.getHeight(p);
    } else {
      // NaN means no data yet, which the layered provider treats as a miss and moves on to the
      // next layer.
      return Double.NaN;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  private void ensureDelegate() {
    if (delegate != null) {
      return;
    }

    RenderContext ctx = painterProvider.findRenderContext(tileSet);
    // No render context yet: leave the delegate null so the next query tries again.
    if (ctx == null) {
      return;
    }

    // A view that is not a FeatureCoverage makes this cast throw ClassCastException.
    FeatureCoverage coverage = (FeatureCoverage) ctx.getView();
    CachedTileLookup provider = new CachedTileLookup(tileSet, coverage, painterProvider, modelReference);
    // The lookup reads tiles in the model reference, while the sampler answers points in the
    // caller's geo reference.
    delegate = new BoundedElevationSampler(provider, geoReference);
  }

}
