/*
 * Seeds the paint-state map with fresh entries for the regular and selected bodies, the only keys
 * it starts with.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.HashMap;

class LayerStateMap
    extends HashMap<TLspPaintRepresentationState, PaintState> {

  LayerStateMap(GxyLayerAdapter aGxyLayerAdapter) {
    this.put(TLspPaintRepresentationState.REGULAR_BODY, new PaintState());
    this.put(TLspPaintRepresentationState.SELECTED_BODY, new PaintState());
  }

}
