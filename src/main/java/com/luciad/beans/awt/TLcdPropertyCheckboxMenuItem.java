package com.luciad.beans.awt;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyEditor;

/**
 * MenuItem for boolean properties of beans. The property editor looks like a
 * checkbox, where the label shows the text representation ("Yes" or "No") of
 * the boolean value.
 *
 */
public class TLcdPropertyCheckboxMenuItem
    extends CheckboxMenuItem {
  private PropertyEditor propertyEditor;
  /**
   * Created lazily and kept as one instance, so removing and re-adding it during updates uses the
   * same object.
   */
  private MenuItemStateListener itemListener;

  class MenuItemStateListener
      implements
        ItemListener {
    public void itemStateChanged(ItemEvent e) {
      onItemStateChanged(e);
    }
  }

  /**
   * Creates a new <code>TLcdPropertyCheckboxMenuItem</code>.
   */
  public TLcdPropertyCheckboxMenuItem() {}

  /**
   * Creates a new <code>TLcdPropertyCheckboxMenuItem</code>.
   *
   * @param aPropertyEditor The property editor that handles the property.
   */
  public TLcdPropertyCheckboxMenuItem(PropertyEditor aPropertyEditor) {
    this();
    setPropertyEditor(aPropertyEditor);
  }

  /**
   * Defines the property editor associated with this component.
   */
  public void setPropertyEditor(PropertyEditor aPropertyEditor) {
    if (itemListener == null) {
      itemListener = new MenuItemStateListener();
    }
    propertyEditor = aPropertyEditor;
    // The editor value must be a non-null Boolean, or this throws before any state changes.
    boolean value = ( (Boolean) propertyEditor.getValue()).booleanValue();
    // First remove current listener to make sure the propertyeditor is not
    // updated.
    removeItemListener(itemListener);
    // Then update state and listener.
    setState(value);
    // Re-added after setState, so only user toggles reach the editor; a later call removes this
    // single listener again, so it is never added twice.
    addItemListener(itemListener);
    if (value) {
      setLabel("Yes");
    } else {
      setLabel("No");
    }
  }

  void onItemStateChanged(ItemEvent e) {
    // The new state is written back as a Boolean, and the label always follows it.
    propertyEditor.setValue(new Boolean(getState()));
    if (getState()) {
      setLabel("Yes");
    } else {
      setLabel("No");
    }
  }
}
