/*
 * Clears a handler's feature info result when the view removes the layer the request came from or
 * the layer showing the result. The handler registers this listener on its view in its
 * constructor, and each layered event passes through layeredStateChangeImpl to clearOnLayerChange
 * along with the handler.
 */
package com.luciad.internal.samples.ogc.featureinfo.common;

import com.luciad.view.ALcdWeakLayeredListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

class ClearOnChangeListener<V extends ILcdLayered & ILcdView, L extends ILcdLayer>
    extends ALcdWeakLayeredListener<FeatureInfoHandler<V, L>> {

  ClearOnChangeListener(FeatureInfoHandler<V, L> aHandler) {
    super(aHandler);
  }

  protected void clearOnLayerChange(FeatureInfoHandler<V, L> aListeningObject, TLcdLayeredEvent e) {
    // Only removals (LAYER_REMOVED) matter; events for any other layer are ignored.
    if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
      ILcdLayer layer = e.getLayer();
      ILcdLayer sourceLayer = aListeningObject.sourceLayer;
      ILcdLayer resultLayer = aListeningObject.resultLayer;
      // Layers are compared by identity, so removing any other layer leaves the result in place.
      if (layer == sourceLayer) {
        aListeningObject.clearResult();
      } else if (layer == resultLayer) {
        // clearResult removes the result layer from the view itself, so this branch can also run
        // during that removal; its clearing flag makes the nested call return at once.
        aListeningObject.clearResult();
      }
    }
  }

  @Override
  protected void layeredStateChangeImpl(FeatureInfoHandler<V, L> aListeningObject, TLcdLayeredEvent event) {
    clearOnLayerChange(aListeningObject, event);
  }
}
