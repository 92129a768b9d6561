package com.luciad.internal.lucy.gui.binding;

import java.awt.Dimension;

import javax.swing.JToolBar;

/** Tool bar that never grows beyond its preferred size. */
class ColorMapToolBar
    extends JToolBar {

  final ColorMapEditor colorMapEditor;

  ColorMapToolBar(ColorMapEditor aColorMapEditor) {
    colorMapEditor = aColorMapEditor;
  }

  /**
   * Layouts that honour the maximum size will not stretch this tool bar.
   */
  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
}
