package com.luciad.lucy.addons.tea.loscoverage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for the application pane property, and activates the propagation part only while an application pane is set.
 */
class ApplicationPaneListener implements PropertyChangeListener {

  final LosCoverageLayer2 owner;

  ApplicationPaneListener(LosCoverageLayer2 aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Any other property change is ignored.
    if ("applicationPane".equals(evt.getPropertyName())) {
      // A null pane deactivates propagation and a non-null one activates it.
      owner.propagation.setActive(evt.getNewValue() != null);
    }
  }
}
