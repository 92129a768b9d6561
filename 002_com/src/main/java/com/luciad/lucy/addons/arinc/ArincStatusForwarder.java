/*
 * Sends each status event to the active frame's status listener when a frame is active, and
 * otherwise to the Lucy environment itself, so each event reaches exactly one of them.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

/**
 * Status forwarder for ARINC status events
 */
class ArincStatusForwarder implements StatusListener {

  private ILcyLucyEnv fLucyEnv;

  public ArincStatusForwarder(ILcyLucyEnv lucyEnv) {
    fLucyEnv = lucyEnv;
  }

  @Override
  public void statusChanged(StatusEvent aStatusEvent) {
    if (!fLucyEnv.getFrameManager().hasActiveFrame()) {
      fLucyEnv.statusChanged(aStatusEvent);
    } else {
      fLucyEnv.getFrameManager().getActiveFrame().getStatusListener().statusChanged(aStatusEvent);
    }
  }
}
