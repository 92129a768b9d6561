/*
 * Hands out ModelCullingStrategy instances that all share this factory's layer and tile model.
 * This lets each strategy reach the per-view model and its layer. TileStoreLayer registers a
 * factory for each view context it creates.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.internal.view.render.grouping.CullingFactory;
import com.luciad.internal.view.render.grouping.CullingOptions;
import com.luciad.internal.view.render.grouping.CullingStrategy;
import com.luciad.view.lightspeed.LspView;
import com.luciad.view.lightspeed.layer.LspLayerBase;

/**
 * A factory that creates a ModelCullingStrategy that listens to model changes.
 */
class CullingStrategyFactory implements CullingFactory {

  final TileStoreModel model;
  final TileStoreLayer layer;

  public CullingStrategyFactory(TileStoreLayer layer, TileStoreModel model) {
    this.layer = layer;
    this.model = model;
  }

  public CullingStrategy createStrategy(LspLayerBase layer, LspView view, CullingOptions cullingOptions) {
    // The layer argument goes to the strategy; the TileStoreLayer field stays reachable through
    // the factory.
    return new ModelCullingStrategy(this, layer, view, cullingOptions);
  }

  public CullingStrategy createAlternative(LspLayerBase layer, LspView view, CullingOptions cullingOptions) {
    // Requests for an alternative strategy always fail.
    throw new UnsupportedOperationException("Only culling is supported.");
  }
}
