/*
 * On each "model" property change from the selection tree, copies the tree's current coverage path
 * into sourcePath and its library path into libraryPath. Either path is set to null when the tree
 * has none. It then recomputes which buttons are enabled.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

class ModelPropertyListener implements PropertyChangeListener {

  final VpfSelectionTree source;

  final JButton button;

  final VpfContentPanel owner;

  ModelPropertyListener(VpfContentPanel aOwner, VpfSelectionTree aSource, JButton aButton) {
    owner = aOwner;
    source = aSource;
    button = aButton;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (aEvent.getPropertyName().equals("model")) {
      if (source.getCoverage() != null) {
        owner.sourcePath = source.getCoverage().getPath();
      } else {
        owner.sourcePath = null;
      }
      if (source.getLibrary() != null) {
        owner.libraryPath = source.getLibrary().getPath();
      } else {
        owner.libraryPath = null;
      }
      // Same enable rule as ButtonStateUpdater: update needs a source and no load in progress, and
      // the extra button also needs the AOI filter.
      owner.dataPanel.getUpdateButton().setEnabled(owner.hasSource() && !owner.loading);
      button.setEnabled(owner.hasSource() && !owner.loading && owner.optionsPanel.isAoiFilter());
    }
  }
}
