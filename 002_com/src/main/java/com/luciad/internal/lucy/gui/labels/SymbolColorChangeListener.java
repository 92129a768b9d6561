/*
 * Property listener shared by IconStylePanel's two colour buttons. On a "color" change it repaints
 * the type, size and border size combos; other property names are ignored.
 */
package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SymbolColorChangeListener implements PropertyChangeListener {
  final IconStylePanel panel;

  SymbolColorChangeListener(IconStylePanel aIconStylePanel) {
    panel = aIconStylePanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    if ("color".equals(aEvt.getPropertyName())) {
      panel.typeCombo.repaint();
      panel.sizeCombo.repaint();
      panel.borderSizeCombo.repaint();
    }
  }
}
