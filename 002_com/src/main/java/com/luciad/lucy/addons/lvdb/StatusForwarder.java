/*
 * Relays status events to the encoder wrapper's listeners, re-sourced via StatusEvent.withSource
 * so they name the wrapper as their source.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class StatusForwarder implements StatusListener {
  final TLcyLVDBModelEncoderWrapper encoder;

  StatusForwarder(TLcyLVDBModelEncoderWrapper aEncoder) {
    encoder = aEncoder;
  }

  @Override
  public void statusChanged(StatusEvent aStatusEvent) {
    encoder.statusListeners.fireStatusEvent(StatusEvent.withSource(encoder, aStatusEvent));
  }
}
