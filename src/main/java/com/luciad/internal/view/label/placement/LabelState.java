/*
 * Immutable pair of label options and visibility; LabelBucket replaces a whole LabelState on a
 * change instead of altering one.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.label.location.LabelOptions;

class LabelState {

  private final LabelOptions style;
  private final boolean visible;

  public LabelState(LabelOptions aStyle, boolean aVisible) {
    style = aStyle;
    visible = aVisible;
  }

  public LabelOptions getStyle() {
    return style;
  }

  public boolean isVisible() {
    return visible;
  }

}
