package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.parsing.DelegatingFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdLineType;

import java.text.ParseException;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * A table panel to customize a list of 2D points: per point its location, and the bearing and
 * distance to the next point. Editing the bearing or distance moves the next point (wrapping from
 * the last point to the first).
 */
public class AbstractTableCustomizerPanel extends PointListCustomizer<ILcd2DEditablePointList> {

  private static final int COLUMN_LOCATION = 0;
  private static final int COLUMN_BEARING = 1;
  private static final int COLUMN_DISTANCE = 2;

  private static final String[] COLUMN_NAMES = new String[]{
      TLcyLang.getString("Location"),
      TLcyLang.getString("Bearing"),
      TLcyLang.getString("Distance")
  };

  /**
   * Creates a table for point lists of at least two points, measured along great circles.
   *
   * @param aLucyEnv the Lucy environment
   */
  public AbstractTableCustomizerPanel(ILcyLucyEnv aLucyEnv) {
    this(aLucyEnv, 2, TLcdLineType.GREATCIRCLE);
  }

  /**
   * Creates a table for point lists.
   *
   * @param aLucyEnv           the Lucy environment
   * @param aMinimumPointCount the number of points below which no point can be removed
   * @param aLineType          the line type along which bearings and distances are measured
   */
  public AbstractTableCustomizerPanel(ILcyLucyEnv aLucyEnv, int aMinimumPointCount, TLcdLineType aLineType) {
    super(aLucyEnv, aMinimumPointCount, aLineType);
  }

  /**
   * Returns whether the cells of the given column can be edited (when the panel is editable).
   * All columns can by default.
   *
   * @param aColumnIndex the column
   * @return whether the column can be edited
   */
  protected boolean isColumnEditable(int aColumnIndex) {
    return isPointColumnEditable(aColumnIndex);
  }

  @Override
  protected TableCellEditor createCellEditor(int aRow, int aColumn) {
    switch (aColumn) {
      case COLUMN_LOCATION:
        return createCoordinateEditor();
      case COLUMN_BEARING:
        return createAzimuthEditor();
      case COLUMN_DISTANCE:
        return createDistanceEditor();
    }
    return createTextEditor();
  }

  @Override
  protected AbstractTableModel createPointTableModel() {
    return new PointTableModel();
  }

  private class PointTableModel extends AbstractTableModel {

    @Override
    public String getColumnName(int aColumn) {
      return COLUMN_NAMES[aColumn];
    }

    @Override
    public boolean isCellEditable(int aRowIndex, int aColumnIndex) {
      return getPointList() != null && isPanelEditable() && isColumnEditable(aColumnIndex);
    }

    @Override
    public int getRowCount() {
      ILcd2DEditablePointList point_list = getPointList();
      // One placeholder row is reported with no list; getValueAt returns null for it.
      return point_list == null ? 1 : point_list.getPointCount();
    }

    @Override
    public int getColumnCount() {
      // Bearing and distance need a following point, so a single row only shows the location.
      return getRowCount() == 1 ? 1 : COLUMN_NAMES.length;
    }

    @Override
    public Object getValueAt(int aRowIndex, int aColumnIndex) {
      ILcd2DEditablePointList point_list = getPointList();
      if (point_list == null) {
        return null;
      }
      if (aColumnIndex == COLUMN_LOCATION) {
        return getFormatCustomizer().formatPoint(point_list.getPoint(aRowIndex));
      } else if (aColumnIndex == COLUMN_DISTANCE) {
        double distance = getDistance(aRowIndex);
        return Double.isNaN(distance) ? null : new DelegatingFormat(getFormatCustomizer().getDistanceFormat()).format(distance);
      } else if (aColumnIndex == COLUMN_BEARING) {
        double bearing = getAzimuth(aRowIndex);
        return Double.isNaN(bearing) ? null : new DelegatingFormat(getFormatCustomizer().getAzimuthFormat()).format(bearing);
      }
      return null;
    }

    /**
     * Parse errors leave the points as they are; the table is refreshed in any case.
     */
    @Override
    public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex) {
      ILcd2DEditablePointList point_list = getPointList();
      try {
        if (aColumnIndex == COLUMN_LOCATION) {
          ILcdPoint point_value = getFormatCustomizer().parsePoint(aValue.toString());
          point_list.move2DPoint(aRowIndex, point_value.getX(), point_value.getY());
        } else if (getFormatCustomizer().getModelReference() != null) {
          double distance;
          double bearing;
          if (aColumnIndex == COLUMN_DISTANCE) {
            distance = getFormatCustomizer().parseDistance(aValue.toString());
            bearing = getAzimuth(aRowIndex);
          } else if (aColumnIndex == COLUMN_BEARING) {
            distance = getDistance(aRowIndex);
            bearing = Math.toRadians(getFormatCustomizer().parseAzimuth(aValue.toString()));
          } else {
            return;
          }
          if (!Double.isNaN(distance) && !Double.isNaN(bearing)) {
            TLcdXYPoint temp_point = new TLcdXYPoint();
            getMeasurer().endPoint(point_list.getPoint(aRowIndex), getFormatCustomizer().getModelReference(), getLineType(),
                                   distance, bearing, temp_point);
            point_list.move2DPoint((aRowIndex + 1) % point_list.getPointCount(), temp_point.getX(), temp_point.getY());
          }
        }
      } catch (ParseException | NumberFormatException e) {
        // The value is not valid: the points stay as they are.
      } finally {
        fireTableDataChanged();
      }
    }
  }
}
