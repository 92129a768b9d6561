package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActiveSettable;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

/**
 * <p>Utility class implementing {@code ILcdAction}
 * based on an {@code ILcyActiveSettable}.
 *
 * @see ILcyActiveSettable
 */
public class ActiveSettableAction implements ILcdAction {

  private ILcyActiveSettable activeSettable;

  /**
   * Constructs the action.
   *
   * @param aActiveSettable the active settable for which this action is being created
   */
  public ActiveSettableAction(ILcyActiveSettable aActiveSettable) {
    // Every method delegates to the settable, so null is rejected up front.
    if (aActiveSettable == null) {
      throw new NullPointerException("aActiveSettable must not be null");
    }
    this.activeSettable = aActiveSettable;
  }

  /**
   * Calls {@code setActive(boolean)} on the active settable. For a button source the
   * selection state of the button is used, otherwise the active state is toggled.
   *
   * @param aEvent the ActionEvent
   */
  public void actionPerformed(ActionEvent aEvent) {
    if (aEvent.getSource() instanceof AbstractButton) {
      AbstractButton button = (AbstractButton) aEvent.getSource();
      // The button has already toggled its own selection, which becomes the requested state.
      activeSettable.setActive(button.isSelected());
      // Copies the settable's resulting state back, so the button stays in sync if the settable
      // refused the change.
      button.setSelected(activeSettable.isActive());
    } else {
      // Sources that are not buttons carry no state, so the current state is flipped.
      activeSettable.setActive(!activeSettable.isActive());
    }
  }

  /**
   * Delegates to {@code getValue(String)} of the active settable.
   */
  public Object getValue(String aKey) {
    return activeSettable.getValue(aKey);
  }

  /**
   * Delegates to {@code putValue(String, Object)} of the active settable.
   */
  public void putValue(String aKey, Object aValue) {
    activeSettable.putValue(aKey, aValue);
  }

  /**
   * Delegates to {@code setEnabled(boolean)} of the active settable.
   */
  public void setEnabled(boolean aEnabled) {
    activeSettable.setEnabled(aEnabled);
  }

  /**
   * Delegates to {@code isEnabled()} of the active settable.
   */
  public boolean isEnabled() {
    return activeSettable.isEnabled();
  }

  /**
   * Delegates to {@code addPropertyChangeListener(PropertyChangeListener)} of the active settable.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    activeSettable.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Delegates to {@code removePropertyChangeListener(PropertyChangeListener)} of the active settable.
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    activeSettable.removePropertyChangeListener(aPropertyChangeListener);
  }
}
