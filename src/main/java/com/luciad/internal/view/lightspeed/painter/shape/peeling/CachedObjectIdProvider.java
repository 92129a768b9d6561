/*
 * Hands out integer IDs per target object. Each ID and a per-layer counter are stored in a branch
 * of the view's multi-key cache keyed by the context's layer. The same object in the same layer
 * therefore keeps its ID across calls, while different layers number their objects independently.
 */
package com.luciad.internal.view.lightspeed.painter.shape.peeling;

import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.view.lightspeed.TLspContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Assigns object IDs per layer and keeps them cached
 * in the view's multi-key cache.
 */
public class CachedObjectIdProvider implements ObjectIdProvider {

  private static final Object objectIdCounterKey;

  static {
    objectIdCounterKey = "ObjectIDCounter";
  }

  @Override
  public int getObjectId(Object aTarget, TLspContext aContext) {
    Object[] keys = new Object[]{aContext.getLayer()};
    ILcdMultiKeyCache mkc = aContext.getView().getServices().getMultiKeyCache().getOrCreateBranch(keys);
    Integer id = (Integer) mkc.get(aTarget);
    if (id == null) {
      // The counter is stored in the same branch as the IDs and starts at 1 the first time a layer
      // needs a new ID.
      AtomicInteger counter = (AtomicInteger) mkc.get(objectIdCounterKey);
      if (counter == null) {
        counter = new AtomicInteger(1);
        mkc.put(objectIdCounterKey, counter);
      }

      id = counter.getAndIncrement();
      // Wrap the counter around once it reaches 1000000
      counter.compareAndSet(1000000, 1);
      mkc.put(aTarget, id);
    }
    return id;
  }
}
