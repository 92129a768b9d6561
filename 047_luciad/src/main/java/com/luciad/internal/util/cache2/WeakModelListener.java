package com.luciad.internal.util.cache2;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;

/**
 * Model listener that holds only a weak reference to the manager, so it does not keep the manager alive.
 */
class WeakModelListener implements ILcdModelListener {

  private WeakReference<LayerManager> owner;

  WeakModelListener(LayerManager aOwner) {
    owner = new WeakReference<LayerManager>(aOwner);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModelChangeEvent) {
    final LayerManager target = owner.get();
    if (target == null) {
      // Self-removal once the manager is gone, so dead listeners do not pile up on models.
      aModelChangeEvent.getModel().removeModelListener(this);
    } else {
      target.onModelChanged(aModelChangeEvent.getModel());
    }
  }
}
