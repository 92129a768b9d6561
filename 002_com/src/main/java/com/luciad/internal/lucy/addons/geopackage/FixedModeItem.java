/*
 * Represents one fixed choice in the reference combo box; its mode never becomes null, and its
 * label is computed from the owning model's current state each time it is shown, so the labels
 * follow context changes without rebuilding the items.
 */
package com.luciad.internal.lucy.addons.geopackage;

/**
 * An entry in the ReferenceComboBoxModel for one fixed mode.
 */
class FixedModeItem implements ModeItem {

  final ReferenceComboBoxModel owner;
  private SymbolStyleSettings mode;

  public FixedModeItem(ReferenceComboBoxModel owner_, SymbolStyleSettings mode_) {
    owner = owner_;
    setMode(mode_);
  }

  public final void setMode(SymbolStyleSettings mode) {
    // A null mode would make the switch in toString throw, so it is refused here.
    if (mode == null) {
      throw new IllegalArgumentException("Mode must not be null");
    }
    this.mode = mode;
  }

  public final SymbolStyleSettings getMode() {
    return mode;
  }

  public String toString() {
    switch (mode) {
    case NO_REPROJECTION: {
      return ReferenceComboBoxModel.describeMode(mode, ReferenceComboBoxModel.gridReferenceOf(owner.model), null);
    }
    case VIEW_REFERENCE: {
      return ReferenceComboBoxModel.describeMode(mode, owner.view != null ? CroppingSettings.getViewReference(owner.view) : null, null);
    }
    case FROM_LAYER: {
      // Passing no reference makes describeMode return its prompt text, so these entries read as
      // actions rather than current values.
      return ReferenceComboBoxModel.describeMode(mode, null, null);
    }
    case FROM_LIST: {
      return ReferenceComboBoxModel.describeMode(mode, null, null);
    }
    default:
      throw new RuntimeException("Should never happen");
    }
  }

}
