/*
 * Forwards each status event it receives to its owning StatusSupport's fireStatusEvent.
 */
package com.luciad.util;

class StatusListenerAdapter implements StatusListener {
  final StatusSupport owner;

  StatusListenerAdapter(StatusSupport aOwner) {
    owner = aOwner;
  }

  @Override
  public void statusChanged(StatusEvent aStatusEvent) {
    owner.fireStatusEvent(aStatusEvent);
  }
}
