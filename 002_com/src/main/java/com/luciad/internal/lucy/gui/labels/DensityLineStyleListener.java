/*
 * Switches the density line panel's width editor card between its pixel and world combos whenever
 * the size-mode property changes.
 */
package com.luciad.internal.lucy.gui.labels;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DensityLineStyleListener implements PropertyChangeListener {
    final DensityLineStylePanel owner;

    DensityLineStyleListener(DensityLineStylePanel densityLineStylePanel) {
      owner = densityLineStylePanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      final CardLayout layout = (CardLayout) owner.cardPanel.getLayout();
      // "2" selects the pixel sized width
      final boolean pixelSized = Integer.parseInt((String) evt.getNewValue()) == 2;
      // These names must match the panel's card names. Any value other than 2, e.g. 1, shows the
      // world card, and null or non-numeric text throws NumberFormatException.
      final String key = pixelSized ? "pixelSized" : "worldSized";
      layout.show(owner.cardPanel, key);
    }
  }
