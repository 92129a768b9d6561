/*
 * Re-fires status events from the edit delegate as copies whose source is the public touch edit
 * controller that created this relay.
 */
package com.luciad.view.gxy.touch;

import com.luciad.util.StatusListener;
import com.luciad.util.StatusEvent;

class TouchEditStatusRelay implements StatusListener {
  final TouchEditController owner;

  TouchEditStatusRelay(TouchEditController aOwner) {
    owner = aOwner;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    owner.fireStatusEvent(StatusEvent.copyOf(owner, aEvent));
  }
}
