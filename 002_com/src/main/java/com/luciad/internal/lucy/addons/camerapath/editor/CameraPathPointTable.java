/*
 * Shows the points of a camera path in a table with location, altitude, time and pause duration
 * columns, above a toolbar holding the insert and remove actions. The edited object is a
 * CameraViewModelProperty, and its CameraPath supplies the rows through PointTableModel. Each
 * refreshTable compares the current point count with the count from the previous refresh to choose
 * which table events to fire, then rechecks whether both actions are enabled. Cell editors are
 * chosen per column by header text, and each request also resets the row height.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModelProperty;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.gui.customizer.AbstractTablePanel;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

 class CameraPathPointTable extends AbstractTablePanel {

  static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(CameraPathPointTable.class.getName());
  private static final int COLUMN_LOCATION = 0;

  private static final int COLUMN_ALTITUDE = 1;
  private static final int COLUMN_TIME = 2;
  private static final int COLUMN_PAUSE_DURATION = 3;

  /**
   * These are the localized headers. getCellEditor identifies a column by comparing its header
   * against these texts, so the right editor follows a column even after it has been moved.
   */
  static String[] columnNames = {
      Language.getString("Location"),
      Language.getString("Altitude"),
      Language.getString("Time"),
      Language.getString("Pause duration")
  };

  /**
   * The value -1 means no refresh has happened yet; otherwise this holds the point count at the
   * last refresh.
   */
  private int prevNrOfRows = -1;
  private InsertPointAction insertPointAction;
  /**
   * Built from RemovePointAction; its enabled state is rechecked together with insertPointAction
   * in refreshTable.
   */
  private RemovePointAction moveToFront;
  private com.luciad.lucy.gui.ToolBar toolBar;

  public CameraPathPointTable(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, false);
    insertPointAction = new InsertPointAction(this);
    moveToFront = new RemovePointAction(this);
    toolBar = new com.luciad.lucy.gui.ToolBarHost();
    toolBar.insertAction(insertPointAction, null);
    toolBar.insertAction(moveToFront, null);
    add(toolBar.getComponent(), BorderLayout.NORTH);

    getTable().getColumnModel().addColumnModelListener(new PointTableColumnListener(this));
    // The returned editor is discarded; the call is made for its side effect of setting the row
    // height from the editor for column 0.
    getCellEditor(0, 0);
  }

  public com.luciad.lucy.gui.ToolBar getToolbar() {
    return toolBar;
  }

  public CameraViewModelProperty getCameraPath() {
    return (CameraViewModelProperty) getObject();
  }

  @Override
  protected TableCellEditor getCellEditor(int aRow, int aColumn) {
    DefaultCellEditor cellEditor;
    if (columnNames[COLUMN_LOCATION].equals(getTable().getColumnName(aColumn))) {
      cellEditor = new DefaultCellEditor(new FormattedValueField(getFormatContext().getLocationFormat(), getLucyEnv()));
    } else if (columnNames[COLUMN_ALTITUDE].equals(getTable().getColumnName(aColumn))) {
      // let the altitude format use the point of the edited row
      com.luciad.internal.lucy.format.AltitudeFormat altitudeAttributeFormat = getFormatContext().getAltitudeFormat();
      FormattedValueField valueEditor = new FormattedValueField(altitudeAttributeFormat, getLucyEnv());

      com.luciad.shape.editable.EditablePointList pathObject = getPathObject();
      if (pathObject != null) {
        // Without a path, no reference point is set on the altitude format.
        altitudeAttributeFormat.setReferencePoint(pathObject.getPoint(aRow).cloneAs3DEditablePoint());
      }

      cellEditor = new DefaultCellEditor(valueEditor);
    } else if (columnNames[COLUMN_TIME].equals(getTable().getColumnName(aColumn))) {
      cellEditor = new DefaultCellEditor(new FormattedValueField(getFormatContext().getTimeFormat(), getLucyEnv()));
    } else if (columnNames[COLUMN_PAUSE_DURATION].equals(getTable().getColumnName(aColumn))) {
      cellEditor = new DefaultCellEditor(new FormattedValueField(getFormatContext().getDurationFormat(), getLucyEnv()));
    } else {
      cellEditor = new DefaultCellEditor(new JTextField());

    }
    // Every editor request resets the table row height to that editor's preferred height.
    getTable().setRowHeight((int) cellEditor.getComponent().
        getPreferredSize().getHeight());

    return cellEditor;
  }

  @Override
  protected void refreshTable() {
    super.refreshTable();
    com.luciad.shape.editable.EditablePointList model = getPathObject();

    if (model != null) {
      AbstractTableModel tableModel = (AbstractTableModel) getTableModel();
      int tmpNrOfRows = model.getPointCount();

      // On the first refresh, or whenever the row count is or was exactly 1, the structure is
      // rebuilt, unless the count did not change.
      if (prevNrOfRows == -1 || prevNrOfRows == 1 || tmpNrOfRows == 1) {
        if (prevNrOfRows == tmpNrOfRows) {
          tableModel.fireTableDataChanged();
        } else {
          tableModel.fireTableStructureChanged();
        }
      } else if (prevNrOfRows < tmpNrOfRows) {
        // Example: growing from 3 to 5 points announces rows 3 and 4 as inserted, then refreshes
        // all data.
        tableModel.fireTableRowsInserted(prevNrOfRows, tmpNrOfRows - 1);
        tableModel.fireTableDataChanged();
      } else if (prevNrOfRows > tmpNrOfRows) {
        // Example: shrinking from 5 to 3 points announces rows 3 and 4 as deleted.
        tableModel.fireTableRowsDeleted(tmpNrOfRows, prevNrOfRows - 1);
        tableModel.fireTableDataChanged();
      } else {
        tableModel.fireTableDataChanged();
      }
      // The count is stored after the events are fired, so the next refresh compares against it.
      prevNrOfRows = tmpNrOfRows;
      // The point count may have changed, so both toolbar actions recheck whether they can run.
      insertPointAction.updateEnabled();
      moveToFront.updateEnabled();
    }
  }

  @Override
  protected TableModel createTableModel() {
    return new PointTableModel(this);
  }

  /**
   * Returns null when no object is set.
   */
  final CameraPath getPathObject() {
    CameraViewModelProperty cameraPath = getCameraPath();
    return cameraPath != null ? cameraPath.getCameraPath() : null;
  }
}
