/*
 * Property change listener tied to a ComboBoxActionBar; its propertyChange body is empty, so every
 * event it receives is ignored.
 */
package com.luciad.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class NoOpPropertyListener implements PropertyChangeListener {
  final ComboBoxActionBar owner;

  NoOpPropertyListener(ComboBoxActionBar aComboBoxActionBar) {
    super();
    owner = aComboBoxActionBar;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
  }
}
