/*
 * Adapts a Luciad ILcdAction to an ACfmuAction. On construction it copies the wrapped action's
 * icon, name, descriptions, accelerator and "Action Selected" value into its own values, then
 * keeps them in step through a property change listener on the wrapped action. Running goes
 * through doAction, which checks isAllowed and marks the action active around perform. perform
 * forwards to the wrapped action and then copies back its short description.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.frame.view.ACfmuAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Wraps a Luciad action as a CFMU action, keeping its properties in sync.
 */
public class LuciadActionWrapper extends ACfmuAction {

  private static final long serialVersionUID = -5632311852834137469L;

  private ILcdAction action;

  public LuciadActionWrapper(final ILcdAction aAction) {
    super();
    action = aAction;
    // The values are copied before the listener is registered, so the wrapper starts with the
    // wrapped action's current state.
    updateValues();

    putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
    putValue("Desktop Menu", DesktopMenu.ACTION);

    action.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        // A null property name means that no specific property is named, so every tracked value is
        // copied again. Names not listed here are copied under the same key.
        if (propertyName == null) {
          updateValues();
        } else if (propertyName.equals(Action.SMALL_ICON)) {
          updateIcon();
        } else if (propertyName.equals(Action.SHORT_DESCRIPTION)) {
          updateProperty(Action.SHORT_DESCRIPTION, Action.SHORT_DESCRIPTION);
        } else if (propertyName.equals(Action.LONG_DESCRIPTION)) {
          updateProperty(Action.LONG_DESCRIPTION, Action.LONG_DESCRIPTION);
        } else if (propertyName.equals(Action.NAME)) {
          updateProperty(Action.NAME, Action.NAME);
        } else {
          updateProperty(propertyName);
        }
      }
    });
  }

  /**
   * A Luciad ILcdIcon is converted into a Swing icon. A value that is neither null nor an Icon
   * leaves the previous icon in place.
   */
  private void updateIcon() {
    Object icon = action.getValue(Action.SMALL_ICON);
    if (icon == null) {
      putValue(Action.SMALL_ICON, null);
    } else if (icon instanceof ILcdIcon) {
      putValue(Action.SMALL_ICON, new TLcdSWIcon((ILcdIcon) action.getValue(Action.SMALL_ICON)));
    } else if (icon instanceof Icon) {
      putValue(Action.SMALL_ICON, action.getValue(Action.SMALL_ICON));
    }
  }

  private void updateValues() {
    updateIcon();
    updateProperty(Action.NAME, Action.NAME);
    updateProperty(Action.SHORT_DESCRIPTION, Action.SHORT_DESCRIPTION);
    updateProperty(Action.LONG_DESCRIPTION, Action.LONG_DESCRIPTION);
    updateProperty(Action.ACCELERATOR_KEY);
    updateProperty("Action Selected");
  }

  private void updateProperty(final String aPropertyName) {
    updateProperty(aPropertyName, aPropertyName);
  }

  private void updateProperty(final String aCfmuPropertyName, final String aLuciadPropertyName) {
    putValue(aCfmuPropertyName, action.getValue(aLuciadPropertyName));
  }

  /**
   * Perform this action, if this action is allowed.
   *
   * @param aObject an object needed for this action, or null.
   * @throws SecurityException if this action is not allowed.
   */
  public void doAction(final Object aObject) {
    if (isAllowed()) {
      // setActive(false) sits in finally, so an exception from the wrapped action still clears the
      // active state.
      setActive(true);
      try {
        if (aObject == null) {
          perform();
        } else {
          perform(aObject);
        }
      } finally {
        setActive(false);
      }
    } else {
      throw new SecurityException("Action not allowed!");
    }
  }

  public void perform() {
    action.actionPerformed(null);
    // The short description is copied again after running, so a description the wrapped action
    // changes while performing shows up on the wrapper.
    putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.SHORT_DESCRIPTION));
  }

  public void perform(Object e) {
    // The argument must be an ActionEvent, or the cast throws ClassCastException.
    action.actionPerformed((ActionEvent) e);
    putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.SHORT_DESCRIPTION));
  }
}
