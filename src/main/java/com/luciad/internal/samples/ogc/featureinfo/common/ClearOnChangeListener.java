package com.luciad.internal.samples.ogc.featureinfo.common;

import com.luciad.view.A;
import com.luciad.view.aC;
import com.luciad.view.n;
import com.luciad.view.ILcdLayer;
import com.luciad.view.u;

/**
 * Clears the handler's result when a layer event concerns its source or result layer.
 */
class ClearOnChangeListener<V extends u & A, L extends ILcdLayer>
    extends n<FeatureInfoHandler<V, L>> {

  ClearOnChangeListener(FeatureInfoHandler<V, L> aHandler) {
    super(aHandler);
  }

  protected void clearOnLayerChange(FeatureInfoHandler<V, L> aListeningObject, aC e) {
    // Only events with ID 5 matter; events for any other layer are ignored.
    if (e.getID() == 5) {
      ILcdLayer layer = e.getLayer();
      ILcdLayer sourceLayer = aListeningObject.sourceLayer;
      ILcdLayer resultLayer = aListeningObject.resultLayer;
      if (layer == sourceLayer) {
        aListeningObject.clearResult();
      } else if (layer == resultLayer) {
        aListeningObject.clearResult();
      }
    }
  }

  @Override
  protected void layeredStateChangeImpl(Object aListeningObject, aC event) {
    // The cast holds because the constructor only accepts a FeatureInfoHandler as the listening
    // object.
    clearOnLayerChange((FeatureInfoHandler<V, L>) aListeningObject, event);
  }
}
