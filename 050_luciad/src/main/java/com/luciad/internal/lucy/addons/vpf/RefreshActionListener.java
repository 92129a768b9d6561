/*
 * On the update action, checks the data against the area of interest first when the AoI box is
 * checked, then re-decodes the layers in the background.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
  final VpfLayerPanel owner;

  RefreshActionListener(VpfLayerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if ( owner.optionsPanel.isAoiSelected() ) {
      owner.fitToAreaOfInterest();
    }
    owner.layerManager.updateLayersInBackground();
  }
}
