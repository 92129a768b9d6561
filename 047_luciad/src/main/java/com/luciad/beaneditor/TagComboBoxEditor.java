package com.luciad.beaneditor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyEditor;
import java.util.EventObject;

import javax.swing.JComboBox;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * {@code TagComboBoxEditor } is an object editor component.
 * It allows users to change the value of a {@code PropertyEditor}.
 * <p>
 * The {@code TagComboBoxEditor} extends a {@code JComboBox} to put all the possible tags in it and select the current one.
 * <p>
 * The {@code PropertyEditor} is set via {@link #setEditor(PropertyEditor)} and changed via the combo box.
 *
 * @deprecated
 */
@Deprecated
public class TagComboBoxEditor extends JComboBox implements ItemListener {

  private static Logger sLogger = LoggerFactory.getLogger(TagComboBoxEditor.class.getName());

  private PropertyEditor editor;

  /**
   * Constructs a combo box editor with for the given editor.
   *
   * @param aEditor a {@code PropertyEditor} that supports tags
   */
  public TagComboBoxEditor(PropertyEditor aEditor) {
    setEditor(aEditor);
  }

  /**
   * Sets the given PropertyEditor.
   */
  public void setEditor(PropertyEditor aEditor) {
    // The listener is removed while the items are rebuilt, so adding items and choosing the
    // current one do not write back to the editor.
    removeItemListener(this);
    editor = aEditor;
    removeAllItems();
    // A null editor, or a null tag array, throws here.
    String[] tags = editor.getTags();
    for (int i = 0; i < tags.length; i++) {
      addItem(tags[i]);
    }
    // Selection is attempted only when there are tags; setSelectedItem has no effect if the text
    // is not one of them.
    if (getItemCount() > 0) {
      setSelectedItem(editor.getAsText());
    }
    addItemListener(this);
  }

  /**
   * A new item has been selected.
   */
  public void itemStateChanged(ItemEvent e) {
    // itemStateChanged fires for both deselection and selection, so setAsText may be called twice
    // on one change.
    Object item = getSelectedItem();
    // getSelectedItem is null when nothing is selected, which throws here.
    editor.setAsText(item.toString());
  }

  //
  // CellEditor part
  //

  public Component getComponent() {
    return this;
  }

  public Object getCellEditorValue() {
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

  public void cancelCellEditing() {/*void*/}
}
