package com.luciad.beans.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyEditor;

/**
 * A Swing checkbox implementing a JCheckBoxMenuItem that links itself to a PropertyEditor.
 * When you create the CheckBoxMenuItem without an editor then you must set the property editor afterwards.
 * The text of the item will be set to "Yes" or "No" for true or false states.
 * Note that you must set the description explicitely !
 */
public class TLcdPropertyCheckboxMenuItemSW extends javax.swing.JCheckBoxMenuItem {

  private PropertyEditor propertyEditor;
  private MenuItemListener itemListener;

  public TLcdPropertyCheckboxMenuItemSW() {
  }

  class MenuItemListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      onItemStateChanged(e);
    }
  }

  /**
   * Create a property check menu item for the Boolean PropertyEditor. The text will be
   * set appropiately.
   */
  public TLcdPropertyCheckboxMenuItemSW(PropertyEditor aPropertyEditor) {
    this();
    setPropertyEditor(aPropertyEditor);
  }

  /**
   * Link the checkbox menu item to the new Property Editor.
   */
  public void setPropertyEditor(PropertyEditor aPropertyEditor) {
    if (itemListener == null) {
      itemListener = new MenuItemListener();
    }
    propertyEditor = aPropertyEditor;
    // The editor's value must be a non-null Boolean, or this cast throws. The listener is detached
    // while setting the initial state so that syncing the checkmark does not write the same value
    // back to the editor.
    boolean value = ((Boolean)propertyEditor.getValue()).booleanValue();
    this.removeItemListener(itemListener);
    this.setState(value);
    this.addItemListener(itemListener);

    if (value)
      this.setLabel("Yes");
    else
      this.setLabel("No");
  }

  /**
   * This will be called by the event.
   */
  void onItemStateChanged(ItemEvent e) {
    // Every toggle writes a new Boolean to the editor, which fires the editor's own change
    // listeners, and the label then follows the new state.
    propertyEditor.setValue(new Boolean(getState()));
    // set text
    if (getState())
      this.setLabel("Yes");
    else
      this.setLabel("No");
  }
}
