/*
 * Passes status events from the inner LRDB encoder on to the wrapper's listeners, setting the
 * wrapper as the event source.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class EncoderStatusForwarder implements StatusListener {
  final TLcyLRDBModelEncoderWrapper wrapper;

  EncoderStatusForwarder(TLcyLRDBModelEncoderWrapper aTLcyLRDBModelEncoderWrapper) {
    wrapper = aTLcyLRDBModelEncoderWrapper;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    wrapper.statusListeners.fireStatusEvent(StatusEvent.withSource(wrapper, aEvent));
  }
}
