/*
 * Keeps a tab's tooltip in step with its application pane: when the pane's short description
 * changes, or an event names no property, the manager re-reads the value and sets it on the pane's
 * tab.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

class ShortDescriptionListener2 implements PropertyChangeListener {

  private final TabbedPaneManager manager;

  public ShortDescriptionListener2(TabbedPaneManager aManager) {
    manager = aManager;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (Action.SHORT_DESCRIPTION.equals(aEvent.getPropertyName()) ||
        aEvent.getPropertyName() == null) {

      TabbedAppPane tPane = (TabbedAppPane)aEvent.getSource();
      manager.setPaneTooltip(tPane,
                             (String)tPane.getValue(Action.SHORT_DESCRIPTION));
    }
  }
}
