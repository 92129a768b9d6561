package com.luciad.internal.lightspeed.view.draping;

import com.luciad.util.StateEvent;
import com.luciad.util.StateListener;

/**
 * Listens to state change events and forwards them to the TerrainDrapingManager.
 */
class StateChangeListener implements StateListener {

  final TerrainDrapingManager owner;

  StateChangeListener(TerrainDrapingManager aOwner) {
    owner = aOwner;
  }

  /**
   * Every state event, whatever its content, triggers fireTerrainChanged.
   */
  @Override
  public void stateChanged(StateEvent e) {
    owner.fireTerrainChanged();
  }
}
