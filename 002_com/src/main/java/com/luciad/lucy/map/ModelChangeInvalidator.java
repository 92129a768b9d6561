package com.luciad.lucy.map;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Automatically invalidates the cache when the model of a layer changes.
 */
class ModelChangeInvalidator implements ILcdModelListener {

  final AutoLayerSubsetManager manager;

  ModelChangeInvalidator(AutoLayerSubsetManager aManager) {
    manager = aManager;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent event) {
    // Any model change may move or remove picked elements, so the next read picks again.
    manager.invalidateCache();
  }
}
