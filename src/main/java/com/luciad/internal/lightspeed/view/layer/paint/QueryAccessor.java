package com.luciad.internal.lightspeed.view.layer.paint;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.util.Collection;

/**
 * Receives the objects that {@link LayerPainter#paintLayer} collects from a layer, one batch per paint
 * representation and paint state.
 */
public interface QueryAccessor {

  /**
   * Called with the objects a layer's query reported for the given paint representation and paint state.
   *
   * @param aObjects the collected domain objects
   * @param aPaintRepresentation the paint representation they were queried for
   * @param aPaintState the paint state they were queried for
   * @param aContext the context of the layer and view
   */
  void onObjectsCollected(Collection<Object> aObjects, TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState, TLspContext aContext);
}
