package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.FitOnObjectAction;
import com.luciad.internal.lucy.util.GeodeticLineCalculator;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdLineType;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.Format;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Customizer for <code>ILcd2DEditablePointList</code>.
 *
 * @param <T> The type of shape this customizer is used to customize.
 */
public abstract class PointListCustomizer<T extends ILcd2DEditablePointList> extends TablePanel {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PointListCustomizer.class.getName());

  private TLcdLineType lineType;
  private final int minimumPointCount;
  private final GeodeticLineCalculator measurer = new GeodeticLineCalculator();
  private T pointList;
  /**
   * -1 means that no refresh with a non-null object has happened yet.
   */
  private int lastPointCount = -1;

  private final InsertPointAction insertAction = new InsertPointAction();

  private final RemovePointAction removeAction = new RemovePointAction();

  private final FitOnObjectAction contextAction;
  private final ILcyToolBar toolBar;

  /**
   * Creates a new <code>PointListCustomizer</code> without a horizontal scroll bar.
   */
  protected PointListCustomizer(ILcyLucyEnv aLucyEnv, int aMinimumPointCount, TLcdLineType aLineType) {
    // Delegates with no horizontal scroll bar.
    this(aLucyEnv, aMinimumPointCount, aLineType, false);
  }

  /**
   * Creates a new <code>PointListCustomizer</code>.
   *
   * @param aMinimumPointCount the minimum point count the object should have to be allowed to perform changes on it.
   * @param aLineType          the line type used for distances and azimuths.
   */
  protected PointListCustomizer(ILcyLucyEnv aLucyEnv, int aMinimumPointCount, TLcdLineType aLineType, boolean aUseHorizontalScrollBar) {
    super(aLucyEnv, aUseHorizontalScrollBar);

    minimumPointCount = aMinimumPointCount;
    lineType = aLineType;

    // The fit action starts without a context. prepareRefresh gives it the current domain object
    // context.
    contextAction = new FitOnObjectAction(null, aLucyEnv);
    toolBar = new TLcyToolBar();

    TLcyGroupDescriptor groupDescriptor = new TLcyGroupDescriptor("DefaultGroup");
    toolBar.insertAction(insertAction, groupDescriptor);
    toolBar.insertAction(removeAction, groupDescriptor);
    toolBar.insertAction(contextAction, groupDescriptor);
    this.add(toolBar.getComponent(), BorderLayout.NORTH);

    JTable table = getTable();
    table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
      @Override
      public void columnAdded(TableColumnModelEvent e) {
      }

      @Override
      public void columnRemoved(TableColumnModelEvent e) {
      }

      @Override
      public void columnMoved(TableColumnModelEvent e) {
      }

      @Override
      public void columnMarginChanged(ChangeEvent e) {}

      @Override
      public void columnSelectionChanged(ListSelectionEvent e) {}
    });

    // create a cell editor once so that the table's row height gets adjusted to it
    getCellEditor(0, 0);
  }

  /**
   * Returns the tool bar holding the insert, remove and fit actions of this customizer.
   *
   * @return The tool bar of this customizer.
   */
  protected final ILcyToolBar getToolBar() {
    return toolBar;
  }

  /**
   * @return The <code>ILcd2DEditablePointList</code> being customized.
   */
  protected final T getPointList() {
    return toPointList(getObject());
  }

  /**
   * Provides a handle to the measurer used to compute point distances.
   * Subclasses should ensure that the lineType is properly set beforehand.
   *
   * @return A handle to the measurer used by this customizer.
   * @see #getDistance
   */
  protected final GeodeticLineCalculator getMeasurer() {
    return measurer;
  }

  /**
   * Sets the line type used for distance computation. By default, it is
   * the line type passed to the constructor.
   *
   * @param aLineType one of the valid enumeration constants from {@link TLcdLineType}
   * @see #getDistance
   */
  protected final void setLineType(TLcdLineType aLineType) {
    lineType = aLineType;
  }

  /**
   * Returns the current line type for distance computation.
   *
   * @return the current {@link TLcdLineType}.
   * @see #getDistance
   */
  protected final TLcdLineType getLineType() {
    return lineType;
  }

  /**
   * Converts the domain object to an <code>ILcd2DEditablePointList</code>.
   * @param aObject The domain object.
   * @return The <code>ILcd2DEditablePointList</code> to be used when the
   * domain object is cast to <code>T</code>.
   */
  protected T toPointList(Object aObject) {
    // This cast is unchecked, so a wrong object type only fails where the result is used as a T.
    return (T) aObject;
  }

  /**
   * Computes the distance between two points of the edited point list, using the current line type.<br>
   * Returns <code>Double.NaN</code> if the object contains a single point.
   *
   * @param aStartIndex the index of the origin point in the edited polyline or polygon.
   * @return The distance between the point at the given index and the next one.
   */
  protected final double getDistance(int aStartIndex) {
    ILcd2DEditablePointList pointList = getPointList();
    // With zero or one point there is no segment, so NaN is returned.
    if (pointList.getPointCount() > 1) {
      ILcdPoint p1 = pointList.getPoint(aStartIndex);
      // The next index wraps around, closing the ring. For example, with 4 points, index 3 pairs
      // with point 0.
      ILcdPoint p2 = pointList.getPoint((aStartIndex + 1) % pointList.getPointCount());
      return measurer.distance(p1, p2,
                               getFormatCustomizer().getModelReference(),
                               lineType);
    } else {
      return Double.NaN;
    }
  }

  /**
   * Computes the azimuth angle between two points of the edited point list, using the current line type.<br>
   * Returns <code>Double.NaN</code> if the object contains a single point.
   *
   * @param aStartIndex the index of the origin point in the edited polyline or polygon.
   * @return The azimuth from the point at the given index to the next one.
   */
  protected final double getAzimuth(int aStartIndex) {
    ILcd2DEditablePointList pointList = getPointList();
    if (pointList.getPointCount() > 1) {
      ILcdPoint p1 = pointList.getPoint(aStartIndex);
      // The next index wraps the same way as in getDistance.
      ILcdPoint p2 = pointList.getPoint((aStartIndex + 1) % pointList.getPointCount());
      return measurer.azimuth(p1, p2,
                              getFormatCustomizer().getModelReference(),
                              lineType);
    } else {
      return Double.NaN;
    }
  }

  /**
   * Create a cell editor designed to handle coordinate input.
   *
   * @return a <code>TableCellEditor</code> for coordinates.
   */
  protected final TableCellEditor createCoordinateEditor() {
    return createFormatEditor(getFormatCustomizer().getCoordinateFormats());
  }

  /**
   * Create a cell editor designed to handle distance input.
   *
   * @return a <code>TableCellEditor</code> for distances.
   */
  protected final TableCellEditor createDistanceEditor() {
    return createFormatEditor(getFormatCustomizer().getDistanceFormat());
  }

  /**
   * Create a cell editor designed to handle azimuth input.
   *
   * @return a <code>TableCellEditor</code> for azimuths.
   */
  protected final TableCellEditor createAzimuthEditor() {
    return createFormatEditor(getFormatCustomizer().getAzimuthFormat());
  }

  /**
   * Returns a <code>TableCellEditor</code> designed to handle normal text input.
   *
   * @return a <code>TableCellEditor</code> for plain text.
   */
  protected final TableCellEditor createTextEditor() {
    return new DefaultCellEditor(new JTextField());
  }

  /**
   * Returns a <code>TableCellEditor</code> designed to handle text input matching
   * the given format.
   *
   * @param aFormat The <code>Format</code> to use.
   * @return a <code>TableCellEditor</code> using the given format.
   */
  protected final TableCellEditor createFormatEditor(Format aFormat) {
    return new DefaultCellEditor(new FormattedValueField(aFormat, getLucyEnv()));
  }

  /**
   * Creates a cell editor for the specified row and column of this table.
   *
   * @param aRow    The row's index.
   * @param aColumn The column's index.
   * @return The cell editor.
   */
  protected abstract TableCellEditor createCellEditor(int aRow, int aColumn);

  @Override
  protected final TableCellEditor getCellEditor(int aRow, int aColumn) {
    TableCellEditor celleditor = createCellEditor(aRow,
                                                  aColumn);
    if (celleditor instanceof DefaultCellEditor) {
      // Each call resets the row height to the editor's preferred height, so all rows take the
      // height of the last editor created.
      getTable().setRowHeight((int) ((DefaultCellEditor) celleditor).getComponent().getPreferredSize().getHeight());
    }
    return celleditor;
  }

  @Override
  protected void prepareRefresh() {
    super.prepareRefresh();
    Object object = getObject();
    if (object != null) {
      pointList = getPointList();

      int pointCount = pointList.getPointCount();
      AbstractTableModel tableModel = (AbstractTableModel) getInnerTableModel();

      // When the count moves to or from exactly one point, a structure change is fired and the
      // table rebuilds its columns. Staying at one point only fires a data change.
      if (lastPointCount == 1 || pointCount == 1) {
        if (lastPointCount == pointCount) {
          tableModel.fireTableDataChanged();
        } else {
          tableModel.fireTableStructureChanged();
        }
      } else {
        if (lastPointCount < pointCount) {
          // Only the new rows are announced, then all data is refreshed. For example, going from 3
          // to 5 points inserts rows 3 to 4.
          tableModel.fireTableRowsInserted(lastPointCount, pointCount - 1);
          tableModel.fireTableDataChanged();
        } else if (lastPointCount > pointCount) {
          // For example, going from 5 to 3 points deletes rows 3 to 4.
          tableModel.fireTableRowsDeleted(pointCount, lastPointCount - 1);
          tableModel.fireTableDataChanged();
        } else {
          tableModel.fireTableDataChanged();
        }
      }
      // The count is remembered so the next refresh can compute the difference.
      lastPointCount = pointCount;

      // Both actions depend on the point count, so their enablement is recomputed after every
      // refresh.
      insertAction.updateInsertEnabled();
      removeAction.updateRemoveEnabled();
    }
    // This runs even when no object is set, so the fit action follows the current context.
    contextAction.setDomainObjectContext(getDomainObjectContext());
  }

  /**
   * Creates the visible table model in this GUI panel.
   */
  @Override
  protected final TableModel createTableModel() {
    return createPointTableModel();
  }

  /**
   * Creates the underlying table model for this point list customizer.
   */
  protected abstract AbstractTableModel createPointTableModel();

  /**
   * Returns whether a given point column is editable.
   */
  protected boolean isPointColumnEditable(int aColumnIndex) {
    return true;
  }

  // Actions to add or remove points

  private final class RemovePointAction extends ALcdAction {
    RemovePointAction() {
      super(TLcyLang.getString("Remove"),
            TLcdIconFactory.create("remove_item"));
      setShortDescription(TLcyLang.getString("Remove the selected point"));
      updateRemoveEnabled();
      // Enablement depends on the selection, so it is recomputed whenever the selection changes.
      getTable().getSelectionModel().addListSelectionListener(e -> updateRemoveEnabled());
    }

    private boolean canRemovePoint() {
      // Removing must leave at least the minimum number of points. For example, with a minimum of
      // 2 and 4 points, at most 2 rows may be selected.
      return isPanelEditable() &&
             pointList != null &&
             getFormatCustomizer().getModelReference() != null &&
             getTable().getSelectedRowCount() > 0 &&
             (pointList.getPointCount() >=
              minimumPointCount + getTable().getSelectedRowCount());

    }

    void updateRemoveEnabled() {
      setEnabled(canRemovePoint());
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      if (canRemovePoint()) {
        int[] selectedRows = getTable().getSelectedRows();
        if (selectedRows.length > 0) {
          // Indices are removed in descending order so that each removal does not shift the
          // indices still to be removed. For example, rows [1, 3] remove 3 first and then 1.
          Arrays.stream(selectedRows)
                .map(i -> -i) // make elements negative
                .sorted() // put most negative point indices first
                .map(i -> -i) // remove negative sign
                .forEach(index -> {
                  pointList.removePointAt(index);
                  ((AbstractTableModel) getInnerTableModel()).fireTableRowsDeleted(index, index);
                });
        }

        // Marks the panel dirty so the removal is applied to the object later.
        setChangesPending(true);
      } else {
        // Reached only when the action runs while its conditions do not hold.
        sLogger.error("Can't perform action");
      }
    }
  }

  private final class InsertPointAction extends ALcdAction {
    InsertPointAction() {
      super(TLcyLang.getString("Insert"),
            TLcdIconFactory.create("add_item"));
      setShortDescription(TLcyLang.getString("Insert a point after the selected point"));
      updateInsertEnabled();
      getTable().getSelectionModel().addListSelectionListener(e -> updateInsertEnabled());
    }

    private boolean canInsertPoint() {
      return isPanelEditable() &&
             pointList != null &&
             getFormatCustomizer().getModelReference() != null &&
             pointList.getPointCount() >= minimumPointCount;
    }

    public void updateInsertEnabled() {
      setEnabled(canInsertPoint());
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      if (canInsertPoint()) {
        insertPointAfterSelection();
      } else {
        sLogger.error("Can't perform action");
      }
    }

    private void insertPointAfterSelection() {
      int index = getTable().getSelectedRow();
      // With no selection, the new point is appended after the last row.
      index = index == -1 ? getTable().getRowCount() - 1 : index;
      ILcdPoint reference_point = pointList.getPoint(index);
      double heading;
      double distance;
      // When a following point exists, the new point lies on the segment at half its length. For a
      // 10 km segment it is placed 5 km from the selected point. After the last point, the
      // previous segment's azimuth and full length are repeated beyond that point.
      if (index + 1 < pointList.getPointCount()) {
        heading = getAzimuth(index);
        distance = getDistance(index) / 2.0;
      } else {
        heading = getAzimuth(index - 1);
        distance = getDistance(index - 1);
      }
      // Receives the computed location. Only its x and y are used for the 2D insert.
      TLcdXYPoint temp_point = new TLcdXYPoint();
      measurer.endPoint(reference_point,
                        getFormatCustomizer().getModelReference(),
                        lineType,
                        distance,
                        heading,
                        temp_point);
      // The point goes directly after the reference point, and exactly that one row is announced
      // to the table.
      pointList.insert2DPoint(index + 1,
                              temp_point.getX(),
                              temp_point.getY());
      ((AbstractTableModel) getInnerTableModel()).fireTableRowsInserted(index + 1,
                                                                        index + 1);
      // Marks the panel dirty so the insertion is applied to the object later.
      setChangesPending(true);
    }
  }
}
