/*
 * Finds the data property shown on a given row of a tree table whose model is a
 * PropertyTreeTableModel. It returns null for any other table or model.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.samples.lucy.tableview.ColumnRendererBase;
import com.luciad.lucy.ILcyLucyEnv;

import javax.swing.JTable;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Class to get the correct data property from the tree table model.
 */
class PropertyCellProvider extends ColumnRendererBase {

  public PropertyCellProvider(ILcyLucyEnv aEnv) {
    // The constructor hands the Lucy environment and the fixed value 2 to the base renderer.
    super(aEnv, 2);
  }

  @Override
  protected TLcdDataProperty getProperty(JTable aTable, int aRow, int aColumn) {
    if (!(aTable instanceof JXTreeTable)
            || !(((JXTreeTable) aTable).getTreeTableModel() instanceof PropertyTreeTableModel)) {
      return null; // not for us
    }
    JXTreeTable table = (JXTreeTable) aTable;
    PropertyTreeTableModel model = (PropertyTreeTableModel) table.getTreeTableModel();
    // The model turns the node shown at this row into an array of properties. The last entry is
    // returned, so a path [a, b] yields b, and a null path yields null.
    TLcdDataProperty[] props = model.getPropertyPath(table.getPathForRow(aRow)
            .getLastPathComponent());
    if (props != null) {
      return props[props.length - 1];
    }
    return null;
  }
}
