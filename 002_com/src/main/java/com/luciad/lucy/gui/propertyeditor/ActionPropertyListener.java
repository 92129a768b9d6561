package com.luciad.lucy.gui.propertyeditor;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

class ActionPropertyListener implements PropertyChangeListener {

  final TabbedCustomizerPanel target;

  ActionPropertyListener(TabbedCustomizerPanel target) {
    this.target = target;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    String propertyName = event.getPropertyName();
    // Only name, icon and short description changes refresh the tab. The event source must be a
    // ILcyCustomizerPanel or the cast throws.
    if (Action.NAME.equals(propertyName) || Action.SMALL_ICON.equals(propertyName) || Action.SHORT_DESCRIPTION.equals(propertyName)) {
      target.updateTab((ILcyCustomizerPanel) event.getSource());
    }
  }
}
