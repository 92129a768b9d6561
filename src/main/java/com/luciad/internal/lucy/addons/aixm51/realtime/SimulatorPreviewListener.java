package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;

/**
 * Enables or disables snapshots of an AIXM51SimulatorModel on changes of the previewer.
 */
public final class SimulatorPreviewListener implements ILcyPreviewAddOnListener {

  @Override
  public void previewAddOnChange(TLcyPreviewAddOnEvent aEv) {
    if (aEv.getSimulatorModel() instanceof AIXM51SimulatorModel) {
      // Registration is idempotent per add-on, so calling it on every event adds at most one
      // filter listener.
      if (aEv.getSource() instanceof TLcyPreviewAddOn) {
        PreviewSimulatorSync.register((TLcyPreviewAddOn) aEv.getSource());
      }
      // Removal turns snapshots off and addition turns them on. Other types only register the sync
      // with the add-on.
      if (aEv.getType() == TLcyPreviewAddOnEvent.SIMULATOR_MODEL_REMOVED) {
        ((AIXM51SimulatorModel) aEv.getSimulatorModel()).disableSnapshots();
      } else if (aEv.getType() == TLcyPreviewAddOnEvent.SIMULATOR_MODEL_ADDED) {
        ((AIXM51SimulatorModel) aEv.getSimulatorModel()).enableSnapshots();
      }
    }
  }
}
