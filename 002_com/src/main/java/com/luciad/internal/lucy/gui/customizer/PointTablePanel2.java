package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape2D.EditablePointList;
import com.luciad.util.UnitFormat;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Point table with a location, distance and bearing column.
 */
public class PointTablePanel2 extends PointTableCustomizer<EditablePointList> {

  /**
   * This logger is shared with PointTableModel2.
   */
  final static Logger LOG = LoggerFactory.getLogger(PointTablePanel2.class.getName());

  /**
   * These indices must match the order of COLUMN_NAMES and the branches in PointTableModel2.
   */
  final static int LOCATION_COLUMN = 0;
  final static int DISTANCE_COLUMN = 1;
  final static int BEARING_COLUMN = 2;
  final static String[] COLUMN_NAMES = new String[]{
          Language.getString("Location"),
          Language.getString("Distance"),
          Language.getString("Bearing")
  };

  /**
   * Uses alignment 2 and the standard unit format by default.
   */
  public PointTablePanel2(ILcyLucyEnv aAppEnv) {
    this(aAppEnv, 2, UnitFormat.STANDARD);
  }

  public PointTablePanel2(ILcyLucyEnv aAppEnv, int aTableAlignment, UnitFormat aPointPosEditUnit) {
    super(aAppEnv, aTableAlignment, aPointPosEditUnit);
  }

  @Override
  protected TableCellEditor createEditor(int rowIndex, int columnIndex) {
    // Any other column index falls back to a text editor.
    switch (columnIndex) {
      case LOCATION_COLUMN:
        return createLengthEditor();
      case DISTANCE_COLUMN:
        return createDistanceEditor();
      case BEARING_COLUMN:
        return createAzimuthEditor();
      default:
        return createTextEditor();
    }
  }

  @Override
  protected AbstractTableModel createPointTableModel() {
    return new PointTableModel2(this);
  }

}
