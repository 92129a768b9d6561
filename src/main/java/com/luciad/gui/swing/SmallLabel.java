/*
 * Plain label font two points smaller, re-derived from a fresh JLabel's font on each look-and-feel
 * update, so repeated updates do not shrink it further.
 */
package com.luciad.gui.swing;

import java.awt.Font;

import javax.swing.JLabel;

class SmallLabel extends JLabel {
  public void updateUI() {
    super.updateUI();
    Font copy = new JLabel().getFont();
    setFont(copy.deriveFont(Font.PLAIN, copy.getSize() - 2));
  }
}
