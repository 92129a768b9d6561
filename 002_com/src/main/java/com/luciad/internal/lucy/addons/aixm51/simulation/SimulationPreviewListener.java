/*
 * Switches an AixmSimulatorModel on or off as the previewer reports events for it. It also makes
 * sure the sending preview add-on has a SimulatorPreviewUpdater watching its filters.
 */
package com.luciad.internal.lucy.addons.aixm51.simulation;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

/**
 * Listener that activates or deactivates an {@link AixmSimulatorModel} when a preview event is received for it.
 */
public final class SimulationPreviewListener implements PreviewAddOnListener {

  @Override
  public void handlePreviewEvent(SimulatorModelEvent aEvent) {
    if (aEvent.getSimulatorModel() instanceof AixmSimulatorModel) {
      if (aEvent.getSource() instanceof TLcyPreviewAddOn) {
        // register uses computeIfAbsent, so repeated events from the same add-on attach filter
        // listeners only once.
        SimulatorPreviewUpdater.register((TLcyPreviewAddOn) aEvent.getSource());
      }
      // Type 2 deactivates and type 1 activates; any other type only performs the registration
      // above.
      if (aEvent.getType() == 2) {
        ((AixmSimulatorModel) aEvent.getSimulatorModel()).deactivate();
      } else if (aEvent.getType() == 1) {
        ((AixmSimulatorModel) aEvent.getSimulatorModel()).activate();
      }
    }

  }
}
