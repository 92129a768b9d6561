/*
 * Uses one customizer panel as the editor component for the cell; stopping or cancelling settles
 * the panel's changes and detaches the layer listener added at construction.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdDisposable;
import com.luciad.view.ILcdLayer;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a tree table cell with the editor panel of its property value: stopping applies the panel's
 * changes (or drops invalid ones), and the cell gets the edited value. Editing is cancelled when the
 * layer stops being editable.
 */
class PropertyCellEditor extends AbstractCellEditor implements TableCellEditor, ILcdDisposable {

  private final ILcyCustomizerPanel editor;
  private final ILcdLayer layer;
  /**
   * Reacts only to the editable property turning false; other layer properties, or becoming
   * editable, are ignored.
   */
  private final PropertyChangeListener layerListener = aEvent -> {
    if ("editable".equals(aEvent.getPropertyName()) && Boolean.FALSE.equals(aEvent.getNewValue())) {
      cancelCellEditing();
    }
  };

  PropertyCellEditor(ILcyCustomizerPanel aEditor, ILcdLayer aLayer, TLcdDataProperty aProperty) {
    editor = aEditor;
    layer = aLayer;
    if (layer != null) {
      layer.addPropertyChangeListener(layerListener);
    }
  }

  @Override
  public Component getTableCellEditorComponent(JTable aTable, Object aValue, boolean aIsSelected, int aRow, int aColumn) {
    // The table's value is not used, so the panel must already hold the object being edited.
    return (Component) editor;
  }

  @Override
  public Object getCellEditorValue() {
    // The panel's object must be a DomainObjectWrapper, or this cast fails.
    return ((DomainObjectWrapper) editor.getObject()).getValue();
  }

  @Override
  public boolean stopCellEditing() {
    // Invalid changes are discarded but editing still ends, so the cell gets the unchanged value.
    if (editor.isChangesValid()) {
      editor.applyChanges();
    } else {
      editor.cancelChanges();
    }
    // Detached here so a later change of the layer cannot cancel an editing session that is
    // already over.
    removeLayerListener();
    return super.stopCellEditing();
  }

  @Override
  public void cancelCellEditing() {
    editor.cancelChanges();
    removeLayerListener();
    super.cancelCellEditing();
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
