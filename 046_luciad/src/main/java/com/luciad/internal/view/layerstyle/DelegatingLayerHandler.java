/*
 * Collects bounded and extent layers for its own bounds query and forwards every visit to a second
 * collector, so both collectors see the same layers in one traversal.
 */
package com.luciad.internal.view.layerstyle;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.query.BoundsPaintCollector;

/**
 * A {@link BoundsPaintCollector} that delegates {@code visit} calls to another {@code BoundsPaintCollector}
 */
class DelegatingLayerHandler extends BoundsPaintCollector {
  final BoundsPaintCollector delegate;
  final LayerPainter owner;

  DelegatingLayerHandler(LayerPainter owner, TLspPaintRepresentationState prs, ILcdBounds bounds, double searchRadius, BoundsPaintCollector delegate) {
    super(prs, bounds, searchRadius);
    this.owner = owner;
    this.delegate = delegate;
  }

  /**
   * The delegate is visited first and its return value is ignored; only this collector's own
   * result is returned.
   */
  @Override
  public boolean visit(ExtentLayer layer) {
    delegate.visit(layer);
    return super.visit(layer);
  }

  /**
   * Same forwarding order as the extent-layer overload.
   */
  @Override
  public boolean visit(BoundedLayer layer) {
    delegate.visit(layer);
    return super.visit(layer);
  }
}
