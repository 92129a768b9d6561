/*
 * Keeps a Swing button in step with an Action: each property change on the action is copied onto
 * the button as text, tooltip, enabled state, icon or mnemonic. The button is held only through a
 * weak reference, so this listener does not keep it alive. Once the button has been collected, the
 * next event removes the listener from the action. An event without a property name triggers a
 * full resync through ActionBinder.syncButtonState.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;

class ActionButtonBinder implements PropertyChangeListener {

  /**
   * Weak, so the action's listener list does not keep the button reachable; always read it through
   * getButton.
   */
  private final WeakReference buttonRef;
  private final Action action;
  private boolean showActionName;

  public ActionButtonBinder(Action action, AbstractButton button, boolean showActionName) {
    this.action = action;
    buttonRef = new WeakReference(button);
    this.showActionName = showActionName;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    AbstractButton button = getButton();
    if(button == null) {
      return;
    }

    // A null event or a null property name skips this branch and goes to the full resync below.
    if (evt != null && evt.getPropertyName() != null) {
      String propertyAsString = evt.getPropertyName();
      Action action = this.action;
      if (action != null) {
        // Action.NAME is "Name", and either key can change whether the name should show, so both
        // recompute the text; null text clears the label.
        if (propertyAsString.equals("Name") || propertyAsString.equals("ShowActionName")) {
          if (ActionBinder.shouldShowActionName(action, showActionName)) {
            button.setText((String) action.getValue(Action.NAME));
          } else {
            button.setText(null);
          }
        } else if (propertyAsString.equals(Action.SHORT_DESCRIPTION)) {
          button.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
        } else if (propertyAsString.equals("enabled")) {
          button.setEnabled(action.isEnabled());
          button.repaint();
        } else if (propertyAsString.equals(Action.SMALL_ICON)) {
          button.setIcon((Icon) action.getValue(Action.SMALL_ICON));
          // Invalidate before repaint so layout accounts for the new icon's size.
          button.invalidate();
          button.repaint();
        } else if (propertyAsString.equals(Action.MNEMONIC_KEY)) {
          // Expects the action's MNEMONIC_KEY value to be an Integer key code.
          button.setMnemonic(((Integer) action.getValue(Action.MNEMONIC_KEY)).intValue());
          button.invalidate();
          button.repaint();
        }
      }
    } else {
      // null string means all properties have changed
      ActionBinder.syncButtonState(action, button, showActionName);
    }
  }

  /**
   * Returns null once the button has been garbage collected, and at that point also unregisters
   * this listener so later events stop arriving.
   */
  private AbstractButton getButton() {
    AbstractButton button = (AbstractButton) buttonRef.get();
    if (button == null) {
      // The button is no longer there, so there is no need to keep the listener registered
      action.removePropertyChangeListener(this);
    }
    return button;
  }
}
