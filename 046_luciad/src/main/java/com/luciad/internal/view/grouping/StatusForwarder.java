/*
 * Status listener that passes each event to TerrainStatusForwarder.notifyStatus, which re-fires it
 * on that frame's attached layers.
 */
package com.luciad.internal.view.grouping;

import com.luciad.util.StatusEvent;
import com.luciad.util.ILcdStatusListener;

class StatusForwarder implements ILcdStatusListener {
  final TerrainStatusForwarder owner;

  StatusForwarder(TerrainStatusForwarder terrainStatusForwarder) {
    super();
    owner = terrainStatusForwarder;
  }

  @Override
  public void statusChanged(StatusEvent aStatus) {
    owner.notifyStatus(aStatus);
  }
}
