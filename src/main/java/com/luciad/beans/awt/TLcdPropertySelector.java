/*
 * A Choice whose items are the tags of a property editor; every selection change is written back
 * to the editor through setAsText. setPropertyEditor rebuilds the item list and selects the
 * editor's current text form.
 */
package com.luciad.beans.awt;

import java.awt.Choice;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

/**
 * A GUI component that allows you to select a property. The selector is populated using the tags
 * of the underlying property editor.
 */
public class TLcdPropertySelector extends Choice
    implements ItemListener {

  PropertyEditor fPropertyEditor;

  public TLcdPropertySelector(PropertyEditor aPropertyEditor) {
    setPropertyEditor(aPropertyEditor);
    addItemListener(this);
  }

  /**
   * The editor must not be null and must return tags, since both are used without checks; the old
   * items are removed before the new tags are added.
   */
  public void setPropertyEditor(PropertyEditor aPropertyEditor) {
    fPropertyEditor = aPropertyEditor;
    removeAll();
    String[] tags = fPropertyEditor.getTags();

    for (int i = 0; i < tags.length; i++) {
      addItem(tags[i]);
    }
    select(fPropertyEditor.getAsText());
  }

  /**
   * Pushes the selected item's text to the editor; any IllegalArgumentException from setAsText is
   * not caught here.
   */
  public void itemStateChanged(ItemEvent evt) {
    Object o = getSelectedItem();
    fPropertyEditor.setAsText(o.toString());
  }

  public Component getComponent() {
    return this;
  }

  /**
   * Returns null when no editor is set, otherwise the editor's current value.
   */
  public Object getCellEditorValue() {
    if (fPropertyEditor != null) {
      return fPropertyEditor.getValue();
    } else {
      return null;
    }
  }

  /**
   * The cell-editor-style methods below accept every event and always stop editing successfully.
   */
  public boolean isCellEditable(java.util.EventObject aEvent) {
    return true;
  }

  public boolean shouldSelectCell(java.util.EventObject aEvent) {
    return true;
  }

  public boolean stopCellEditing() {
    return true;
  }

  public void cancelCellEditing() {}
}
