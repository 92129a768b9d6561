/*
 * Ignores the event's contents and calls updateMemoryLabels on the MemoryPanel supplied at
 * construction.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeSliderActionListener3 implements ActionListener {

  final MemoryPanel target;

  RangeSliderActionListener3(MemoryPanel memoryPanel) {
    target = memoryPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    target.updateMemoryLabels();
  }
}
