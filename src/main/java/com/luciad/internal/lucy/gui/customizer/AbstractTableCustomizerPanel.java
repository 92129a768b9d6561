/*
 * Offers a point-list customizer whose table has three columns: location, distance and bearing.
 * The constructors pass the minimum point count and line type to PointListCustomizer. The table
 * model is a PointTableModel2 that gets this panel. Each cell gets an editor chosen by its column
 * index.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdLineType;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Point table with a location, distance and bearing column.
 */
public class AbstractTableCustomizerPanel extends PointListCustomizer<ILcd2DEditablePointList> {

  /**
   * This logger is shared with PointTableModel2.
   */
  final static ILcdLogger LOG = TLcdLoggerFactory.getLogger(AbstractTableCustomizerPanel.class.getName());

  /**
   * These indices must match the order of COLUMN_NAMES and the branches in PointTableModel2.
   */
  final static int LOCATION_COLUMN = 0;
  /**
   * Distance is the second column.
   */
  final static int DISTANCE_COLUMN = 1;
  /**
   * Bearing is the third column.
   */
  final static int BEARING_COLUMN = 2;
  /**
   * The names are looked up through TLcyLang once, when the class is loaded.
   */
  final static String[] COLUMN_NAMES = new String[]{
          TLcyLang.getString("Location"),
          TLcyLang.getString("Distance"),
          TLcyLang.getString("Bearing")
  };

  /**
   * Uses a minimum of 2 points and great circle lines by default.
   */
  public AbstractTableCustomizerPanel(ILcyLucyEnv aAppEnv) {
    // Two points and great circle lines are the defaults.
    this(aAppEnv, 2, TLcdLineType.GREATCIRCLE);
  }

  public AbstractTableCustomizerPanel(ILcyLucyEnv aAppEnv, int aMinimumPointCount, TLcdLineType aLineType) {
    super(aAppEnv, aMinimumPointCount, aLineType);
  }

  /**
   * Returns whether the cells of the given column can be edited (when the panel is editable).
   *
   * @param aColumnIndex the column
   * @return whether the column can be edited
   */
  protected boolean isColumnEditable(int aColumnIndex) {
    // Every column follows isPointColumnEditable; a subclass can override this to lock single
    // columns.
    return isPointColumnEditable(aColumnIndex);
  }

  @Override
  protected TableCellEditor createCellEditor(int rowIndex, int columnIndex) {
    // Any other column index falls back to a text editor.
    switch (columnIndex) {
      // A column index of 1 gives the distance editor, and 3 or -1 falls through to the text
      // editor.
      case LOCATION_COLUMN:
        return createCoordinateEditor();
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
    // The model receives this panel, which gives it access to the panel's columns and logger.
    return new PointTableModel2(this);
  }

}
