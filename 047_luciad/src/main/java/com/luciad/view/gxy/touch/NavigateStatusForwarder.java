/*
 * Listens for status events and fires a copy of each through the owning TouchNavigateController,
 * which becomes the event source.
 */
package com.luciad.view.gxy.touch;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class NavigateStatusForwarder implements StatusListener {
  final TouchNavigateController owner;

  NavigateStatusForwarder(TouchNavigateController owner) {
    this.owner = owner;
  }

  @Override
  public void statusChanged(StatusEvent e) {
    this.owner.fireStatusEvent(StatusEvent.copyOf(owner, e));
  }
}
