/*
 * Keeps a tab's icon in step with its application pane: when the pane's small icon changes, or an
 * event names no property, the manager fetches the icon and sets it on the tab.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import com.luciad.gui.ILcdIcon;

class SmallIconListener implements PropertyChangeListener {

  private final TabbedPaneManager manager;


  public SmallIconListener(TabbedPaneManager aManager) {
    manager = aManager;
  }


  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (Action.SMALL_ICON.equals(aEvent.getPropertyName()) ||
        aEvent.getPropertyName() == null) {

      TabbedAppPane tPane = (TabbedAppPane) aEvent.getSource();
      manager.setPaneIcon(tPane, (ILcdIcon) tPane.getValue(Action.SMALL_ICON));
    }
  }
}
