/*
 * Forwards every action event it receives to onUpdateClicked on the MemoryPanel supplied at
 * construction.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeSliderActionListener2 implements ActionListener {

  final MemoryPanel target;

  RangeSliderActionListener2(MemoryPanel memoryPanel) {
    target = memoryPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    target.onUpdateClicked(e);
  }
}
