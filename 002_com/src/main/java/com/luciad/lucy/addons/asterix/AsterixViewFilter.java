/*
 * Accepts only layers whose model passes a filter built from the STATIC and NODES values, combined
 * through com.luciad.internal.lucy.addons.asterix.c.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class AsterixViewFilter implements ILcdFilter {

  private final ILcdFilter<ILcdModel> staticAndNodesFilter;
  final TLcyASTERIXDecoderAddOn addOn;

  AsterixViewFilter(TLcyASTERIXDecoderAddOn aAddon) {
    addOn = aAddon;
    // check if either static or node
    staticAndNodesFilter = com.luciad.internal.lucy.addons.asterix.c.a(com.luciad.internal.lucy.addons.asterix.e.STATIC,
                                                                       com.luciad.internal.lucy.addons.asterix.e.NODES);
  }

  @Override
  public boolean accept(Object aLayer) {
    // Non-layer objects, including null, are rejected before the model is looked at.
    return aLayer instanceof com.luciad.view.ILcdLayer && staticAndNodesFilter.accept(((com.luciad.view.ILcdLayer) aLayer).getModel());
  }

}
