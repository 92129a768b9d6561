package com.luciad.gui.swing;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Swing implementation of a menu item used in a menu bar. It extends from JMenuItem, and is tightly
 * coupled with the <code>ILcdAction</code> interface -- the menu item changes it's presentation based
 * on the internal state of actions associated with it.
 *
 */
public class TLcdSWMenuItem extends JMenuItem {

  private ILcdAction action;

  /**
   * Constructs a TLcdSWMenuItem without associated action.
   */
  public TLcdSWMenuItem() {
    // With no action, the item has blank text and no icon.
    this(null);
  }

  /**
   * Constructs a TLcdSWMenuItem associated with the given action.
   * @param aAction the given action for this menu item.
   */
  public TLcdSWMenuItem(ILcdAction aAction) {
    super();
    setILcdAction(aAction);
  }

  /**
   * Returns the action associated with this menu item.
   *
   * @return the action associated with this TLcdSWMenuItem
   */
  public ILcdAction getILcdAction() {
    return action;
  }

  /**
   * Assigns the ILcdAction argument to the item and visualizes the presentation
   * of this action, which includes a name and an icon.
   *
   * @param aAction the action to add to this item
   */
  public void setILcdAction(ILcdAction aAction) {
    // Detaches the previous action first, so replacing an action does not leave both notified on
    // selection.
    if (action != null) {
      removeActionListener(action);
    }

    action = aAction;

    if (action != null) {
      // Associate the ILcdAction with this menuItem
      // so that the action is notified when the menuItem is selected
      addActionListener(action);

      // Gets the name and icon of this action to display in the menuItem
      try {
        // A missing Name makes toString throw. The exception is caught and the text is left blank.
        setText(action.getValue("Name").toString());
      } catch (Exception ex) {
        setText("");
      }
      Object icon = action.getValue("SmallIcon");
      if (icon != null) {
        // ILcdIcon is checked first, so a value that is both kinds gets wrapped.
        if (icon instanceof ILcdIcon) {
          setIcon(new TLcdSWIcon((ILcdIcon) icon));
        } else if (icon instanceof Icon) {
          setIcon((Icon) icon);
        } else {
          setIcon(null);
        }
      }

    } else {
      setText("");
      setIcon(null);
    }
  }

}
