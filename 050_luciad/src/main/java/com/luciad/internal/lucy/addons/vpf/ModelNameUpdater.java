/*
 * Listener that, on a "model" property change, sets the panel label to the tree's database name
 * or, if there is none, the group name; when both are null the label keeps its old text.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelNameUpdater
    implements PropertyChangeListener {

  final VpfBrowserPanel panel;

  ModelNameUpdater(VpfBrowserPanel panel) {
    this.panel = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equals("model")) {
      if (panel.tree.getDatabase() != null) {
        panel.label.setText(panel.tree.getDatabase().getName());
      } else if (panel.tree.getDatabaseGroup() != null) {
        panel.label.setText(panel.tree.getDatabaseGroup().getName());
      }
    }
  }

}
