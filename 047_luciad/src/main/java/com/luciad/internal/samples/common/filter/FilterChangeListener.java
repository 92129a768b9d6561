/*
 * Carries FilterModel property changes over to Swing. Each event, from whatever thread fires it,
 * is queued with invokeLater as a FilterPanelUpdater, which reads this listener's owner and
 * component fields.
 */
package com.luciad.internal.samples.common.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class FilterChangeListener implements PropertyChangeListener {
  final FilterPanelController owner;
  final JComponent component;

  FilterChangeListener(FilterPanelController aController, JComponent aComponent) {
    owner = aController;
    component = aComponent;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    SwingUtilities.invokeLater(new FilterPanelUpdater(this, evt));
  }
}
