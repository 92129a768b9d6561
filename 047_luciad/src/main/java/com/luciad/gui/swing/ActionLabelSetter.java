/*
 * Writes the model's translation of a fixed key into the action's short description, which Swing
 * shows as the tooltip. This happens once at construction and again on each "translator" property
 * change of the action's model, so the tooltip follows language switches.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Keeps the tooltip of an action set to a translated string.
 */
class ActionLabelSetter implements PropertyChangeListener {
  private String key;
  final ColorMapAction action;

  public ActionLabelSetter(ColorMapAction action, String key) {
    this.action = action;
    this.key = key;
    // The first update runs before registering as a listener, so the tooltip is set even if the
    // translator never changes.
    updateTooltip();
    action.getModel().addPropertyChangeListener("translator", this);
  }

  public void propertyChange(PropertyChangeEvent e) {
    updateTooltip();
  }

  private void updateTooltip() {
    action.putValue(Action.SHORT_DESCRIPTION, action.getModel().translate(key));
  }
}
