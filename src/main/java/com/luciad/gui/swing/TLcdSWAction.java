package com.luciad.gui.swing;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Javax Swing implementation of an action, that extends from the javax.swing.Action class.
 * Each instance of this class is associated with a delegate ILcdAction object used to configure
 * this action, whereby all property change events apart from a <code>SmallIcon</code> change on the original
 * ILcdAction are forwarded to the Swing specific action class.
 * An explicit extension for the <code>SmallIcon</code> property is necessary since it is the only one
 * that needs to be wrapped in order to be compatible with
 * the Swing representation of an icon: a javax.swing.Icon.
 *
 */
public class TLcdSWAction extends AbstractAction implements Action {

  private ILcdAction delegate;
  private Icon smallIcon;

  /**
   * Constructs an action that encapsulates the given delegate action.
   * @param aILcdAction the delegate action for this Action subclass.
   */
  public TLcdSWAction(ILcdAction aILcdAction) {
    delegate = aILcdAction;
    // Sets up the Swing icon before listening, so an icon the delegate already holds is wrapped
    // from the start.
    updateIcon();
    delegate.addPropertyChangeListener(new ActionPropertyListener());
  }

  /**
   * PropertyChangeListener that ensures that the SmallIcon values in the Lucy
   * action is wrapped in a javax.swing.Icon.
   */
  private class ActionPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Matches the name in any case, but the event is re-fired as "SmallIcon" and carries the
      // Swing Icon instead of the delegate's value.
      if ("SmallIcon".equalsIgnoreCase(evt.getPropertyName())) {
        Icon old_value = smallIcon;
        updateIcon();
        firePropertyChange("SmallIcon", old_value, smallIcon);
      } else {
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    }
  }

  /**
   * Returns the Swing small icon for the SmallIcon key, and the delegate's value for any other key.
   */
  @Override
  public Object getValue(String key) {
    if (Action.SMALL_ICON.equals(key)) {
      return smallIcon;
    }
    return delegate.getValue(key);
  }

  @Override
  public void putValue(String key, Object newValue) {
    if (Action.SMALL_ICON.equals(key)) {
      Object old = smallIcon;
      smallIcon = (Icon) newValue;
      // Stays local and is not passed to the delegate. The next SmallIcon change on the delegate
      // replaces it.
      firePropertyChange(SMALL_ICON, old, newValue);
    } else {
      // Anything else is routed to the ILcdAction
      delegate.putValue(key, newValue);
    }
  }

  @Override
  public boolean isEnabled() {
    // Enabled state lives only in the delegate. AbstractAction's own flag is never used.
    return delegate.isEnabled();
  }

  @Override
  public void setEnabled(boolean newValue) {
    delegate.setEnabled(newValue);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    delegate.actionPerformed(e);
  }

  /**
   * Method that ensures that if Action.SMALL_ICON points to Lucy's ILcdIcon, we create a
   * wrapping TLcdIconSW.
   */
  private void updateIcon() {
    // The values are compared by identity. A wrapped ILcdIcon never equals the delegate's value,
    // so every update makes a new wrapper.
    Object my_value = getValue(SMALL_ICON);
    Object delegate_value = delegate.getValue(SMALL_ICON);
    if (my_value != delegate_value) {
      if (delegate_value instanceof Icon) {
        smallIcon = (Icon) delegate_value;
      } else if (delegate_value instanceof ILcdIcon) {
        smallIcon = new TLcdIconSW((ILcdIcon) delegate_value);
      } else {
        // Any other value, including null, clears the icon and fires a change to null.
        putValue(Action.SMALL_ICON, null);
      }
    }
  }
}
