/*
 * Switches the density point panel's size editor card between its pixel and world combos whenever
 * the size-mode property changes.
 */
package com.luciad.internal.lucy.gui.labels;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DensityPointStyleListener implements PropertyChangeListener {
    final DensityPointStylePanel owner;

    DensityPointStyleListener(DensityPointStylePanel densityPointStylePanel) {
      owner = densityPointStylePanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      final CardLayout layout = (CardLayout) owner.cardPanel.getLayout();
      // The new value must be numeric text: 2 shows the pixel card, and any other number, e.g. 1,
      // shows the world card.
      final boolean pixelSized = Integer.parseInt((String) evt.getNewValue()) == 2;
      final String key = pixelSized ? "pixelSized" : "worldSized";
      layout.show(owner.cardPanel, key);
    }
  }
