/*
 * Transparent panel whose preferred, minimum and maximum sizes all return the one Dimension given
 * at construction, so a BoxLayout keeps it at exactly that size.
 */
package com.luciad.view.gxy.navigation.controls;

import java.awt.Dimension;

import javax.swing.JPanel;

class Spacer extends JPanel {
  final Dimension size;

  Spacer(Dimension aSize) {
    size = aSize;
  }

  @Override
  public boolean isOpaque() {
    return false;
  }

  @Override
  public Dimension getPreferredSize() {
    return size;
  }

  @Override
  public Dimension getMaximumSize() {
    return size;
  }

  @Override
  public Dimension getMinimumSize() {
    return size;
  }
}
