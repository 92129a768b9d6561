package com.luciad.internal.lucy.addons.print;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * JLabel that is able to stretch horizontally.
 */
class StretchLabel extends JLabel {
  final PrintPanel owner;

  StretchLabel(PrintPanel owner, String text) {
    super(text);
    this.owner = owner;
  }

  // make label stretch wide
  public Dimension getMaximumSize() {
    Dimension defaultDim = super.getMaximumSize();
    // Unbounded width lets box-style layouts stretch the label across all free space.
    defaultDim.width = Integer.MAX_VALUE;
    return defaultDim;
  }
}
