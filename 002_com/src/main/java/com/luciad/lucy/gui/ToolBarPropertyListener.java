package com.luciad.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps a reference to the ToolBarHost that registers it on its tool bar; receiving a property
 * change runs an empty handler.
 */
class ToolBarPropertyListener
    implements PropertyChangeListener {

  final ToolBarHost toolBarContainer;

  ToolBarPropertyListener(ToolBarHost toolBarContainer) {
    this.toolBarContainer = toolBarContainer;
  }

  public void propertyChange(PropertyChangeEvent evt) {
  }
}
