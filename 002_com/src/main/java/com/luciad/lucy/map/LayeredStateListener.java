package com.luciad.lucy.map;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

/**
 * Layer listener which adds and removes the property change and model listeners
 * on the layers of the view. This ensures that whenever a new layer is added its
 * Snappable status is taken into account.
 */
class LayeredStateListener implements ILcdLayeredListener {

  final AutoLayerSubsetManager manager;

  LayeredStateListener(AutoLayerSubsetManager aManager) {
    manager = aManager;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent event) {
    // Each branch handles one event ID. IDs not listed leave listeners and cache untouched.
    if (event.getID() == 17) {
      // create a new property change listener
      manager.snappingListener = new SnappingListener(manager);

      // create a new model listener
      manager.modelListener = new ModelChangeInvalidator(manager);

      manager.invalidateCache();
    } else if (event.getID() == 5) {
      // remove the listeners from the removed layer
      if (event.getLayer() instanceof Snappable) {
        // Detaches the manager's current listener instances, so it only takes effect if these are
        // the ones that were added.
        event.getLayer().removePropertyChangeListener(manager.snappingListener);
        event.getLayer().getModel().removeModelListener(manager.modelListener);
        // invalidate the cache only if the layer was snappable
        if (manager.isSnappable(event.getLayer())) {
          // A Snappable layer that is switched off held no picked elements, so the cache stays
          // valid.
          manager.invalidateCache();
        }
      }
    } else if (event.getID() == 3) {
      // add the listeners to the added layer
      if (event.getLayer() instanceof Snappable) {
        // Only Snappable layers get listeners here, so property or model changes of other layers
        // never invalidate.
        event.getLayer().addPropertyChangeListener(manager.snappingListener);
        event.getLayer().getModel().addModelListener(manager.modelListener);
        // invalidate the cache only if the layer is snappable
        if (manager.isSnappable(event.getLayer())) {
          manager.invalidateCache();
        }
      }
    } else if (event.getID() == 9) {
      // invalidate the cache only if the layer is snappable
      if (manager.isSnappable(event.getLayer())) {
        manager.invalidateCache();
      }
    }
  }
}
