package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

/**
 * StatusListener implementation that forwards events from the wrapped model encoder, re-fired
 * with the wrapper as their source.
 */
class ModelEncoderStatusForwarder implements StatusListener {

  final TLcyGeoPackageModelEncoderWrapper wrapper;

  /**
   * Creates the model encoder status forwarder.
   *
   * @param aWrapper owning encoder wrapper
   */
  ModelEncoderStatusForwarder(TLcyGeoPackageModelEncoderWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public void statusChanged(StatusEvent aStatusEvent) {
    // Re-fires through the wrapper's support with the wrapper as source, so listeners never see
    // the inner encoder as source.
    wrapper.statusSupport.fireStatusEvent(StatusEvent.withSource(wrapper, aStatusEvent));
  }

}
