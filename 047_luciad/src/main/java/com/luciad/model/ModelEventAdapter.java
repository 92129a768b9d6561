package com.luciad.model;

/**
 * Forwards <code>ModelProducedEvent</code>s it receives to its registered listeners.
 */
public class ModelEventAdapter extends com.luciad.util.ListenerList
    implements ModelProducerListener, com.luciad.util.EventSource {

  /**
   * Fires the given event to the listeners, if there are any.
   * @param aEvent The produced model event to forward.
   */
  @Override
  public void modelProduced(ModelProducedEvent aEvent) {
    // With no listener registered yet the event is dropped instead of fired.
    if (listeners != null) {
      fireEvent(aEvent);
    }
  }
}
