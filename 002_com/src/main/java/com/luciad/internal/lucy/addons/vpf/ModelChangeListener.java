/*
 * Keeps the panel title in step with the tree by reacting only to the "model" property, showing
 * the coverage name, or else the library name.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelChangeListener implements PropertyChangeListener {

  final DatabaseSelectionPanel panel;

  ModelChangeListener(DatabaseSelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("model")) {
      if (panel.tree.getCoverage() != null) {
        panel.titleLabel.setText(panel.tree.getCoverage().getName());
      } else if (panel.tree.getLibrary() != null) {
        panel.titleLabel.setText(panel.tree.getLibrary().getName());
      }
    }
  }
}
