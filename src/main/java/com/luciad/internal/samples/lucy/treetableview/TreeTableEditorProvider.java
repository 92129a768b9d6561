/*
 * Supplies cell editors for the value column of a JXTreeTable whose model is a
 * PropertyTreeTableModel. isCellEditable maps the row to its node's property path and asks
 * DomainObjectWrapper whether that path on the model's object holder can be edited. getCellEditor
 * repeats that check, builds an editor panel for the same path, and wraps it in a
 * PropertyCellEditor together with the holder's layer and the path's last property.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.internal.samples.lucy.tableview.CellEditorProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.ILcdLayer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Class to provide cell editors for the TreeTable of a PropertyTreeTableModel.
 */
class TreeTableEditorProvider implements CellEditorProvider {

  private final ILcyLucyEnv lucyEnv;

  public TreeTableEditorProvider(ILcyLucyEnv aLucyEnv) {
    // A null environment is rejected at construction, since every editability check and editor
    // panel needs it.
    if (aLucyEnv == null) {
      throw new IllegalArgumentException("The Lucy environment can't be null!");
    }
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean isCellEditable(JTable aTable, int aRow, int aColumn) {
    if (aColumn != 1) return false; // second column only
    // Other tables and models are never editable through this provider.
    if (!(aTable instanceof JXTreeTable)
            || !(((JXTreeTable) aTable).getTreeTableModel() instanceof PropertyTreeTableModel)) {
      return false;
    }
    JXTreeTable table = (JXTreeTable) aTable;
    PropertyTreeTableModel model = (PropertyTreeTableModel) ((JXTreeTable) aTable).getTreeTableModel();
    // The row is mapped to its node through the tree path shown at that row, so the answer follows
    // the current expansion state.
    Object node = table.getPathForRow(aRow).getLastPathComponent();
    return DomainObjectWrapper.isEditable(model.getObjectHolder(), model.getPropertyPath(node), lucyEnv);
  }

  @Override
  public TableCellEditor getCellEditor(JTable aTable, int aRow, int aColumn) {
    // Callers must get true from isCellEditable first; otherwise this throws
    // IllegalArgumentException.
    if (!isCellEditable(aTable, aRow, aColumn)) {
      throw new IllegalArgumentException("Can't provide an editor, call canProvideEditor first!");
    }
    JXTreeTable jxTreeTable = (JXTreeTable) aTable;
    PropertyTreeTableModel model = (PropertyTreeTableModel) ((JXTreeTable) aTable).getTreeTableModel();
    Object node = jxTreeTable.getPathForRow(aRow).getLastPathComponent();
    ILcyCustomizerPanel p = DomainObjectWrapper.createEditorPanel(model.getObjectHolder(), model.getPropertyPath(node), lucyEnv);
    ILcdLayer layer = model.getObjectHolder().getLayer();
    // The editor receives the last property of the node's path, so for a path [a, b] it edits b.
    return new PropertyCellEditor(p, layer, model.getPropertyPath(node)[model.getPropertyPath(node).length - 1]);
  }
}
