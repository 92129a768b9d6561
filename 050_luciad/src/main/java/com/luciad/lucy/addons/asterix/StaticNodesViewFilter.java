/*
 * Accepts only ILcdLayer objects whose model passes the filter built from e.STATIC and e.NODES.
 * Any other object is rejected.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Accepts objects whose model is a static ASTERIX node model.
 */
class StaticNodesViewFilter implements ILcdFilter {
  private final ILcdFilter<ILcdModel> staticNodesFilter;
  final TLcyASTERIXDecoderAddOn addOn;

  StaticNodesViewFilter(TLcyASTERIXDecoderAddOn addOn) {
    this.addOn = addOn;
    this.staticNodesFilter = com.luciad.internal.lucy.addons.asterix.c.a(com.luciad.internal.lucy.addons.asterix.e.STATIC,
                                                                        com.luciad.internal.lucy.addons.asterix.e.NODES);
  }

  @Override
  public boolean accept(Object o) {
    // The instanceof test also rejects null before getModel is called.
    return o instanceof com.luciad.view.ILcdLayer &&
           staticNodesFilter.accept(((com.luciad.view.ILcdLayer) o).getModel());
  }
}
