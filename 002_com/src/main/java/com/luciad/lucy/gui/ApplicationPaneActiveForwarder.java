package com.luciad.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards "active" property changes of the settable as "applicationPaneActive" property changes
 * to the listeners of the {@link ApplicationPaneTool}.
 */
class ApplicationPaneActiveForwarder implements PropertyChangeListener {

  final ApplicationPaneTool tool;

  ApplicationPaneActiveForwarder( ApplicationPaneTool aTool) {
    tool = aTool;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Only "active" is passed on, renamed to "applicationPaneActive". Other properties are
    // dropped.
    if ( "active".equals( aEvent.getPropertyName() ) ) {
      tool.firePropertyChange("applicationPaneActive",
          aEvent.getOldValue(), aEvent.getNewValue());
    }
  }
}
