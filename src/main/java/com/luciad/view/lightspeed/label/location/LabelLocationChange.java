package com.luciad.view.lightspeed.label.location;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * <p>
 * Class representing a single change in a label placement.
 * It contains the {@code TLspLabelID} whose location changed,
 * in addition to previous and new {@code LabelOptions}
 * and the previous and new visibility of this label.
 * </p>
 */
public class LabelLocationChange {

  /**
   * Holds the state of one label before and after a change. When only visibility changed, the old
   * and new edit modes can be the same object. Instances are made only inside this package,
   * through addChange.
   */
  private final TLspLabelID label;
  private final LabelOptions oldEditMode;
  private final LabelOptions editMode;
  private final boolean previouslyVisible;
  private final boolean visible;

  LabelLocationChange(TLspLabelID aLabel, LabelOptions aOldEditMode, LabelOptions aEditMode, boolean aPreviouslyVisible, boolean aVisible) {
    this.label = aLabel;
    this.oldEditMode = aOldEditMode;
    this.editMode = aEditMode;
    this.previouslyVisible = aPreviouslyVisible;
    this.visible = aVisible;
  }

  public TLspLabelID getLabel() {
    return label;
  }

  public LabelOptions getOldEditMode() {
    return oldEditMode;
  }

  public LabelOptions getEditMode() {
    return editMode;
  }

  public boolean isPreviouslyVisible() {
    return previouslyVisible;
  }

  public boolean isVisible() {
    return visible;
  }
}
