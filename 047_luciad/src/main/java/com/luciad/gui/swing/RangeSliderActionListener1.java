/*
 * Forwards every action event it receives to onGcClicked on the MemoryPanel supplied at
 * construction.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeSliderActionListener1 implements ActionListener {

  final MemoryPanel target;

  RangeSliderActionListener1(MemoryPanel memoryPanel) {
    target = memoryPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    target.onGcClicked(e);
  }
}
