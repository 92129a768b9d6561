package com.luciad.lucy.addons.previewer;

import com.luciad.util.ChangeEvent;
import com.luciad.util.ChangeListener;

class FilterChangeListener implements ChangeListener {
  final SimulatorPreviewer previewer;

  FilterChangeListener(SimulatorPreviewer aPreviewer) {
    previewer = aPreviewer;
  }

  @Override
  public void stateChanged(ChangeEvent aChangeEvent) {
    // Filter changes during decoding are ignored because the state is restored by the codec.
    if (previewer.workspace.getWorkspaceState().isDecoding()) {
      //This happens during a decoding step.
      return;
    }

    previewer.refreshAll();
  }
}
