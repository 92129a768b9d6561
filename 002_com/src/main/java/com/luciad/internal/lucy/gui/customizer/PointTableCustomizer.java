package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.map.FitMapAction;
import com.luciad.internal.lucy.util.GeodesyMeasurer;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarCallbacks;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MultiPointShape;
import com.luciad.util.MeasurementUnit;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.Format;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Base class for designing customizers that work with point ({@link com.luciad.shape.shape2D.MultiPointShape}) shaped objects in the model.
 * @param <T> the shape type on which customization is done.
 */
public abstract class PointTableCustomizer<T extends MultiPointShape> extends TableCustomizer {

  static final Logger LOGGER = LoggerFactory.getLogger(PointTableCustomizer.class.getName());
  /**
   * Insert is enabled only while the shape has at least minPoints points. Remove never leaves
   * fewer than minPoints.
   */
  final int minPoints;
  MeasurementUnit unit;
  final GeodesyMeasurer measurer = new GeodesyMeasurer();
  /**
   * Set only in refreshRows. The insert and remove actions read this field, not getShape(), so it
   * reflects the last refresh.
   */
  T shape;

  // Point count for which the table model was last updated
  private int lastPointCount = -1;

  /**
   * These field initializers run after TableCustomizer's constructor has created the table, which
   * the actions need for their selection listeners.
   */
  private final InsertPointAction insertAction = new InsertPointAction(this);
  private final RemovePointAction removeAction = new RemovePointAction(this);

  private final FitMapAction mapHandler;
  private final ActionBarCallbacks toolBar;

  /**
   * Creates a point table customizer based on the given Lucy environment and the minimum number of points required by this object.
   *
   * @param aLucyEnv     The Lucy Environment.
   * @param aMinPoints   The minimum number of points required by the object being edited.
   * @param aUnitProvider The measurement unit used for all distances.
   */
  protected PointTableCustomizer(ILcyLucyEnv aLucyEnv, int aMinPoints, MeasurementUnit aUnitProvider) {
    this(aLucyEnv, aMinPoints, aUnitProvider, false);
  }

  /**
   * Creates a point table customizer based on the given Lucy environment and the minimum number of points required by this object.
   *
   * @param aLucyEnv     The Lucy Environment.
   * @param aMinPoints   The minimum number of points required by the object being edited.
   * @param aUnitProvider The measurement unit used for all distances.
   * @param aScroll      whether the table in this customizer scrolls horizontally.
   */
  protected PointTableCustomizer(ILcyLucyEnv aLucyEnv, int aMinPoints, MeasurementUnit aUnitProvider, boolean aScroll) {
    super(aLucyEnv, aScroll);
    minPoints = aMinPoints;
    unit = aUnitProvider;

    // Its target is updated on every refreshRows call.
    mapHandler = new FitMapAction(null, aLucyEnv);
    toolBar = new ToolBarHost();
    TLcyGroupDescriptor lDescriptor = new TLcyGroupDescriptor("DefaultGroup");
    toolBar.insertAction(insertAction, lDescriptor);
    toolBar.insertAction(removeAction, lDescriptor);
    toolBar.insertAction(mapHandler, lDescriptor);
    add(toolBar.getComponent(), BorderLayout.NORTH);

    // Registered after the actions are inserted.
    getTable().getColumnModel().addColumnModelListener(new ColumnResizeListener(this));

    // Initializes the row height from the cell editor.
    getCellEditor(0, 0);
  }

  protected final ActionBarCallbacks getToolBar() {
    return toolBar;
  }

  protected final T getShape() {
    // Returns null when nothing is customized.
    return castShape(getObject());
  }

  protected final GeodesyMeasurer getMeasurer() {
    return measurer;
  }

  public final void setUnit(MeasurementUnit aUnit) {
    this.unit = aUnit;
  }

  protected final MeasurementUnit getUnit() {
    return unit;
  }

  /**
   * Called in {@link #getShape()}, this method casts a shape object to a T instance.
   *
   * @param aObject a shape object
   * @return The casted object, by default using an unchecked cast: <code>(T) object;</code>
   */
  protected T castShape(Object aObject) {
    // The cast is unchecked, so a wrong type only fails where the result is used as T.
    return (T) aObject;
  }

  /**
   * Returns the distance between the <code>ith</code> point of this customizer and
   * its successor in the current shape (wrapping around the shape).
   *
   * @param i the current point index in the shape
   * @return The distance between the <code>ith</code> shapes point and its successor,
   *         in the current unit, or NaN if the shape has less than two points.
   */
  protected final double getSegmentLength(int i) {
    // Calculate segment lengths
    MultiPointShape polyLine = getShape();
    // A shape must be customized. The successor index wraps: with 4 points, i = 3 measures from
    // point 3 to point 0. With fewer than two points the result is NaN.
    if (polyLine.getPointCount() > 1) {
      ILcdPoint p0 = polyLine.getPoint(i);
      ILcdPoint p1 = polyLine.getPoint((i + 1) % polyLine.getPointCount());
      // Compute from modelPoint0 to modelPoint1
      return measurer.getDistance(p0, p1, getSupport().getModelReference(), unit);
    }
    return Double.NaN;
  }

  /**
   * Returns the azimuth between the <code>ith</code> point of this customizer and
   * its successor in the current shape (wrapping around the shape).
   *
   * @param i the current point index in the shape
   * @return The azimuth between <code>ith</code> shapes point and its successor in the shape
   *         (wrapping around), or NaN if the shape has less than two points.
   */
  protected final double getSegmentAzimuth(int i) {
    // Calculate segment azimuths
    MultiPointShape polyLine = getShape();
    // The successor index wraps the same way as in getSegmentLength: with 4 points, i = 3 gives
    // the azimuth from point 3 to point 0.
    if (polyLine.getPointCount() > 1) {
      ILcdPoint p0 = polyLine.getPoint(i);
      ILcdPoint p1 = polyLine.getPoint((i + 1) % polyLine.getPointCount());
      // Compute from modelPoint0 to modelPoint1
      return measurer.getAzimuth(p0, p1, getSupport().getModelReference(), unit);
    }
    return Double.NaN;
  }

  // Convenience editor creators

  /**
   * Creates a {@link DefaultCellEditor} for length values.
   *
   * @return A new default cell editor for lengths
   * @see #getUnit()
   * @see #setUnit(com.luciad.util.MeasurementUnit)
   */
  protected final TableCellEditor createLengthEditor() {
    return createFormatEditor(getSupport().getLengthFormat());
  }

  /**
   * Creates a {@link DefaultCellEditor} for distance values.
   *
   * @return A new default cell editor for distances
   * @see #getUnit()
   * @see #setUnit(com.luciad.util.MeasurementUnit)
   */
  protected final TableCellEditor createDistanceEditor() {
    return createFormatEditor(getSupport().getDistanceFormat());
  }

  /**
   * Creates a {@link DefaultCellEditor} for azimuth values.
   *
   * @return A new default cell editor for azimuths
   */
  protected final TableCellEditor createAzimuthEditor() {
    return createFormatEditor(getSupport().getAzimuthFormat());
  }

  /**
   * Creates a {@link DefaultCellEditor} for strings.
   *
   * @return A new default cell editor for strings
   */
  protected final TableCellEditor createTextEditor() {
    return new DefaultCellEditor(new JTextField());
  }

  /**
   * Creates a {@link DefaultCellEditor} based on the given format.
   *
   * @param aFormat The format to use
   * @return A new default cell editor for the format provided
   */
  protected final TableCellEditor createFormatEditor(Format aFormat) {
    // Formatted editors use FormattedValueField with the given format and the Lucy environment.
    return new DefaultCellEditor(new FormattedValueField(aFormat, getLucyEnv()));
  }

  /**
   * Creates an editor (or reuses an editor) that allows the user to change the value of
   * the model at the row and column.<br/>
   * For a {@link DefaultCellEditor}, the preferred height of its component determines the row height of the table.
   *
   * @param aRow    The row to which the cell editor belongs (typically one point)
   * @param aColumn The column to which the cell editor belongs
   * @return The cell editor for the given row and column
   */
  protected abstract TableCellEditor createEditor(int aRow, int aColumn);

  @Override
  protected final TableCellEditor getCellEditor(int aRow, int aColumn) {
    // A new editor is created on every request. Only a DefaultCellEditor sets the row height,
    // taken from its component's preferred height; other editors leave the height unchanged.
    TableCellEditor lEditor = createEditor(aRow, aColumn);
    if (lEditor instanceof DefaultCellEditor) {
      Component lComponent = ((DefaultCellEditor) lEditor).getComponent();
      getTable().setRowHeight((int) lComponent.getPreferredSize().getHeight());
    }
    return lEditor;
  }

  @Override
  protected void refreshRows() {
    // The rest runs only for a customized shape. The fit-map target is updated even when nothing
    // is customized.
    super.refreshRows();
    if (getObject() != null) {
      shape = getShape();
      int lNewCount = shape.getPointCount();
      AbstractTableModel lTableModel = (AbstractTableModel) getTableModel();
      // Going to or from exactly one point changes the table structure, so the whole table is
      // rebuilt. Staying at one point only needs a data refresh.
      if (lastPointCount == 1 || lNewCount == 1) {
        // Switching to or from a single point changes the table structure.
        if (lastPointCount == lNewCount) {
          lTableModel.fireTableDataChanged();
        } else {
          lTableModel.fireTableStructureChanged();
        }
      } else if (lastPointCount < lNewCount) {
        // Growing from 3 to 5 points inserts rows 3 through 4. The data refresh afterwards updates
        // the rows that were kept.
        lTableModel.fireTableRowsInserted(lastPointCount, lNewCount - 1);
        lTableModel.fireTableDataChanged();
      } else if (lastPointCount > lNewCount) {
        // Shrinking from 5 to 3 points deletes rows 3 through 4, then refreshes the remaining
        // rows.
        lTableModel.fireTableRowsDeleted(lNewCount, lastPointCount - 1);
        lTableModel.fireTableDataChanged();
      } else {
        lTableModel.fireTableDataChanged();
      }

      // Remembered so the next refresh can compare against it. The actions are re-evaluated
      // because the point count may have crossed minPoints.
      lastPointCount = lNewCount;
      insertAction.updateEnabled();
      removeAction.updateEnabled();
    }

    mapHandler.setTarget(getContext());
  }

  @Override
  protected final TableModel createTableModel() {
    // Called from TableCustomizer's constructor, so createPointTableModel runs before subclass
    // fields are initialized.
    return createPointTableModel();
  }

  /**
   * Creates the table model that shows the points of the customized shape.
   *
   * @return The table model to use for the point sequence
   */
  protected abstract AbstractTableModel createPointTableModel();

  /**
   * Whether or not the specific point can be edited. The default implementation always returns <code>true</code>.
   *
   * @param aRow the row to check for editability
   * @return whether the row is editable
   */
  protected boolean isRowEditable(int aRow) {
    return true;
  }
}
