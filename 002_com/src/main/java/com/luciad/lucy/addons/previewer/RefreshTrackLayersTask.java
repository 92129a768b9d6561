/*
 * Recomputes one model's track layers, which also stores them in the previewer, and adds them to
 * the main view. It is queued on the AWT thread by refreshTrackLayers.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.simulation.SimulatorModel;
import com.luciad.view.ILcdLayer;

import java.util.List;

class RefreshTrackLayersTask implements Runnable {
  final SimulatorModel model;
  final SimulatorPreviewer previewer;

  RefreshTrackLayersTask(SimulatorPreviewer aPreviewer, SimulatorModel aModel) {
    previewer = aPreviewer;
    model = aModel;
  }

  @Override
  public void run() {
    List<ILcdLayer> trackLayers = previewer.computeTrackLayers(model);
    previewer.addLayers(trackLayers);
  }
}
