package com.luciad.internal.format.s52;

import com.luciad.format.s52.DisplaySettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;

/** Clears a symbol cache when its display settings change; unregisters itself once the cache was garbage collected */
class CacheReleaseListener implements PropertyChangeListener {
  /**
   * A soft reference keeps this listener from holding the cache in memory.
   */
  private SoftReference<PainterCache> cacheRef;
  private DisplaySettings owner;

  CacheReleaseListener(PainterCache aCache, DisplaySettings aOwner) {
    cacheRef = new SoftReference<>(aCache);
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    // Every property change empties the cache. Once the cache has been collected, the next event
    // removes this listener.
    PainterCache cache = cacheRef.get();
    if (cache != null) {
      cache.clear();
    } else {
      owner.removePropertyChangeListener(this);
    }
  }
}
