package com.luciad.beans.awt;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

/**
 * PropertyEditor for boolean properties of beans. The property editor looks
 * like a checkbox, where the label shows the text representation ("Yes" or
 * "No") of the boolean value.
 *
 */
public class TLcdPropertyCheckbox
    extends Checkbox {
  private PropertyEditor propertyEditor;

  /**
   * Creates a new <code>TLcdPropertyCheckbox</code>.
   */
  public TLcdPropertyCheckbox() {
    initListeners();
  }

  /**
   * Creates a new <code>TLcdPropertyCheckbox</code>.
   *
   * @param aPropertyEditor property editor to be handled
   */
  public TLcdPropertyCheckbox(PropertyEditor aPropertyEditor) {
    this();
    setPropertyEditor(aPropertyEditor);
  }

  /**
   * Defines the property editor associated with this component.
   */
  public void setPropertyEditor(PropertyEditor aPropertyEditor) {
    propertyEditor = aPropertyEditor;
    // The editor value must be a non-null Boolean, or this throws.
    boolean value = ( (Boolean) propertyEditor.getValue()).booleanValue();
    // setState from code does not fire item events, so the editor is not written back here.
    setState(value);
    if (value) {
      setLabel("Yes");
    } else {
      setLabel("No");
    }
  }

  private void initListeners() {
    addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onItemStateChanged(e);
      }
    });
  }

  void onItemStateChanged(ItemEvent e) {
    // Each toggle writes a new Boolean back to the editor and keeps the label in step with the
    // state.
    propertyEditor.setValue(new Boolean(getState()));
    if (getState()) {
      setLabel("Yes");
    } else {
      setLabel("No");
    }
  }

////////////////////////////////////////////////////////
 // TableCellEditor interface
////////////////////////////////////////////////////////
  /**
   * Returns this component.
   */
  public Component getComponent() {
    return this;
  }

  /** Retrieves the data that the user has added to the underlying cell object. */
  public Object getCellEditorValue() {
    if (propertyEditor != null) {
      return propertyEditor.getValue();
    } else {
      return null;
    }
  }

  /**
   * Indicates whether the cell can be edited.
   * @return true
   */
  public boolean isCellEditable(EventObject aEvent) {
    return true;
  }

  /**
   * Indicates that the selected cell can be selected.
   * @return true
   */
  public boolean shouldSelectCell(EventObject aEvent) {
    return true;
  }

  /**
   * Indicates that the cell has stopped being edited.
   * @return true
   */
  public boolean stopCellEditing() {
    return true;
  }

  /** Cancels editing. This method has no effect. */
  public void cancelCellEditing() {}
}
