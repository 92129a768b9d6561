package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.PaintRepresentationState;

import java.util.HashMap;

/**
 * Seeded with the only two representations the adapter paints, so lookups for them never return
 * null.
 */
class LayerStateMap
    extends HashMap<PaintRepresentationState, PaintState> {

  LayerStateMap(GxyLayerAdapter aGxyLayerAdapter) {
    this.put(PaintRepresentationState.BODY_REGULAR, new PaintState());
    this.put(PaintRepresentationState.BODY_SELECTED, new PaintState());
  }

}
