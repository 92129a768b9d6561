/*
 * Reapplies the tool bar's skin UI to a component whenever the component fires the property change
 * this listener is registered for.
 */
package com.luciad.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

class UiChangeReinstaller
    implements PropertyChangeListener {

  final JComponent component;
  final TLcySkinnedToolBar toolBar;

  UiChangeReinstaller(TLcySkinnedToolBar toolBar, JComponent component) {
    this.toolBar = toolBar;
    this.component = component;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Detaching first means a UI change made by applySkinUI does not call this listener again
    // recursively; it is reattached afterwards.
    component.removePropertyChangeListener("UI", this);
    toolBar.applySkinUI(component);
    component.addPropertyChangeListener("UI", this);
  }
}
