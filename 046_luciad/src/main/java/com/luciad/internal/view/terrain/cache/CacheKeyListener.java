package com.luciad.internal.view.terrain.cache;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;

/**
 * Hooks up a domain object to a cache, so that the cache entry of the domain object is removed when its model
 * reports a matching change.
 */
class CacheKeyListener implements ILcdModelListener {

  /**
   * Weak references let both the cache and the domain object be collected while this listener is
   * still registered.
   */
  private final WeakReference<TileSetCache> owner;
  private final WeakReference<Object> keyRef;
  /**
   * A fresh identity per listener, so a removed and re-created entry yields a new key, and old
   * KeyedTileSets no longer compare equal.
   */
  private final Object identity = new Object();

  /**
   *
   * @param owner      the instance that created this reference.
   * @param model      the model of the domain object whose lifetime is bound to this listener.
   * @param key        the domain object whose lifetime is bound to this listener.
   */
  public CacheKeyListener(WeakReference<TileSetCache> owner, ILcdModel model, Object key) {
    this.owner = owner;
    this.keyRef = new WeakReference<Object>(key);
    model.addModelListener(this);
  }

  public Object getIdentity() {
    return identity;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent theEvent) {
    TileSetCache tileSetCache = owner.get();
    Object key = keyRef.get();
    if (tileSetCache == null || key == null) {
      // The cache or the key was garbage collected: stop listening.
      theEvent.getModel().removeModelListener(this);
    } else {
      // Drops the entry when the event carries any flag in mask 0x18 or any flags for this domain
      // object. The listener deregisters itself at the same time, so it fires at most once.
      if ((theEvent.getCode() & 0x18) != 0 || theEvent.retrieveChange(key) != 0) {
        theEvent.getModel().removeModelListener(this);
        tileSetCache.removeEntry(key);
      }
    }
  }
}
