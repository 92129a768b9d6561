/*
 * Opens the geo reference chooser for the owning combo box model and, only if the user confirms,
 * switches the model to the given mode and stores the chosen reference.
 */
package com.luciad.internal.lucy.addons.geopackage;

import java.awt.event.ActionEvent;

import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ProjectedReference;

class GeoReferenceChooser implements Runnable {

  final SymbolStyleSettings mode;
  final ReferenceComboBoxModel owner;

  GeoReferenceChooser(ReferenceComboBoxModel owner_, SymbolStyleSettings mode_) {
    owner = owner_;
    mode = mode_;
  }

  public void run() {
    // Seeds the chooser with the current reference; the projected case is tested before the
    // geodetic one.
    if (owner.reference instanceof ProjectedReference) {
      owner.modelReferenceHelper.setProjectedReference((ProjectedReference) owner.reference);
    } else if (owner.reference instanceof ILcdGeodeticReference) {
      owner.modelReferenceHelper.setGeodeticReference((ILcdGeodeticReference) owner.reference);
    }
    if (owner.modelReferenceHelper.showChooser(new ActionEvent(owner.comboBox, ActionEvent.ACTION_PERFORMED, "Show chooser"))) {
      // On cancel the mode stays unchanged, so the selected entry keeps showing the previous
      // choice.
      owner.mode = mode;
      owner.reference = owner.modelReferenceHelper.getReference();
      owner.fireContentsChanged();
    }
  }
}
