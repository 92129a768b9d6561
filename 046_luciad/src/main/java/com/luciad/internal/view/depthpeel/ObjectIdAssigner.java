package com.luciad.internal.view.depthpeel;

import com.luciad.internal.util.ObjectMap;
import com.luciad.view.lightspeed.TLspContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Assigns IDs to objects per layer, counting up from 1 and wrapping around at {@link #MAX_OBJECT_ID}.
 */
public class ObjectIdAssigner implements ObjectIdSource {

  /**
   * Stored in the same per-layer map as the object IDs.
   */
  private static final Object ID_COUNTER_KEY = "ObjectIDCounter";
  private static final int FIRST_ID = 1;

  @Override
  public int getObjectId(Object object, TLspContext lView) {
    // IDs are scoped per layer, so the same object gets independent IDs in different layers.
    Object map[] = new Object[]{lView.getLayer()};
    ObjectMap props = lView.getView().getServices().getObjectCache().getObjectMap(map);
    Integer id = (Integer) props.get(object);
    if (id == null) {
      AtomicInteger counter = (AtomicInteger) props.get(ID_COUNTER_KEY);
      if (counter == null) {
        counter = new AtomicInteger(FIRST_ID);
        props.put(ID_COUNTER_KEY, counter);
      }
      id = counter.getAndIncrement();
      // Wrap around once the maximum ID is reached.
      counter.compareAndSet(MAX_OBJECT_ID, FIRST_ID);
      props.put(object, id);
    }
    return id;
  }
}
