package com.luciad.beaneditor;

import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.beans.PropertyEditor;
import java.util.EventObject;

import javax.swing.JCheckBox;

/**
 * This class is an editor for a boolean property. It simply shows a check box
 * and a piece of text: yes when the box is checked, no otherwise.
 */
@Deprecated
public class BooleanCheckBox extends JCheckBox {

  private PropertyEditor editor;
  private BooleanCheckBoxListener listener;

  /**
   * String translator used to translate the string representation of the check
   * box
   */
  private ILcdStringTranslator stringTranslator = TLcdCompositeStringTranslator.createDefault();

  /**
   * Sets the string translator used to translate the string representation of
   * the check box
   */
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    stringTranslator = (aStringTranslator != null ? aStringTranslator : TLcdCompositeStringTranslator.createDefault());
    // Retranslates the current text, so with a new translator text already translated once is
    // passed through it again.
    setText(stringTranslator.translate(getText()));
  }

  /**
   * Simple constructor that must be used with the editor.
   *
   * @see #setEditor
   */
  public BooleanCheckBox() {
    super();
  }

  /**
   * Use this constructor when you know the editor to go with this
   * component.
   */
  public BooleanCheckBox(PropertyEditor aPropertyEditor) {
    this();

    setEditor(aPropertyEditor);
  }

  /**
   * Sets the property editor to be used to set the value.
   */
  public void setEditor(PropertyEditor aPropertyEditor) {
    if (listener == null) {
      listener = new BooleanCheckBoxListener(this);
    }
    editor = aPropertyEditor;

    // The editor value must be a non-null Boolean.
    boolean value = ((Boolean) editor.getValue()).booleanValue();

    // prevent firing
    removeItemListener(listener);
    // set the corresponding status
    setSelected(value);
    addItemListener(listener);

    // set the text
    if (value) {
      setText(stringTranslator.translate("Yes"));
    }
    else {
      setText(stringTranslator.translate("No"));
    }
  }

  void handleItemChange(ItemEvent e) {
    // the check box was changed, the editor of this cell must be set to the
    // current selected state ...
    editor.setValue(isSelected());

    // set the text
    if (isSelected()) {
      setText(stringTranslator.translate("Yes"));
    }
    else {
      setText(stringTranslator.translate("No"));
    }
  }

  public Component getComponent() {
    return this;
  }

  public Object getCellEditorValue() {
    // return the value of the property editor if possible
    if (editor != null) {
      return editor.getValue();
    }
    return null;
  }

  public boolean isCellEditable(EventObject anEvent) {
    return true;
  }

  public boolean shouldSelectCell(EventObject anEvent) {
    return true;
  }

  public boolean stopCellEditing() {
    return true;
  }

  public void cancelCellEditing() {
    // do nothing - the checkbox has to be (un)selected
  }
}
