/*
 * Serves as the combo box's displayed selection. It holds no mode of its own but reads and writes
 * the owning model's mode, so its label always reflects the latest choice together with the
 * reference or layer that the choosers stored.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.language.Language;

/**
 *     Convenience class for the item showing the currently selected mode along with a description.
 *
 */
public class SelectedModeItem implements ModeItem {

  final ReferenceComboBoxModel owner;

  public SelectedModeItem(ReferenceComboBoxModel owner_) {
    owner = owner_;
  }

  public void setMode(SymbolStyleSettings mode) {
    owner.mode = mode;
  }

  public SymbolStyleSettings getMode() {
    return owner.mode;
  }

  public String toString() {
    // A null mode would make the switch below throw, so a prompt is shown instead.
    if (owner.mode == null) {
      return Language.getString("Choose geo reference");
    }

    switch (owner.mode) {
    case NO_REPROJECTION: {
      return ReferenceComboBoxModel.describeMode(owner.mode, ReferenceComboBoxModel.gridReferenceOf(owner.model), null);
    }
    case VIEW_REFERENCE: {
      return ReferenceComboBoxModel.describeMode(owner.mode, owner.view != null ? CroppingSettings.getViewReference(owner.view) : null, null);
    }
    case FROM_LAYER: {
      // Unlike FixedModeItem, this label uses the chosen layer's model reference and the stored
      // geo reference, so it names what was actually picked.
      return ReferenceComboBoxModel.describeMode(owner.mode, ReferenceComboBoxModel.gridReferenceOf(owner.layer != null ? owner.layer.getModel() : null), owner.layer);
    }
    case FROM_LIST: {
      return ReferenceComboBoxModel.describeMode(owner.mode, owner.reference, null);
    }
    default:
      throw new RuntimeException("Should never happen");
    }
  }
}
