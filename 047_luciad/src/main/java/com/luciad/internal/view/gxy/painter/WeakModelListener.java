/*
 * Listens for model changes and clears a ModelClipCache's entries, holding the cache only weakly
 * so the model does not keep it alive.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;

/**
 * Model change listener that holds its {@link ModelClipCache} through a weak reference.
 */
class WeakModelListener implements ILcdModelListener {

  private final WeakReference<ModelClipCache> clipCacheRef;

  public WeakModelListener(ModelClipCache aClipCache) {
    clipCacheRef = new WeakReference<>(aClipCache);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aModelChangeEvent) {
    // Once the cache has been garbage-collected, the first change event makes the listener remove
    // itself from the model.
    ModelClipCache clipCache = clipCacheRef.get();
    if (clipCache != null) {
      clipCache.invalidateCache();
    } else {
      aModelChangeEvent.getModel().removeModelListener(this);
    }
  }
}
