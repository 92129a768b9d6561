/*
 * Mirrors changes in a CompositeEditHandle's property map onto the property map of every child
 * handle. It holds the composite weakly. ADDED events put the key and value into each child,
 * REMOVED events remove the key from each child, and other event types change nothing. Once the
 * composite has been collected, the next event makes the listener remove itself from the map that
 * sent it.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.util.collections.MapEvent;
import com.luciad.util.collections.MapEventType;
import com.luciad.util.collections.MapListener;

import java.lang.ref.WeakReference;

/**
 * Copies property changes to all child handles, and unregisters itself once the owner is no longer reachable.
 */
class WeakPropertyListener implements MapListener<Object, Object> {

  /**
   * The weak reference does not keep the composite reachable, even though the composite's own map
   * holds this listener.
   */
  private WeakReference<CompositeEditHandle> owner;

  WeakPropertyListener(CompositeEditHandle aEditHandle) {
    owner = new WeakReference<CompositeEditHandle>(aEditHandle);
  }

  @Override
  public void mapChanged(MapEvent<Object, Object> aEvent) {
    final CompositeEditHandle handle = owner.get();
    if (handle != null) {
      // The child count is read once per event, and each child is updated by index through the
      // composite.
      int handleCount = handle.getHandleCount();

      for (int i = 0; i < handleCount; i++) {
        if (aEvent.getType() == MapEventType.ADDED) {
          handle.getHandle(i).getProperties().put(aEvent.getKey(), aEvent.getValue());
        } else if (aEvent.getType() == MapEventType.REMOVED) {
          handle.getHandle(i).getProperties().remove(aEvent.getKey());
        }
      }
    } else {
      // Removal happens only when an event arrives after collection, so until then the listener
      // stays registered.
      aEvent.getMap().removeMapListener(this);
    }
  }
}
