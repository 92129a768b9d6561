/*
 * Shows the points of a complex polygon as a table giving each point's location and the distance
 * and bearing of the edge to the next point in the same ring, with a fit action in a toolbar
 * above. prepareRefresh flattens all rings into one editable point list, tells the table which
 * rows were added or removed, and points the fit action at the current domain object. The table
 * model reads from that list; a location edit moves the row's own point, while a distance or
 * bearing edit moves the following point, found with GeodeticLineCalculator under the current line
 * type.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.map.FitOnObjectAction;
import com.luciad.internal.lucy.util.GeodeticLineCalculator;
import com.luciad.internal.samples.common.parsing.DelegatingFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdLineType;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.text.ParseException;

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
 * Simple customizer panel that shows a table of points and a toolbar with a fit action.
 * This panel is compatible with complex polygons.
 */
public class PolygonMeasurePanel extends TablePanel {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PolygonMeasurePanel.class.getName());

  /**
   * Column indices shared by the table model, the cell editors and setValueAt; they also index
   * columnNames.
   */
  static final int COLUMN_LOCATION = 0;
  static final int COLUMN_DISTANCE = 1;
  static final int COLUMN_BEARING = 2;


  private static final String[] columnNames = {
      TLcyLang.getString("Location"),
      TLcyLang.getString("Distance"),
      TLcyLang.getString("Bearing")
  };

  /**
   * Line type used in every distance, azimuth and end-point calculation; defaults to great-circle.
   */
  private TLcdLineType lineType = TLcdLineType.GREATCIRCLE;
  private final GeodeticLineCalculator calculator = new GeodeticLineCalculator();

  /**
   * Flat list of the points of all rings, rebuilt in prepareRefresh; null while no object is set,
   * which makes the table show one placeholder row.
   */
  private ILcd2DEditablePointList pointList;
  /**
   * Row count seen at the previous refresh, used to pick which table event to fire; -1 before the
   * first refresh.
   */
  private int previousPointCount = -1;

  private final FitOnObjectAction pointAction;
  private final ILcyToolBar toolBar;

  public PolygonMeasurePanel(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, false);

    pointAction = new FitOnObjectAction(null, aLucyEnv);
    toolBar = new TLcyToolBar();
    TLcyGroupDescriptor groupDescriptor = new TLcyGroupDescriptor("DefaultGroup");
    toolBar.insertAction(pointAction, groupDescriptor);

    add(toolBar.getComponent(), BorderLayout.NORTH);

    JTable table = getTable();
    table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
      public void columnAdded(TableColumnModelEvent e) {
      }

      public void columnRemoved(TableColumnModelEvent e) {
      }

      public void columnMoved(TableColumnModelEvent e) {
      }

      public void columnMarginChanged(ChangeEvent e) {
      }

      public void columnSelectionChanged(ListSelectionEvent e) {
      }
    });

    // Called only for its side effect of setting the row height to the location editor's preferred
    // height; the returned editor is discarded.
    getCellEditor(0, 0);
  }

  public ILcyToolBar getToolBar() {
    return toolBar;
  }

  public TLcdLineType getLineType() {
    return lineType;
  }

  public void setLineType(TLcdLineType aLineType) {
    lineType = aLineType;
  }

  public ILcdEditableComplexPolygon getPolygon() {
    // Any non-null object of another type makes this cast throw ClassCastException.
    return ((ILcdEditableComplexPolygon) getObject());
  }

  /**
   * Distance from point aStartIndex to the next point, wrapping from the last point of a
   * sub-polygon back to its first, so a ring with n points has n edges. Returns null when there
   * are fewer than two points.
   */
  private Double computeDistance(int aStartIndex) {

    ILcdEditableComplexPolygon point_list = getPolygon();
    if (point_list.getPointCount() > 1) {
      ILcdPoint p1 = point_list.getPoint(aStartIndex);
      // Each sub-polygon closes on itself: the last point of a ring pairs with that ring's first point.
      ILcdPoint p2 = point_list.getPoint(nextIndex(aStartIndex));
      return calculator.distance(p1, p2, getFormatCustomizer().getModelReference(), getLineType());
    } else {
      return null;
    }
  }

  /**
   * Mirrors computeDistance, but returns the azimuth of the edge from aStartIndex to the next
   * point in its ring, or null with fewer than two points.
   */
  private Double computeBearing(int aStartIndex) {
    ILcdEditableComplexPolygon point_list = getPolygon();
    if (point_list.getPointCount() > 1) {
      ILcdPoint p1 = point_list.getPoint(aStartIndex);
      ILcdPoint p2 = point_list.getPoint(nextIndex(aStartIndex));
      return calculator.azimuth(p1, p2, getFormatCustomizer().getModelReference(), getLineType());
    } else {
      return null;
    }
  }

  /**
   * Flat index of the point following aIndex within the same sub-polygon, wrapping to that
   * sub-polygon's first point.
   */
  private int nextIndex(int aIndex) {
    ILcdComplexPolygon polygon = getPolygon();
    int start = 0;
    // Walks the rings in order, with start as the flat index of each ring's first point. For rings
    // of 3 and 4 points, index 2 wraps to 0, index 4 gives 3 + (4-3+1)%4 = 5, and index 6 gives 3
    // + 4%4 = 3.
    for (int i = 0; i < polygon.getPolygonCount(); i++) {
      int count = polygon.getPolygon(i).getPointCount();
      if (aIndex < start + count) {
        return start + (aIndex - start + 1) % count;
      }
      start += count;
    }
    // Reached only when aIndex lies past the points of every ring; it then wraps over the total
    // count.
    return (aIndex + 1) % polygon.getPointCount();
  }

  protected TableCellEditor getCellEditor(int row, int column) {
    DefaultCellEditor celleditor;
    switch (column) {
    case COLUMN_LOCATION:
      celleditor = new DefaultCellEditor(new FormattedValueField(getFormatCustomizer().getLonLatPointFormat(), getLucyEnv()));
      break;
    case COLUMN_DISTANCE:
      celleditor = new DefaultCellEditor(new FormattedValueField(getFormatCustomizer().getDistanceFormat(), getLucyEnv()));
      break;
    case COLUMN_BEARING:
      celleditor = new DefaultCellEditor(new FormattedValueField(getFormatCustomizer().getAzimuthFormat(), getLucyEnv()));
      break;
    default:
      celleditor = new DefaultCellEditor(new JTextField());
    }
    // Each call resets the height of all rows to this editor's preferred height so the editor fits
    // in a row.
    getTable().setRowHeight((int) celleditor.getComponent().getPreferredSize().getHeight());
    return celleditor;
  }

  protected void prepareRefresh() {
    super.prepareRefresh();
    Object object = getObject();
    if (object != null) {
      ILcdComplexPolygon complexPolygon = getPolygon();
      int point_count = complexPolygon.getPointCount();
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[point_count];
      int index = 0;
      // Collects points ring by ring so flat index k matches the order nextIndex assumes; each
      // point must be an ILcd2DEditablePoint or the cast throws.
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        ILcdPolygon polygon = complexPolygon.getPolygon(i);
        for (int j = 0; j < polygon.getPointCount(); j++) {
          points[index++] = (ILcd2DEditablePoint) polygon.getPoint(j);
        }
      }
      pointList = new TLcd2DEditablePointList(points, false);

      PointTableModel table_model = (PointTableModel) getInnerTableModel();
      // getColumnCount shows one column whenever there is exactly one row, so moving to or from
      // one row changes the columns and needs a structure event.
      if (previousPointCount == 1 || point_count == 1) {
        if (previousPointCount == point_count) {
          table_model.fireTableDataChanged();
        } else {
          table_model.fireTableStructureChanged();
        }
      } else {
        // Otherwise the difference is reported as inserted or deleted rows before a full data
        // refresh, e.g. 4 to 6 points inserts rows 4 to 5, and 6 to 4 deletes rows 4 to 5.
        if (previousPointCount < point_count) {
          table_model.fireTableRowsInserted(previousPointCount, point_count - 1); // 0-based index
          table_model.fireTableDataChanged();
        } else if (previousPointCount > point_count) {
          table_model.fireTableRowsDeleted(point_count, previousPointCount - 1); // 0-based index
          table_model.fireTableDataChanged();
        } else {
          table_model.fireTableDataChanged();
        }
      }
      previousPointCount = point_count;
    } else if (pointList != null) {
      pointList = null;
      previousPointCount = 1;
      ((PointTableModel) getInnerTableModel()).fireTableStructureChanged();
    }
    // Runs on every refresh, also when the object is null, so the fit action follows the current
    // context.
    pointAction.setDomainObjectContext(getDomainObjectContext());
  }

  protected TableModel createTableModel() {
    return new PointTableModel();
  }

  protected boolean isColumnEditable(int aColumnIndex) {
    return true;
  }

  private class PointTableModel extends AbstractTableModel {

    public String getColumnName(int column) {
      return columnNames[column];
    }

    public boolean isCellEditable(int aRowIndex, int aColumnIndex) {
      // isColumnEditable returns true for every column here, so this depends only on having points
      // and an editable panel.
      return pointList != null && isPanelEditable() && isColumnEditable(aColumnIndex);
    }

    public int getRowCount() {
      if (pointList == null) {
        return 1;
      }
      return pointList.getPointCount();
    }

    public int getColumnCount() {
      // A single row, either the placeholder or a one-point polygon, shows only the location
      // column.
      if (getRowCount() == 1) {
        return 1;
      }
      return columnNames.length;
    }

    public Object getValueAt(int aRowIndex, int aColumnIndex) {
      if (pointList == null) {
        return null;
      }
      if (aColumnIndex == COLUMN_LOCATION) {
        return getFormatCustomizer().formatPoint(pointList.getPoint(aRowIndex));
      } else if (aColumnIndex == COLUMN_DISTANCE) {
        // Null when there is no edge; otherwise formatted with the distance format.
        Double distance = computeDistance(aRowIndex);
        return distance == null ? null : new DelegatingFormat(getFormatCustomizer().getDistanceFormat()).format(distance);
      } else if (aColumnIndex == COLUMN_BEARING) {
        Double bearing = computeBearing(aRowIndex);
        return bearing == null ? null : new DelegatingFormat(getFormatCustomizer().getAzimuthFormat()).format(bearing);
      }
      return null;
    }

    /**
     * Editing a location moves that point; editing a distance or bearing leaves the point at
     * aRowIndex fixed and moves the next point (wrapping to its sub-polygon's first point), keeping the other edge value
     * unchanged.
     */
    public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex) {
      try {
        if (aColumnIndex == COLUMN_LOCATION) {
          ILcdPoint point_value = getFormatCustomizer().parsePoint(aValue.toString());
          pointList.move2DPoint(aRowIndex, point_value.getX(), point_value.getY());
        } else if (getFormatCustomizer().getModelReference() != null) {
          try {
            if (aColumnIndex == COLUMN_DISTANCE) {
              // Keeps this edge's current bearing and places the next point at the typed distance
              // from this row's point.
              Double azimuth = computeBearing(aRowIndex);
              if (azimuth != null) {
                TLcdXYPoint temp_point = new TLcdXYPoint();
                calculator.endPoint(pointList.getPoint(aRowIndex),
                                    getFormatCustomizer().getModelReference(),
                                    getLineType(),
                                    getFormatCustomizer().parseDistance(aValue.toString()),
                                    azimuth,
                                    temp_point);
                pointList.move2DPoint(nextIndex(aRowIndex), temp_point.getX(), temp_point.getY());
              }
            } else if (aColumnIndex == COLUMN_BEARING) {
              // Keeps this edge's current length and places the next point along the typed
              // bearing, which is converted from degrees to radians first.
              Double distance = computeDistance(aRowIndex);
              if (distance != null) {
                TLcdXYPoint temp_point = new TLcdXYPoint();
                calculator.endPoint(pointList.getPoint(aRowIndex),
                                    getFormatCustomizer().getModelReference(),
                                    getLineType(),
                                    distance,
                                    Math.toRadians(getFormatCustomizer().parseAzimuth(aValue.toString())),
                                    temp_point);
                pointList.move2DPoint(nextIndex(aRowIndex), temp_point.getX(), temp_point.getY());
              }
            }
          } catch (ClassCastException e1) {
            sLogger.warn("Exception", e1);
          }
        }
      } catch (ParseException e) {
        //ignore
      }
      // Runs even after a ParseException, so the table redraws the unchanged values and the typed
      // text is dropped.
      fireTableDataChanged();
    }
  }
}
