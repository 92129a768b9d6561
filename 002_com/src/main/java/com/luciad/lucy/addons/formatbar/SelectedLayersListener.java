/*
 * Defers a format bar refresh to the event thread whenever the map component's
 * selectedLayersAsList property changes; other property changes are ignored.
 */
package com.luciad.lucy.addons.formatbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class SelectedLayersListener
    implements PropertyChangeListener {

  final FormatBarPanel panel;

  SelectedLayersListener(FormatBarPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("selectedLayersAsList".equals(aEvent.getPropertyName())) {
      SwingUtilities.invokeLater(new SelectedLayersRefreshTask(this));
    }
  }
}
