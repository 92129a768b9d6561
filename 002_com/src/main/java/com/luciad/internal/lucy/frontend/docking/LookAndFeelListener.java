/*
 * Reapplies the JIDE style through DockingSetup.applyJideStyle each time a "lookAndFeel" property
 * change arrives, and ignores other property names.
 */
package com.luciad.internal.lucy.frontend.docking;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LookAndFeelListener implements PropertyChangeListener {

  @Override
  public void propertyChange(PropertyChangeEvent paramPropertyChangeEvent) {
    if ("lookAndFeel".equals(paramPropertyChangeEvent.getPropertyName())) {
      DockingSetup.applyJideStyle();
    }
  }
}
