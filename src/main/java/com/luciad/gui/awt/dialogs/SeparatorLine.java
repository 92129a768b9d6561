package com.luciad.gui.awt.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * Creates a horizontal line with a thickness of 2 pixels
 * (one shadow and one highlight).
 * Can be used to separate panels.
 */

class SeparatorLine extends Component {
  int thickness = 2;

  public void paint(Graphics graphics) {
    Dimension size = getSize();
    Color highlight = SystemColor.controlLtHighlight;
    Color shadow = SystemColor.controlShadow;

    graphics.setColor(shadow);
    // Example: with height 10 and thickness 2, row 4 is drawn in the shadow color and row 5 in the
    // highlight color. With an odd thickness, thickness / 2 rounds down, so 3 also draws just one
    // row of each.
    for (int i = size.height / 2 - thickness / 2; i < size.height / 2; i++) {
      graphics.drawLine(0, i, size.width, i);
    }
    graphics.setColor(highlight);
    for (int i = size.height / 2; i < size.height / 2 + thickness / 2; i++) {
      graphics.drawLine(0, i, size.width, i);
    }
  }

  public Dimension getPreferredSize() {
    // The current width is kept and the height is forced to the line thickness.
    Dimension prefsz = this.getSize();
    prefsz.height = thickness;
    return prefsz;
  }
}
