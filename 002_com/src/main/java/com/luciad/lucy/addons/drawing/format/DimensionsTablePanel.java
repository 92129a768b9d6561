/*
 * Provides a point table panel for variable 3D buffers that inserts three dimension columns after
 * the first two point columns. It supplies the buffer's base point list as the rows and wraps the
 * inherited table model in a DimensionsTableModel. It also translates this table's column indices
 * back to the inherited ones for editors and the wrapped model.
 */
package com.luciad.lucy.addons.drawing.format;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import com.luciad.internal.lucy.gui.table.PointListTablePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.shape2D.PointList;
import com.luciad.shape.shape3D.PointList3D;
import com.luciad.shape.shape3D.VariableBuffer3D;
import com.luciad.util.CoordinateMode;

class DimensionsTablePanel extends PointListTablePanel {

  private static final int firstDimensionColumn = 2;

  private static final int widthIndex = 0;
  private static final int heightBelowIndex = 1;
  private static final int heightAboveIndex = 2;
  private static final int delegateColumnOffset = 3;

  /**
   * Ordered to match table columns 2, 3 and 4.
   */
  static final String[] columnNames = new String[]{"Width", "Height Below", "Height Above"};

  DimensionsTablePanel(ILcyLucyEnv lucyEnv) {
    super(lucyEnv, firstDimensionColumn, CoordinateMode.DEFAULT, true);
  }

  protected PointList3D getDimensions(Object aObject) {
    VariableBuffer3D dimensionsProvider = ((VariableBuffer3D) aObject);
    // A null object yields no point list. A non-null object that is not a VariableBuffer3D makes
    // the cast throw ClassCastException.
    if (dimensionsProvider == null) {
      return null;
    } else {
      return dimensionsProvider.getBasePointList();
    }
  }

  @Override
  protected TableCellEditor createCellEditor(int aRowIndex, int aColIndex) {
    if (aColIndex >= firstDimensionColumn && aColIndex < firstDimensionColumn + 3) {
      return createDefaultCellEditor();
    } else {
      return super.createCellEditor(aRowIndex, toDelegateColumn(aColIndex));
    }
  }

  /**
   * Maps a column of this table to the matching column of the wrapped point table.
   */
  final int toDelegateColumn(int aColumn) {
    // Example: columns 0 and 1 map to themselves, column 5 maps to 2 and column 6 to 3. Columns 2
    // to 4 have no wrapped counterpart and throw.
    if (aColumn < firstDimensionColumn) {
      return aColumn;
    } else if (aColumn >= firstDimensionColumn + 3) {
      return aColumn - delegateColumnOffset;
    }
    throw new IllegalArgumentException("Not a delegate column index");
  }

  @Override
  protected AbstractTableModel createTableModel() {
    AbstractTableModel delegate = super.createTableModel();
    DimensionsTableModel model = new DimensionsTableModel(this, delegate);
    // Re-fires the wrapped model's events from the returned model, so its listeners see changes
    // made in the wrapped one.
    delegate.addTableModelListener(new TableModelForwarder(this, model));
    return model;
  }

  @Override
  protected PointList getPointList(Object aObject) {
    return getDimensions(aObject);
  }

}
