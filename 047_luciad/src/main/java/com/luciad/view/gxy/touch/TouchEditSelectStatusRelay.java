/*
 * Re-fires status events from the wrapped select and edit controllers as copies whose source is
 * the combined edit/select controller, so listeners see one source.
 */
package com.luciad.view.gxy.touch;

import com.luciad.util.StatusListener;
import com.luciad.util.StatusEvent;

class TouchEditSelectStatusRelay implements StatusListener {

  final TouchEditSelectController owner;

  TouchEditSelectStatusRelay(TouchEditSelectController aOwner) {
    owner = aOwner;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    owner.fireStatusEvent(StatusEvent.copyOf(owner, aEvent));
  }
}
