package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.geom.Rectangle2D;

/**
 * Keeps the result of placing a label: the label, the bounds of its text and the text that was placed.
 *
 */
class PlacedLabel {

  /**
   * Immutable: all fields are final and are set only once, in the constructor.
   */
  private final LabelTemplate label;

  private final Rectangle2D stringBounds;

  // The text that was placed.
  private final String labelText;

  public PlacedLabel(LabelTemplate aLabel, Rectangle2D aStringBounds, String aLabelText) {
    label = aLabel;
    stringBounds = aStringBounds;
    labelText = aLabelText;
  }

  public LabelTemplate getLabel() {
    return label;
  }

  public Rectangle2D getStringBounds() {
    return stringBounds;
  }

  public String getLabelText() {
    return labelText;
  }
}
