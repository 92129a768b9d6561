package com.luciad.lucy.addons.asterix;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * "Shrinkable" text area, i.e. a text area whose minimum width is a single pixel,
 * so that it can shrink horizontally.
 */
class ShrinkableTextArea
    extends JTextArea {

  final SettingsAction owner;


  ShrinkableTextArea(SettingsAction aSettingsAction) {
    super();
    owner = aSettingsAction;
  }

  @Override
  public Dimension getMinimumSize() {
    Dimension size = super.getMinimumSize();
    return new Dimension(1, (int) size.getHeight());
  }
}
