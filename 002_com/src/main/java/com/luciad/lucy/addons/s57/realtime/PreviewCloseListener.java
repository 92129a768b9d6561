/*
 * Stops the simulator model's scan timer and unregisters itself once the preview add-on reports an
 * event of type 2 for that same model.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

class PreviewCloseListener implements PreviewAddOnListener {

  final TLcyPreviewAddOn previewAddOn;
  final FilteredSimulatorModel simulatorModel;

  PreviewCloseListener(FilteredSimulatorModel aSimulatorModel, TLcyPreviewAddOn previewAddOn) {
    simulatorModel = aSimulatorModel;
    this.previewAddOn = previewAddOn;
  }

  @Override
  public void onSimulatorModelEvent(SimulatorModelEvent aEvent) {
    // The model is compared by identity; events for other models or of other types leave the timer
    // running.
    if (aEvent.getType() == 2 && aEvent.getSimulatorModel() == simulatorModel) {
      simulatorModel.filterTimer.cancel();
      previewAddOn.removeSimulatorListener(this);
    }
  }
}
