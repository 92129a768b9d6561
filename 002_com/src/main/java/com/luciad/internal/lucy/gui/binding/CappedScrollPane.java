package com.luciad.internal.lucy.gui.binding;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane that shows vertical scrolling if its contents are too big.
 */
class CappedScrollPane extends JScrollPane {

  final ChoicePanel owner;

  CappedScrollPane(ChoicePanel aOwner, Component aView) {
    super(aView);
    owner = aOwner;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension result = super.getPreferredSize();
    // The height is capped at 500 pixels and the width is left as is, so taller content scrolls
    // vertically.
    if (result.height > 500) {
      result.height = 500;
    }
    return result;
  }

}
