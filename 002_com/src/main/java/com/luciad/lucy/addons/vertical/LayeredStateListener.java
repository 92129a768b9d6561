/*
 * Keeps a vertical view binding in step with a view's layers. When a layer is added, it attaches
 * the layer and, if the controller has no selection yet, selects the active object. When a layer
 * is removed, it detaches the layer and reselects only if that layer held the selection.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

/**
 * Listens for layers being added to or removed from a view.
 */
class LayeredStateListener implements ILcdLayeredListener {

  private final ProfileLayerController owner;
  private final VerticalViewBinding callback;

  LayeredStateListener(ProfileLayerController aOwner, VerticalViewBinding aCallback) {
    owner = aOwner;
    callback = aCallback;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent e) {
    // For a collected view, isViewAlive also destroys the controller, so this and later events are
    // dropped.
    if(!owner.isViewAlive()) {
      return;
    }

    final com.luciad.view.ILcdLayer layer = e.getLayer();
    final ILcdLayered aContext = e.getLayered();
    // 3: layer added, 5: layer removed
    if (e.getID() == 3) {
      callback.attachLayer(layer);
      if (!owner.hasSelection()) {
        callback.selectActiveObject(aContext);
      }
    } else if (e.getID() == 5) {
      callback.detachLayer(layer);
      // Reference comparison with the layer stored by the controller.
      if (owner.getLayer() == layer) {
        callback.selectActiveObject(aContext);
      }
    }
  }
}
