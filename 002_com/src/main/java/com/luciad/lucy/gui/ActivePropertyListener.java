/*
 * Rebuilds the combo box action bar's items whenever a property named "active" changes on a source
 * this listener observes.
 */
package com.luciad.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ActivePropertyListener implements PropertyChangeListener {
  final ComboBoxActionBar bar;

  ActivePropertyListener(ComboBoxActionBar bar) {
    this.bar = bar;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ("active".equals(evt.getPropertyName())) {
      bar.refreshItems();
    }
  }
}
