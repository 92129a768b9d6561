package com.luciad.internal.lucy.addons.vpf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for updates of the data panel and refreshes the layers of the VPF content panel.
 */
class FitToDataActionListener implements ActionListener {

  final VpfContentPanel panel;

  FitToDataActionListener(VpfContentPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // check the data against the area of interest when it limits the data
    if (panel.optionsPanel.isAoiSelected()) {
      panel.fitToData();
    }
    // The update thread runs after every data panel update, whether or not AoI filtering is on.
    panel.layerManager.startUpdateThread();
  }
}
