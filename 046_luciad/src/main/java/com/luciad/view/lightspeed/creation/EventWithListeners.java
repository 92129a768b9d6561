/*
 * Pairs an event with the list of Gate listeners it belongs to. Both references are stored exactly
 * as they are passed in.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.gui.Gate;

import java.util.EventObject;
import java.util.List;

class EventWithListeners {

  private final EventObject event;
  private final List<Gate> listeners;

  EventWithListeners(EventObject aEvent, List<Gate> aListeners) {
    this.event = aEvent;
    this.listeners = aListeners;
  }

  EventObject getEvent() {
    return event;
  }

  List<Gate> getListeners() {
    return listeners;
  }
}
