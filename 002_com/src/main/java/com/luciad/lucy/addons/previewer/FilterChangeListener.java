/*
 * Makes the owning previewer re-sync its track layers with the preview filter whenever the filter
 * changes, except while the workspace is decoding.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

class FilterChangeListener implements ILcdChangeListener {
  final SimulatorPreviewer previewer;

  FilterChangeListener(SimulatorPreviewer aPreviewer) {
    previewer = aPreviewer;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aChangeEvent) {
    if (previewer.workspace.getWorkspaceState().isDecoding()) {
      //This happens during a decoding step.
      return;
    }

    previewer.refreshAll();
  }
}
