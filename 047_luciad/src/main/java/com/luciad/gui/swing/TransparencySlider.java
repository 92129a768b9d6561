/*
 * Slider whose preferred width is pinned to 120 pixels while it keeps the look-and-feel's
 * preferred height, so the transparency panel stays compact.
 */
package com.luciad.gui.swing;

import java.awt.Dimension;

import javax.swing.JSlider;

class TransparencySlider extends JSlider {
  final TransparencyPanel panel;

  TransparencySlider(TransparencyPanel panel, int min, int max, int value) {
    super(min, max, value);
    this.panel = panel;
  }

  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    size.width = 120;
    return size;
  }
}
