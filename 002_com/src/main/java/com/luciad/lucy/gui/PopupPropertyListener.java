/*
 * Receives property change events from a controller's popup menu, holding that controller as its
 * owner.
 */
package com.luciad.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PopupPropertyListener implements PropertyChangeListener {

  final PopupMenuController owner;

  PopupPropertyListener(PopupMenuController owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
  }
}
