/*
 * Runnable that prunes a layer's selected and edited object collections after a model change
 * event. run fetches both collections from the layer, then either clears them outright or removes
 * only the objects the event marks. Each collection is handled under its own lock, and its
 * collected changes are fired afterwards.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFilter;
import com.luciad.util.collections.ObservableCollection;
import com.luciad.util.locking.AutoLock;
import com.luciad.util.locking.Locks;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Run after a model edit in order to update the paint state (which objects are selected, edited or regular).
 */
class PaintStateUpdater implements Runnable {

  private final TLcdModelChangedEvent event;
  private final ManagedPaintLayer layer;

  PaintStateUpdater(TLcdModelChangedEvent aEvent, ManagedPaintLayer aOwner) {
    event = aEvent;
    layer = aOwner;
  }

  @Override
  public void run() {
    ObservableCollection selected = layer.getObjectsWithPaintState(TLspPaintState.SELECTED);
    ObservableCollection edited = layer.getObjectsWithPaintState(TLspPaintState.EDITED);

    // When bit 8 of the event code is set, both collections are emptied instead of being checked
    // object by object; in both branches the edited collection is handled before the selected one.
    if ((event.getCode() & 8) != 0) {
      refreshObjects(edited);
      refreshObjects(selected);
    } else {
      ILcdFilter filter = layer.getFilter();
      filterObjects(event, edited, filter);
      filterObjects(event, selected, filter);
    }
  }

  private static void refreshObjects(ObservableCollection<Object> aObjects) {
    // try-with-resources releases the lock before the finally block runs, so fireCollectedChanges
    // notifies listeners outside the lock, even if clear throws.
    try (AutoLock lock = Locks.lock(aObjects)) {
      aObjects.clear(1);
    } finally {
      aObjects.fireCollectedChanges();
    }
  }

  private void filterObjects(TLcdModelChangedEvent aEvent, ObservableCollection<Object> aObjects, ILcdFilter aFilter) {
    try (AutoLock lock = Locks.lock(aObjects)) {
      if (aObjects.isEmpty()) {
        return;
      }
      // Fallback for objects the event has no entry for: -1 when bit 0x10 is clear, which never
      // meets the removal test, or 1 when it is set, which removes the object if the filter
      // rejects it.
      int localizedFlag = (aEvent.getCode() & 0x10) == 0 ? -1 : 1;

      List<Object> toGray = new ArrayList<Object>();

      for (Object selected : aObjects) {
        int flags = aEvent.containsChange(selected) ? aEvent.getChange(selected) : localizedFlag;
        if ((flags == 3) || (flags == 1 && aFilter != null && !aFilter.accept(selected))) {
          // filtered or deleted
          toGray.add(selected);
        }
      }
      // Removals are gathered first and applied in one call, so aObjects is not modified while it
      // is being iterated.
      aObjects.removeAll(toGray, 1);
    } finally {
      aObjects.fireCollectedChanges();
    }
  }
}
