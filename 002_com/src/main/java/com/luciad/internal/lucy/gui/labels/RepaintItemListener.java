/*
 * Repaints both value combo boxes whenever the unit combo's item changes, so their icons are
 * redrawn with the newly selected unit size.
 */
package com.luciad.internal.lucy.gui.labels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RepaintItemListener implements ItemListener {

  final IconSizeSettings owner;

  RepaintItemListener(IconSizeSettings panel) {
    owner = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    owner.pixelValues.repaint();
    owner.distanceValues.repaint();
  }
}
