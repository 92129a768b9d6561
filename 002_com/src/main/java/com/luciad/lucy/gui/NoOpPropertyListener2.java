package com.luciad.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class is an empty (no operation) PropertyChangeListener.
 */
class NoOpPropertyListener2 implements PropertyChangeListener {
  final MenuBarContainer menuBarContainer;

  NoOpPropertyListener2(MenuBarContainer aMenuBarContainer) {
    menuBarContainer = aMenuBarContainer;
  }

  /**
   * Every event is ignored. The listener only keeps a reference to its MenuBarContainer.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // no operation.
  }
}
