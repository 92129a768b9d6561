package com.luciad.gui.action;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * Utility component intended to draw separator line between toolbar buttons.
 * It renders a shadow line above a highlight line, which emulates a 3D appearance.
 */
public class SeparatorLine extends Component {

  int thickness = 2;

public void paint(Graphics g) {
    Dimension d = getSize();

    SystemColor highlight = SystemColor.controlLtHighlight;

    g.setColor(SystemColor.controlShadow);
    // With thickness 2 and height 10, row 4 is drawn in shadow and row 5 in highlight. An odd
    // thickness loses one row to integer division.
    for (int j = d.height / 2 - thickness / 2; j < d.height / 2; j++) {
      g.drawLine(0, j, d.width, j);
    }

    g.setColor(highlight);
    for (int j = d.height / 2; j < d.height / 2 + thickness / 2; j++) {
      g.drawLine(0, j, d.width, j);
    }
  }

  /**
   * Returns preferred of this component, which is sized
   * for horizontal layout of the line.
   *
   * @return preferred dimension
   */

public Dimension getPreferredSize() {
    // The preferred height is the thickness; the width is whatever the current width is.
    Dimension d = getSize();
    d.height = thickness;

    return d;
  }

}
