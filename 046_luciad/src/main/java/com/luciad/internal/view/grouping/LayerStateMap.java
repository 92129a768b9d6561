package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.HashMap;

/**
 * Seeded with the only two representations the adapter paints, so lookups for them never return
 * null.
 */
class LayerStateMap
    extends HashMap<TLspPaintRepresentationState, PaintState> {

  LayerStateMap(GxyLayerAdapter aGxyLayerAdapter) {
    this.put(TLspPaintRepresentationState.BODY_REGULAR, new PaintState());
    this.put(TLspPaintRepresentationState.BODY_SELECTED, new PaintState());
  }

}
