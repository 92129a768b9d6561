package com.luciad.lucy.addons.asterix;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * Text area with a minimum width of one pixel, so that it can shrink and wrap its text.
 */
class WrappingTextArea extends JTextArea {

  final SettingsAction settingsAction;

  WrappingTextArea(SettingsAction aSettingsAction) {
    super();
    settingsAction = aSettingsAction;
  }

  /**
   * The width is forced to 1 and the superclass height is kept, so layouts can shrink the area and
   * its text wraps.
   */
  public Dimension getMinimumSize() {
    Dimension prefSize = super.getMinimumSize();
    prefSize = new Dimension(1, (int) prefSize.getHeight());
    return prefSize;
  }
}
