/*
 * Hands a produced-model event to the owner's producerListeners via addChangeObserver;
 * OpenAction.loadFile schedules it on the Swing thread.
 */
package com.luciad.model;

class EventDispatchTask
    implements Runnable {

  final OpenAction owner;

  final private ModelProducedEvent event;

  EventDispatchTask(OpenAction aOwner, ModelProducedEvent aEvent) {
    owner = aOwner;
    event = aEvent;
  }

  @Override
  public void run() {
    owner.producerListeners.addChangeObserver(event);
  }

}
