package com.luciad.beaneditor;

import java.awt.event.ItemEvent;
import java.beans.PropertyEditor;

import javax.swing.JCheckBoxMenuItem;

/**
 * This menu item is used to handle booleans. It is used in a menu. It allows
 * for quick toggling between true and false. The label indicates true or false.
 * The check mark also indicates whether the value is true or false.
 */
@Deprecated
public class BooleanMenuItem extends JCheckBoxMenuItem {
  /**
   * Each set or change writes the item state to the editor and sets the label to "Yes" or "No".
   */
  private PropertyEditor editor;
  private BooleanMenuItemListener listener;

  /**
   * Simple constructor that must be used with the editor.
   *
   * @see #setEditor
   */
  public BooleanMenuItem() {
  }

  /**
   * Use this constructor when you know the editor to go with this menu
   * component.
   */
  public BooleanMenuItem(PropertyEditor aPropertyEditor) {
    this();

    setEditor(aPropertyEditor);
  }

  /**
   * Sets the property editor to be used to set the value.
   */
  public void setEditor(PropertyEditor aPropertyEditor) {
    if (listener == null) {
      listener = new BooleanMenuItemListener(this);
    }
    editor = aPropertyEditor;

    // Needs an editor whose value is a non-null Boolean, else this cast or unboxing throws.
    boolean value = ((Boolean) editor.getValue()).booleanValue();

    // prevent firing
    removeItemListener(listener);
    // set the corresponding status
    setState(value);
    addItemListener(listener);

    // set some text...
    if (value) {
      setLabel("Yes");
    }
    else {
      setLabel("No");
    }
  }

  void handleItemChange(ItemEvent e) {
    // the menu was selected, the editor of this item must be set to the
    // current selected state ...
    editor.setValue(getState());

    // set some text...
    if (getState()) {
      setLabel("Yes");
    }
    else {
      setLabel("No");
    }
  }
}
