package com.luciad.lucy.addons.tea.visibility;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ApplicationPaneListener implements PropertyChangeListener {

  /**
   * Holds the tool only to reach its visibility actions.
   */
  final VisibilityLayerTool owner;

  ApplicationPaneListener(VisibilityLayerTool owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // Changes to any other property are ignored.
    if ("applicationPane".equals(aPropertyChangeEvent.getPropertyName())) {
      // The visibility actions are only active while an application pane is present.
      owner.visibilityLayer.setActive(aPropertyChangeEvent.getNewValue() != null);
    }
  }
}
