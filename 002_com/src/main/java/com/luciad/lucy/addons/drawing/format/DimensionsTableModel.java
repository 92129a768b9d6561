/*
 * Adds per-point width, height below and height above to a wrapped point table model. Each call
 * first tests whether its column lies in the dimension range. If it does, the call reads or writes
 * the VariableBuffer3D held by the panel. Otherwise the column is mapped through the panel's
 * toDelegateColumn and the call is forwarded to the wrapped model. Dimension values are shown as
 * text from the panel's formatter and parsed back from text on edit.
 */
package com.luciad.lucy.addons.drawing.format;

import java.text.ParseException;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import com.luciad.internal.samples.common.text.DelegatingFormat;
import com.luciad.shape.shape3D.VariableBuffer3D;

/**
 * Table model that shows width and height columns at positions 2 to 4 between the
 * columns of the wrapped point table model.
 */
class DimensionsTableModel extends AbstractTableModel {

  final TableModel delegateModel;
  final DimensionsTablePanel panel;

  DimensionsTableModel(DimensionsTablePanel panel, TableModel delegateModel) {
    this.panel = panel;
    this.delegateModel = delegateModel;
  }

  @Override
  public int getRowCount() {
    return delegateModel.getRowCount();
  }

  @Override
  public int getColumnCount() {
    // Three dimension columns are added, so a wrapped model of 4 gives 7 columns.
    return delegateModel.getColumnCount() + 3;
  }

  @Override
  public String getColumnName(int column) {
    // The hard-coded range 2 to 5 must stay in step with firstDimensionColumn and the three
    // dimension columns of DimensionsTablePanel. For example, column 3 maps to columnNames[1],
    // Height Below.
    if (column >= 2 && column < 5) {
      return DimensionsTablePanel.columnNames[column - 2];
    } else {
      return this.delegateModel.getColumnName(panel.toDelegateColumn(column));
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex >= 2 && columnIndex < 5) {
      VariableBuffer3D dimensions = (VariableBuffer3D) panel.getObject();
      // Without an edited object the dimension cells are empty instead of failing.
      if (dimensions == null) {
        return null;
      }
      if (columnIndex == 2) {
        // The row index is used directly as the point index of the buffer, so row 0 shows the
        // width at the first point.
        double val = dimensions.getWidth(rowIndex);
        return new DelegatingFormat(panel.getFormatter().getDistanceFormat())
                .format(val);
      }
      if (columnIndex == 3) {
        double val = dimensions.getHeightBelow(rowIndex);
        return new DelegatingFormat(panel.getFormatter().getHeightFormat())
                .format(val);
      }
      if (columnIndex == 4) {
        double val = dimensions.getHeightAbove(rowIndex);
        return new DelegatingFormat(panel.getFormatter().getHeightFormat())
                .format(val);
      }
      throw new IllegalStateException("Incorrect column");
    } else {
      return this.delegateModel.getValueAt(rowIndex, panel.toDelegateColumn(columnIndex));
    }
  }

  @Override
  public void setValueAt(Object aValue, int aRowIndex, int aColIndex) {
    if (aColIndex >= 2 && aColIndex < 5) {
      VariableBuffer3D dimensions = (VariableBuffer3D) panel.getObject();
      try {
        if (aColIndex == 2) {
          // Input is parsed from its text form. On an unparsable entry the exception is swallowed,
          // the buffer keeps its old value and no change event is fired.
          dimensions.setWidth(aRowIndex, panel.getFormatter().parseDistance(aValue.toString()));
        } else if (aColIndex == 3) {
          dimensions.setHeightBelow(aRowIndex, panel.getFormatter().parseHeight(aValue.toString()));
        } else if (aColIndex == 4) {
          dimensions.setHeightAbove(aRowIndex, panel.getFormatter().parseHeight(aValue.toString()));
        }
        // Refreshes the whole table after a successful change.
        fireTableDataChanged();
      } catch (NumberFormatException | ParseException ignore) {
      }
    } else {
      this.delegateModel.setValueAt(aValue, aRowIndex, panel.toDelegateColumn(aColIndex));
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex >= 2 && columnIndex < 5) {
      // Dimension cells are editable exactly when the panel is; other cells follow the wrapped
      // model.
      return panel.isPanelEditable();
    } else {
      return this.delegateModel.isCellEditable(rowIndex, panel.toDelegateColumn(columnIndex));
    }
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex >= 2 && columnIndex < 5) {
      // This is the AbstractTableModel default, Object.class, which fits the formatted text these
      // cells hold.
      return super.getColumnClass(columnIndex);
    } else {
      return this.delegateModel.getColumnClass(panel.toDelegateColumn(columnIndex));
    }
  }
}
