/*
 * Reacts to the tree's "model" property by copying the selected database and database group paths
 * into the owner, using null when none is selected, and then recomputing which buttons are
 * enabled.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

class ModelPropertyListener implements PropertyChangeListener {
  final VpfTree modelSelector;
  final JButton fitButton;
  final VpfLayerPanel owner;

  ModelPropertyListener(VpfLayerPanel owner, VpfTree modelSelector, JButton fitButton) {
    this.owner = owner;
    this.modelSelector = modelSelector;
    this.fitButton = fitButton;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if ( event.getPropertyName().equals("model") ) {
      if ( modelSelector.getDatabase() != null ) {
        owner.databasePath = modelSelector.getDatabase().getPathName();
      } else {
        owner.databasePath = null;
      }
      if ( modelSelector.getDatabaseGroup() != null ) {
        owner.databaseGroupPath = modelSelector.getDatabaseGroup().getPathName();
      } else {
        owner.databaseGroupPath = null;
      }

      // Update needs a database or group and no load in progress, and the fit button also needs
      // the AoI box checked. For example, a database with loading false and AoI unchecked enables
      // only Update.
      owner.vpfPanel.getUpdateButton().setEnabled(owner.hasDataSource() &&
                                                  !owner.loading);
      fitButton.setEnabled(owner.hasDataSource() && !owner.loading &&
                           owner.optionsPanel.isAoiSelected());
    }
  }

}
