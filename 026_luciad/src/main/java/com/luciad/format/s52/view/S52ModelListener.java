/*
 * Rebuilds the layer's cached shape sources and visibility calculator on every change to the
 * layer's model.
 */
package com.luciad.format.s52.view;

import com.luciad.model.ModelEvent;
import com.luciad.model.ILcdModelListener;

class S52ModelListener implements ILcdModelListener {

  final S52GXYLayer layer;

  S52ModelListener(S52GXYLayer aLayer) {
    layer = aLayer;
  }

  public void modelChanged(ModelEvent aEvent) {
    layer.rebuildModelCache();
  }
}
