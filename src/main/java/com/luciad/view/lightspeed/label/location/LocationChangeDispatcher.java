package com.luciad.view.lightspeed.label.location;

import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Utility class responsible for accumulating and dispatching the changes in the label location.
 * Instances of this class keep track of each change that is applied.
 * They can dispatch these changes to the {@link ILspLabelLocationChangeListener}s.
 * They do so in the form of a {@link TLspLabelLocationChangedEvent}.
 */
class LocationChangeDispatcher {

  /**
   * The change is only recorded when listeners are registered, and is dispatched right away.
   */
  public static final int IF_VALID_LISTENERS = 0;
  /**
   * The change is always recorded, and is dispatched on the next flush.
   */
  public static final int ALWAYS = 1;

  private final ALspLabelLocations fSource;
  private List<ILspLabelLocationChangeListener> fListeners = new CopyOnWriteArrayList<>();

  /**
   * Events are keyed by view identity and held weakly, so a pending event does not keep a
   * discarded view alive.
   */
  private final Map<ILspView, TLspLabelLocationChangedEvent> fEvents = new TLcdWeakIdentityHashMap();

  /**
   * Creates a new dispatcher that listens for changes on the given source.
   *
   * @param aSource the source to set on events
   */
  public LocationChangeDispatcher(ALspLabelLocations aSource) {
    if (aSource == null) {
      throw new NullPointerException("The source must not be null");
    }
    fSource = aSource;
  }

  /**
   * Adds a new change to the pending event of the view, and indicates how this change should be handled.
   *
   * @param aFireEventMode either {@link #ALWAYS}, to always record the change and wait for a flush,
   *                       or {@link #IF_VALID_LISTENERS}, to only record the change when listeners
   *                       are registered and dispatch the event right away.
   */
  public void fireChange(TLspLabelID aLabel,
                         ILspView aView,
                         ALspLabelLocation aPreviousLocation,
                         ALspLabelLocation aLocation,
                         boolean aPreviousVisible,
                         boolean aVisible,
                         int aFireEventMode) {
    // Ensure that we can reasonnably retrieve an event
    TLspLabelLocationChangedEvent event = fEvents.get(aView);
    // There is at most one pending event for each view, and it gathers changes until it is
    // flushed.
    if (event == null) {
      event = new TLspLabelLocationChangedEvent(fSource, aView);
      fEvents.put(aView, event);
    }

    // Check if we need to create a new change
    if (aFireEventMode == ALWAYS || fListeners.size() != 0 && aFireEventMode == IF_VALID_LISTENERS) {
      event.addChange(aLabel, aPreviousLocation, aLocation, aPreviousVisible, aVisible);
    }

    // See if the event should be flushed
    if (aFireEventMode == IF_VALID_LISTENERS) {
      // With IF_VALID_LISTENERS, the event is sent at once, together with any changes already
      // pending for that view.
      flushEvents(aView);
    }
  }

  public void addLabelLocationListener(ILspLabelLocationChangeListener aListener) {
    // New listeners are put at the front, so the most recently added listener is notified first.
    fListeners.add(0, aListener);
  }

  public void removeLabelLocationListener(ILspLabelLocationChangeListener aListener) {
    fListeners.remove(aListener);
  }

  public void flushEvents(ILspView aView) {
    // The event is removed before it is sent, so a listener that triggers new changes starts a
    // fresh event instead of adding to this one.
    TLspLabelLocationChangedEvent event = fEvents.remove(aView);
    if (event == null) {
      return;
    }
    // The copy-on-write list lets listeners add or remove listeners during notification; such
    // changes take effect from the next flush.
    for (ILspLabelLocationChangeListener listener : fListeners) {
      listener.labelLocationChanged(event);
    }
  }

}
