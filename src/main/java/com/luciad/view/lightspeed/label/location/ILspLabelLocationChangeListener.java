package com.luciad.view.lightspeed.label.location;

/**
 * Listener interface that is notified of location changes in a label location store.
 * Instances of this class can register themselves using
 * {@link com.luciad.view.lightspeed.label.location.ALspLabelLocations#addLabelLocationListener(ILspLabelLocationChangeListener)},
 * and receive notifications through {@link #labelLocationChanged(TLspLabelLocationChangedEvent)}.
 */
public interface ILspLabelLocationChangeListener {

  /**
   * Called when a label location has changed.
   *
   * @param aChangedEvent the event describing the change.
   */
  void labelLocationChanged(TLspLabelLocationChangedEvent aChangedEvent);
}
