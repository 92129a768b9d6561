/*
 * On every property change it receives, whatever the name, copies the source component's current
 * enabled state to the target.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledStateSync implements PropertyChangeListener {

  final Component target;
  final Component source;

  EnabledStateSync(Component target, Component source) {
    this.target = target;
    this.source = source;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    target.setEnabled(source.isEnabled());
  }
}
