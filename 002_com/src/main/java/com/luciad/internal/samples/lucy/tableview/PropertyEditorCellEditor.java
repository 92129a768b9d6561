/*
 * Wraps a customizer panel as a Swing table cell editor. The panel itself is the editor component,
 * and the cell value is read from the object its getObject returns. The constructor flags nested
 * combo boxes as table cell editors and ends editing once changes are pending. It also listens to
 * the layer when one is given and right-aligns numeric properties. Both stopping and cancelling
 * remove the layer listener, and dispose clears the panel's object.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.datamodel.TLcdDataProperty;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class PropertyEditorCellEditor extends AbstractCellEditor implements com.luciad.util.z, TableCellEditor {

  private final com.luciad.lucy.gui.customizer.ILcyCustomizerPanel editor;
  private com.luciad.view.ILcdLayer layer;
  private SourcePropertyListener layerListener;

  public PropertyEditorCellEditor(com.luciad.lucy.gui.customizer.ILcyCustomizerPanel aEditor, com.luciad.view.ILcdLayer aLayer, TLcdDataProperty aProperty) {
    editor = aEditor;
    // Only a Container can hold combo boxes, so other panels skip the marking.
    if (editor instanceof Container) {
      markAsTableCellEditor((Container) editor);
    }

    //Stop editing as soon as the editor has pending changes
    editor.addPropertyChangeListener(new PendingChangesListener(this));

    // With a null layer no listener is added, and removeLayerListener later does nothing.
    if (aLayer != null) {
      layer = aLayer;
      layer.addPropertyChangeListener(layerListener = new SourcePropertyListener(this));
    }

    if (aEditor instanceof com.luciad.lucy.gui.a.a.a) {
      alignNumeric((com.luciad.lucy.gui.a.a.a) aEditor, aProperty);
    }
  }

  /**
   * Aligns the editor to the right when the property has a numeric type.
   *
   * @param aEditor Property editor for the cell.
   * @param aProperty Model property for the column.
   */
  protected void alignNumeric(com.luciad.lucy.gui.a.a.a aEditor, TLcdDataProperty aProperty) {
    Class<?> lInstanceClass = aProperty.getType().getInstanceClass();
    if (NumericTypes.isNumeric(lInstanceClass)) {
      aEditor.putValue("lcdHorizontalAlignment", SwingConstants.RIGHT);
    }
  }

  /**
   * Recurses depth-first through child containers and marks each combo box it finds without
   * descending into it.
   */
  private void markAsTableCellEditor(Container aComponent) {
    if (aComponent instanceof JComboBox) {
      JComboBox lCombo = (JComboBox) aComponent;
      lCombo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
    } else {
      for (Component lComponent : aComponent.getComponents()) {
        if (lComponent instanceof Container) {
          markAsTableCellEditor((Container) lComponent);
        }
      }
    }
  }

  @Override
  public Component getTableCellEditorComponent(JTable aTable, Object aValue, boolean aIsSelected, int aRow, int aColumn) {
    return (Component) editor;
  }

  @Override
  public Object getCellEditorValue() {
    return ((com.luciad.view.O) editor.getObject()).getValue();
  }

  @Override
  public boolean stopCellEditing() {
    // Check if the value is valid for the field
    if (editor.isChangesValid()) {
      editor.applyChanges();
    } else {
      editor.cancelChanges();
    }
    removeLayerListener();
    return super.stopCellEditing();
  }

  @Override
  public void cancelCellEditing() {
    editor.cancelChanges();
    super.cancelCellEditing();
    removeLayerListener();
  }

  private void removeLayerListener() {
    if (layer != null) {
      layer.removePropertyChangeListener(layerListener);
    }
  }

  @Override
  public void dispose() {
    editor.setObject(null);
  }
}
