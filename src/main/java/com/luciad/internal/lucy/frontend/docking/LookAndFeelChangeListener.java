package com.luciad.internal.lucy.frontend.docking;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Reapplies the JIDE style each time the UIManager look and feel changes.
 */
class LookAndFeelChangeListener implements PropertyChangeListener {
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    //Ensure the jide style is updated whenever the user sets a Java Look And Feel
    if ("lookAndFeel".equals(aEvent.getPropertyName())) {
      DockingSupport.applyJideStyle();
    }
  }
}
