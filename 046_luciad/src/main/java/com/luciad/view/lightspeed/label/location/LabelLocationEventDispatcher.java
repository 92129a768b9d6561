package com.luciad.view.lightspeed.label.location;

import com.luciad.util.collection.ViewMap;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects changes into one pending event per view and delivers it only when that view is flushed.
 */
class LabelLocationEventDispatcher {
  private final ALspLabelLocations source;
  /**
   * Notification iterates over a snapshot, so listeners can add or remove listeners while being
   * notified without ConcurrentModificationException.
   */
  private List<LabelLocationListener> listeners = new CopyOnWriteArrayList<LabelLocationListener>();
  private final Map<ILspView, LabelLocationChangedEvent> viewLocations = new ViewMap();

  /**
   * Constructs an event dispatcher bound to the given source.
   *
   * @param aSource The source for which changed locations will be collected.
   */
  public LabelLocationEventDispatcher(ALspLabelLocations aSource) {
    if (aSource == null) {
      throw new NullPointerException("The source must not be null");
    }
    source = aSource;
  }

  /**
   * Adds a location change for propagation.
   *
   * @param aLabel    The label that changed.
   * @param aView     The view for which the label has a new location.
   * @param aOldEditMode The label's previous location.
   * @param aEditMode    The label's new location,
   * @param aOldVisible  The previous label visibility.
   * @param aVisible     The new label visibility.
   * @param aMode        1 to always record the change for a later flush, 0 to record it only when
   *                     there are listeners and flush the view at once.
   */
  public void recordChange(TLspLabelID aLabel, ILspView aView, LabelOptions aOldEditMode, LabelOptions aEditMode, boolean aOldVisible, boolean aVisible, int aMode) {
    // The event is created even when the change is not added, so a later flush can deliver an
    // event with fewer changes, possibly none.
    LabelLocationChangedEvent changedEvent = viewLocations.get(aView);
    if (changedEvent == null) {
      changedEvent = new LabelLocationChangedEvent(source, aView);
      viewLocations.put(aView, changedEvent);
    }

    // Any mode other than 0 or 1 neither records the change nor flushes.
    if (aMode == 1 ||
        listeners.size() != 0 && aMode == 0) {
      changedEvent.addChange(aLabel, aOldEditMode, aEditMode, aOldVisible, aVisible);
    }

    // If requested, send a view-specific notification
    if (aMode == 0) {
      flushView(aView);
    }
  }

  /**
   * Adds a label location listener in the list of listeners.
   *
   * @param aListener the listener to add.
   */
  public void addListener(LabelLocationListener aListener) {
    // Inserted at the front, so the most recently added listener is notified first. A listener
    // added twice is notified twice, and one removeListener call drops only the first occurrence.
    listeners.add(0, aListener);
  }

  /**
   * Removes a label location listener from the list of listeners.
   *
   * @param aListener The listener to remove.
   */
  public void removeListener(LabelLocationListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * Send a flush event for a given view.
   *
   * @param view The view for which to send the flush event.
   */
  public void flushView(ILspView view) {
    // Notify listeners of the accumulated changes, for that view only.
    LabelLocationChangedEvent changedEvent = viewLocations.remove(view);
    // The event is taken out of the map before the listeners run, so changes recorded during a
    // listener call go into a new event.
    if (changedEvent == null) {
      return;
    }
    for (LabelLocationListener listener : listeners) {
      listener.labelLocationsChanged(changedEvent);
    }
  }

}
