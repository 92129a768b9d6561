/*
 * Hosts a ModelQueryFilterPanel in the centre of a BorderLayout. It hides itself whenever that
 * panel either cannot show the installed filter or holds no conditions. Visibility is recomputed
 * only on the panel's filterTooComplex and noFiltersInstalled property changes, not at
 * construction.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

final class FilterPanelWrapper extends JPanel {
  private final ModelQueryFilterPanel customizerPanel;

  FilterPanelWrapper(ModelQueryFilterPanel aCustomizerPanel) {
    customizerPanel = aCustomizerPanel;
    customizerPanel.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if ("filterTooComplex".equals(propertyName) ||
            "noFiltersInstalled".equals(propertyName)) {
          updateVisibility();
        }
      }
    });
    setLayout(new BorderLayout());
    add(aCustomizerPanel, BorderLayout.CENTER);
  }

  private void updateVisibility() {
    setVisible(!customizerPanel.isFilterTooComplex() && !customizerPanel.isNoFiltersInstalled());
  }
}
