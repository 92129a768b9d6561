/*
 * A tool bar whose maximum size equals its preferred size, so a BoxLayout does not stretch it.
 */
package com.luciad.gui.swing;

import java.awt.Dimension;

import javax.swing.JToolBar;

class NonStretchingToolBar extends JToolBar {

  final ColorMapHolder customizer;

  NonStretchingToolBar( ColorMapHolder customizer ) {
    this.customizer = customizer;
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
}
