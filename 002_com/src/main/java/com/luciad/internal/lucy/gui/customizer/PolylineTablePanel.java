/*
 * Lists the points of a polyline, with the distance and bearing of each segment, using
 * PolylineTableModel. On each refresh, refreshRows flattens all parts of the customized polyline
 * into one Polyline2D held in shape, which the model reads and edits. It then fires the table
 * event that matches the change in point count. A toolbar at the top holds a FitMapAction whose
 * target follows the current context. Distances and azimuths come from one GeodesyMeasurer, which
 * uses the format provider's model reference and the chosen coordinate type.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.map.FitMapAction;
import com.luciad.internal.lucy.util.GeodesyMeasurer;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarCallbacks;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.CoordinateType;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * <p>
 * This panel displays all points of a polyline vertically.
 * </p><p>
 * For all points, the distance to the next point and the bearing are also displayed.
 * If the shape contains 1 point, only the location is displayed.</p>
 */
public class PolylineTablePanel extends TableCustomizer {

  /**
   * Shared with PolylineTableModel, which logs failed segment edits through it.
   */
  final static com.luciad.util.logging.Logger LOGGER = LoggerFactory.getLogger(PolylineTablePanel.class.getName());


  /**
   * The common location column
   */
  final static int COLUMN_LOCATION = 0;
  /**
   * The distance column
   */
  final static int COLUMN_DISTANCE = 1;
  /**
   * The bearing column
   */
  final static int COLUMN_BEARING = 2;

  /**
   * The names of the columns
   */
  final static String[] COLUMN_NAMES = // names for the columns
      {
          Language.getString("Location"),
          Language.getString("Distance"),
          Language.getString("Bearing"), };

  /**
   * Used by every distance, azimuth and destination computation. Changing it does not refresh the
   * table; the new type takes effect on the next cell read or edit.
   */
  private CoordinateType coordinateType = CoordinateType.DEFAULT;
  final GeodesyMeasurer calculator = new GeodesyMeasurer();
  /**
   * Package-visible list of points rebuilt by refreshRows and null while there is no object. The
   * model reads cell values from it and moves its points when cells are edited.
   */
  com.luciad.shape.shape2D.ILcd2DEditablePointList shape;
  /**
   * -1 until the first refresh with an object. It is reset to -1 when the object becomes null.
   */
  private int previousPointCount = -1;
  private final FitMapAction undoAction;
  private final ActionBarCallbacks toolBar;

  /**
   * Creates a new instance
   *
   * @param env the lucyenv
   */
  public PolylineTablePanel(ILcyLucyEnv env) {
    super(env, false);
    // Created without a target; refreshRows sets the target to the current context on every
    // refresh.
    undoAction = new FitMapAction(null, env);
    toolBar = new ToolBarHost();
    TLcyGroupDescriptor group = new TLcyGroupDescriptor("DefaultGroup");
    toolBar.insertAction(undoAction, group);
    add(toolBar.getComponent(), BorderLayout.NORTH);
    getTable().getColumnModel().addColumnModelListener(new PolylineColumnListener(this));
    // Called only for its side effect: it builds a location editor and sets the table's row height
    // to that editor's preferred height.
    getCellEditor(0, 0);
  }

  public ActionBarCallbacks getToolBar() {
    return toolBar;
  }

  public CoordinateType getCoordinateType() {
    return coordinateType;
  }

  public void setCoordinateType(CoordinateType coordinateType) {
    this.coordinateType = coordinateType;
  }

  public com.luciad.shape.ILcdPolyline getPolyline() {
    // The customized object is cast directly, so it must be an ILcdPolyline whenever this is
    // called.
    return (com.luciad.shape.ILcdPolyline)getObject();
  }

  final Double getDistance(int i) {
    com.luciad.shape.ILcdPolyline shape = getPolyline();
    // Reads the live polyline from getObject rather than the shape list, and gives null for fewer
    // than two points. The last index wraps to point 0.
    if (shape.getPointCount() > 1) {
      com.luciad.shape.ILcdPoint point1 = shape.getPoint(i);
      com.luciad.shape.ILcdPoint point2 = shape.getPoint((i + 1) % shape.getPointCount());
      return calculator.getDistance(point1,
                                    point2,
                                    getFormatProvider().getModelReference(), getCoordinateType());
    } else {
      return null;
    }
  }

  final Double getAzimuth(int i) {
    com.luciad.shape.ILcdPolyline shape = getPolyline();
    // Same rule as getDistance: null below two points, and the last point pairs with the first.
    if (shape.getPointCount() > 1) {
      com.luciad.shape.ILcdPoint point1 = shape.getPoint(i);
      com.luciad.shape.ILcdPoint point2 = shape.getPoint((i + 1) % shape.getPointCount());
      return calculator.getAzimuth(point1, point2, getFormatProvider().getModelReference(), getCoordinateType());
    } else {
      return null;
    }
  }

  protected TableCellEditor getCellEditor(int row, int col) {
    DefaultCellEditor editor = null;
    switch (col) {
      case COLUMN_DISTANCE:
        editor = new DefaultCellEditor(new FormattedValueField(getFormatProvider().getDistanceFormat(), getLucyEnv()));
        break;
      case COLUMN_BEARING:
        editor = new DefaultCellEditor(new FormattedValueField(getFormatProvider().getAzimuthFormat(), getLucyEnv()));
        break;
      case COLUMN_LOCATION:
        editor = new DefaultCellEditor(new FormattedValueField(getFormatProvider().getLocationFormat(), getLucyEnv()));
        break;
      default:
        editor = new DefaultCellEditor(new JTextField());
        break;
    }
    // Each call resets the height of every row in the table to the new editor's preferred height.
    int rowHeight = (int)editor.getComponent().getPreferredSize().getHeight();
    getTable().setRowHeight(rowHeight);
    return editor;
  }

  protected void refreshRows() {
    super.refreshRows();
    if (getObject() != null) {
      com.luciad.shape.MultiPartShape shape = getPolyline();

      int pointCount = shape.getPointCount();
      com.luciad.shape.shape2D.ILcd2DEditablePoint[] points = new com.luciad.shape.shape2D.ILcd2DEditablePoint[pointCount];

      int arrayIndex = 0;
      // Parts are flattened in order into an array sized by the whole shape's point count. Each
      // point is cast to a 2D editable point.
      for (int i = 0; i < shape.getPartCount(); i++) {
        com.luciad.shape.ILcdPointList sPart = shape.getPart(i);
        for (int j = 0; j < sPart.getPointCount(); j++) {
          points[arrayIndex++] = (com.luciad.shape.shape2D.ILcd2DEditablePoint) sPart.getPoint(j);
        }
      }

      this.shape = new com.luciad.shape.shape2D.Polyline2D(points, false);
      PolylineTableModel model = (PolylineTableModel)getTableModel();
      // Moving to or from a single point changes the column count (1 versus 3), so a structure
      // change is fired unless the count stayed the same. Otherwise only the affected rows are
      // reported. Example: going from 3 to 5 points inserts rows 3 to 4, and going from 5 to 3
      // deletes rows 3 to 4.
      if (previousPointCount == 1 || pointCount == 1) {
        if (previousPointCount == pointCount) {
          model.fireTableDataChanged();
        } else {
          model.fireTableStructureChanged();
        }
      } else {
        if (previousPointCount < pointCount) {
          model.fireTableRowsInserted(previousPointCount, pointCount - 1);
          model.fireTableDataChanged();
        } else if (previousPointCount > pointCount) {
          model.fireTableRowsDeleted(pointCount, previousPointCount - 1);
          model.fireTableDataChanged();
        } else {
          model.fireTableDataChanged();
        }
      }

      // Remembered so the next refresh can tell rows added from rows removed.
      previousPointCount = pointCount;
    } else {
      // With no object the list is cleared and the count is reset. A structure change is fired
      // because the column count falls back to 1.
      this.shape = null;
      previousPointCount = -1;
      ((PolylineTableModel)getTableModel()).fireTableStructureChanged();
    }
    // Runs with or without an object, so the fit action always follows the current context.
    undoAction.setTarget(getContext());
  }

  protected javax.swing.table.TableModel createTableModel() {
    return new PolylineTableModel(this);
  }

  protected boolean isColumnEditable(int column) {
    // Every column is editable here; a subclass can override this to lock some columns.
    return true;
  }
}
