/*
 * Builds the culler for a painted layer as a PaintGroupLayer fed with the owning ProductLayer's
 * catalog, product configuration and styler; a request for a non-culling culler always throws
 * IllegalStateException.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.internal.view.paint.culling.Culler;
import com.luciad.internal.view.paint.culling.CullerSupplier;
import com.luciad.internal.view.paint.culling.CullingContext;
import com.luciad.view.lightspeed.PaintState;
import com.luciad.view.lightspeed.layer.PaintedLayer;

/**
 * Creates the cullers for the owning layer; non-culling is not supported.
 */
class CullerFactory implements CullerSupplier {
  final ProductLayer owner;

  CullerFactory(ProductLayer owner) {
    this.owner = owner;
  }

  public Culler createNonCullingCuller(PaintedLayer layer, PaintState paintState, CullingContext context) {
    throw new IllegalStateException("Non-culling is not supported");
  }

  public Culler createCuller(PaintedLayer layer, PaintState paintState, CullingContext context) {
    // The owner's fields are read on each call, so a culler made later gets whatever catalog,
    // config and styler the owner holds at that moment.
    return new PaintGroupLayer(layer, paintState, owner.catalog, context, owner.productConfig, owner.styler);
  }
}
