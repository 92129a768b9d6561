/*
 * Paints a horizontal etched line across the full width: thickness/2 shadow rows sit just above
 * the vertical middle and thickness/2 highlight rows just below it.
 */
package com.luciad.gui.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

public class TLcdSeparator extends Component {

  int thickness = 2;

  public void paint(Graphics g) {
    Dimension size = getSize();

    Color highlight = SystemColor.controlLtHighlight;
    Color shadow = SystemColor.controlShadow;

    g.setColor(shadow);
    // With a height of 10 and a thickness of 2, shadow covers row 4 and highlight covers row 5; a
    // thickness of 3 still draws one row of each, since 3/2 is 1.
    for (int y = size.height / 2 - thickness / 2; y < size.height / 2; y++) {
      g.drawLine(0, y, size.width, y);
    }

    g.setColor(highlight);
    for (int y = size.height / 2; y < size.height / 2 + thickness / 2; y++) {
      g.drawLine(0, y, size.width, y);
    }
  }

  public Dimension getPreferredSize() {
    Dimension prefsz = getSize();
    prefsz.height = thickness;
    return prefsz;
  }
}
