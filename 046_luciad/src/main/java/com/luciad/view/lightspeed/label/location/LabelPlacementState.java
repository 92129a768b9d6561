package com.luciad.view.lightspeed.label.location;

import com.luciad.view.lightspeed.render.Label;

/**
 * A class representing the placement state of a {@code Label} on a view.
 * These objects are returned by {@link ALspLabelLocations#getLocation}
 * and
 * {@link ALspLabelLocations#getLocations}.
 */
public class LabelPlacementState {
  /**
   * Fields are set once. The LabelOptions is held by reference and not copied, so changes to it
   * show through.
   */
  private final Label label;
  private final LabelOptions editMode;
  private final boolean visible;

  public LabelPlacementState(Label label, LabelOptions editMode, boolean visible) {
    this.label = label;
    this.editMode = editMode;
    this.visible = visible;
  }

  public Label getLabel() {
    return label;
  }

  public LabelOptions getEditMode() {
    return editMode;
  }

  public boolean isVisible() {
    return visible;
  }
}
