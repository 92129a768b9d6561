package com.luciad.internal.lightspeed.view.layer.terrain;

/**
 * Refreshes the terrain of the tracker when notified.
 */
class RepaintListener implements Refreshable {

  final TerrainLayerTracker controller;

  RepaintListener(TerrainLayerTracker controller) {
    this.controller = controller;
  }

  /**
   * Every notification refreshes the tracker's terrain, with no filtering.
   */
  @Override
  public void refresh() {
    controller.refreshTerrain();
  }
}
