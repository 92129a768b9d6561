/*
 * Lets the user pick a layer for the owning combo box model; only on confirmation are the mode and
 * layer stored and the listeners told that the contents changed.
 */
package com.luciad.internal.lucy.addons.geopackage;

import java.awt.event.ActionEvent;

class LayerReferenceChooser implements Runnable {

  final SymbolStyleSettings mode;
  final ReferenceComboBoxModel owner;

  LayerReferenceChooser(ReferenceComboBoxModel owner_, SymbolStyleSettings mode_) {
    owner = owner_;
    mode = mode_;
  }

  public void run() {
    if (owner.layerReferenceHelper.showChooser(new ActionEvent(owner.comboBox, ActionEvent.ACTION_PERFORMED, "Show chooser"))) {
      owner.mode = mode;
      owner.layer = owner.layerReferenceHelper.getLayer();
      owner.fireContentsChanged();
    }
  }
}
