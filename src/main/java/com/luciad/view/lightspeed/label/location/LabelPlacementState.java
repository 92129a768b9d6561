package com.luciad.view.lightspeed.label.location;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * A class representing the placement state of a {@code TLspLabelID} on a view.
 * These objects are returned by {@link ALspLabelLocations#getLocation}
 * and
 * {@link ALspLabelLocations#getLocations}.
 */
public class LabelPlacementState {
  /**
   * Fields are set once. The LabelOptions is held by reference and not copied, so changes to it
   * show through.
   */
  private final TLspLabelID label;
  private final LabelOptions editMode;
  private final boolean visible;

  public LabelPlacementState(TLspLabelID label, LabelOptions editMode, boolean visible) {
    this.label = label;
    this.editMode = editMode;
    this.visible = visible;
  }

  public TLspLabelID getLabel() {
    return label;
  }

  public LabelOptions getEditMode() {
    return editMode;
  }

  public boolean isVisible() {
    return visible;
  }
}
