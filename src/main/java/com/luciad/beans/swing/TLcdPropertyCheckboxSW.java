package com.luciad.beans.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import com.luciad.util.ILcdStringTranslator;

import java.beans.PropertyEditor;
import java.util.EventObject;

/**
 * A Swing checkbox implementing a JCheckBox that links itself to a PropertyEditor.
 * When you create the CheckBox without an editor then you must set the property editor afterwards.
 * The text of the checkbox will be set to "Yes" or "No" for true or false states.
 * Note that you must set the description explicitely !
 */
public class TLcdPropertyCheckboxSW extends javax.swing.JCheckBox {

  private java.beans.PropertyEditor propertyEditor;
  private CheckboxListener itemListener;
  /**
   * Translates the "Yes" and "No" texts; null leaves them as they are.
   */
  private ILcdStringTranslator stringTranslator;

  public TLcdPropertyCheckboxSW() {
  }

  class CheckboxListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      onItemStateChanged(e);
    }
  }

  /**
   * Create a property check for the property editor. The text will be
   * set appropiately.
   */
  public TLcdPropertyCheckboxSW(PropertyEditor aPropertyEditor) {
    this();
    setPropertyEditor(aPropertyEditor);
  }

  /**
   * Link this check box to the new Property Editor.
   */
  public void setPropertyEditor(PropertyEditor aPropertyEditor) {
    if (itemListener == null) {
      itemListener = new CheckboxListener();
    }
    propertyEditor = aPropertyEditor;
    // Requires a non-null Boolean value from the editor. The listener is removed around
    // setSelected so the initial sync does not echo back into the editor.
    boolean value = ((Boolean)propertyEditor.getValue()).booleanValue();
    this.removeItemListener(itemListener);
    this.setSelected(value);
    this.addItemListener(itemListener);

    if (value)
      this.setLabel(translate("Yes"));
    else
      this.setLabel(translate("No"));
  }

  /**
   * Sets the string translator used to translate the "Yes" and "No" texts of this check box,
   * and translates the current text.
   *
   * @param aStringTranslator the string translator, or null to show the texts untranslated.
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    stringTranslator = aStringTranslator;
    if (propertyEditor != null) {
      this.setLabel(translate(this.isSelected() ? "Yes" : "No"));
    }
  }

  private String translate(String aText) {
    return stringTranslator != null ? stringTranslator.translate(aText) : aText;
  }

  /**
   * This will be called by the event.
   */
  void onItemStateChanged(ItemEvent e) {
    // Each user toggle pushes the checkbox state into the editor before the Yes/No text is
    // updated.
    propertyEditor.setValue(new Boolean(this.isSelected()));
    // set text
    if (this.isSelected())
      this.setLabel(translate("Yes"));
    else
      this.setLabel(translate("No"));
  }

  // CellEditor-style methods, so that this can be used in a cell

  /**
   * Return the component
   */
  public java.awt.Component getComponent() {
    return this;
  }

  /**
   * Return the current cell editor value.
   */
  public Object getCellEditorValue() {
    if (propertyEditor != null)
      return propertyEditor.getValue();
    else
      return null;
  }

  /**
   * Default: is editable
   */
  public boolean isCellEditable(EventObject aEvent) {
    return true;
  }

  /**
   * Default : cell must be selected.
   */
  public boolean shouldSelectCell(EventObject aEvent) {
    return true;
  }

  /**
   * Always returns true.
   */
  public boolean stopCellEditing() {
    return true;
  }

  /**
   * No adjustments made.
   */
  public void cancelCellEditing() {
  }

}
