/*
 * Flips a check box's selection on each mouse release, so the box's own item listeners fire just
 * as they would for a direct click.
 */
package com.luciad.internal.samples.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

class LabelClickToggler extends MouseAdapter {
  final JCheckBox box;
  final FormSectionBuilder section;

  LabelClickToggler(FormSectionBuilder section, JCheckBox box1) {
    this.section = section;
    box = box1;
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    box.setSelected(!box.isSelected());
  }
}
