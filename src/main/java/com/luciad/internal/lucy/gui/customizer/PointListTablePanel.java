/*
 * Shows a 3D editable point list as a table and turns cell edits back into point moves. The model
 * reads the list from getPointList and formats or parses each column through getFormatCustomizer,
 * and createCellEditor picks an editor per column. Editing the distance or bearing of row i keeps
 * point i fixed and moves the following point, wrapping to point 0 after the last. The new
 * position is the measurer's end point from point i. Every setValueAt call ends with
 * fireTableDataChanged, so the table redisplays the stored values whether or not the edit was
 * applied.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.text.ZValueFormat;
import com.luciad.internal.samples.common.parsing.DelegatingFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdLineType;

import java.text.ParseException;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * A table panel to customize a list of points.
 */
public class PointListTablePanel extends PointListCustomizer<ILcd3DEditablePointList> {

  /**
   * Column order must match COLUMN_NAMES: location 0, altitude 1, bearing 2, distance 3. When only
   * two columns are shown, they are location and altitude.
   */
  private static final int COLUMN_LOCATION = 0;
  private static final int COLUMN_DISTANCE = 3;
  private static final int COLUMN_BEARING = 2;
  private static final int COLUMN_ALTITUDE = 1;

  /**
   * Resolved through TLcyLang once, when the class is initialized.
   */
  private static final String[] COLUMN_NAMES = new String[]{
      TLcyLang.getString("Location"),
      TLcyLang.getString("Altitude"),
      TLcyLang.getString("Bearing"),
      TLcyLang.getString("Distance")
  };

  public PointListTablePanel(ILcyLucyEnv aLucyEnv, int aMinimumPointCount,
                             TLcdLineType aLineType, final boolean aUseHorizontalScrollBar) {
    super(aLucyEnv, aMinimumPointCount, aLineType, aUseHorizontalScrollBar);
  }

  /**
   * Defaults to a minimum of 2 points and great-circle lines.
   */
  public PointListTablePanel(ILcyLucyEnv aLucyEnv, final boolean aUseHorizontalScrollBar) {
    this(aLucyEnv, 2, TLcdLineType.GREATCIRCLE, aUseHorizontalScrollBar);

  }

  @Override
  protected TableCellEditor createCellEditor(int aRow, int aColumn) {
    switch (aColumn) {
      case COLUMN_LOCATION:
        return createCoordinateEditor();
      case COLUMN_ALTITUDE:
        // The row's point becomes the formatter's reference point, so the altitude is edited
        // relative to that location. With no point list, the formatter is used without a new
        // reference point.
        ZValueFormat format = getFormatCustomizer().getPointFormatter();
        ILcd3DEditablePointList editablePointList = getPointList();
        if ( editablePointList != null) {
          format.setReferencePoint(editablePointList.getPoint(aRow).cloneAs3DEditablePoint());
        }
        return createFormatEditor(format );
      case COLUMN_BEARING:
        return createAzimuthEditor();
      case COLUMN_DISTANCE:
        return createDistanceEditor();
    }
    // Any other column index gets a plain text editor.
    return createTextEditor();
  }

  @Override
  protected AbstractTableModel createPointTableModel() {
    return new PointTableModel();
  }

  private class PointTableModel extends AbstractTableModel {

    public String getColumnName(int column) {
      return COLUMN_NAMES[column];
    }

    public boolean isCellEditable(int aRowIndex, int aColumnIndex) {
      return isPanelEditable();
    }

    public int getRowCount() {
      ILcd3DEditablePointList point_list = getPointList();
      // With no list, a single placeholder row is shown, and getValueAt returns null for its
      // cells.
      if (point_list == null) {
        return 1;
      } else {
        return point_list.getPointCount();
      }
    }

    public int getColumnCount() {
      // A single row, which includes the no-list placeholder, drops the bearing and distance
      // columns, leaving 2. The column count therefore follows the point count.
      if (getRowCount() == 1) {
        return 2;
      } else {
        return 4;
      }
    }

    public Object getValueAt(int aRowIndex, int aColumnIndex) {
      ILcd3DEditablePointList point_list = getPointList();
      if (point_list == null) {
        return null;
      }
      if (aColumnIndex == COLUMN_LOCATION) {
        return getFormatCustomizer().formatPoint(point_list.getPoint(aRowIndex));
      } else if (aColumnIndex == COLUMN_DISTANCE) {
        // A NaN distance or bearing is shown as an empty cell rather than formatted.
        double distance = getDistance(aRowIndex);
        return Double.isNaN(distance) ?
                                         null :
                                         new DelegatingFormat(getFormatCustomizer().getDistanceFormat()).format(distance);
      } else if (aColumnIndex == COLUMN_BEARING) {
        double bearing = getAzimuth(aRowIndex);
        return Double.isNaN(bearing) ?
                                         null :
                                         new DelegatingFormat(getFormatCustomizer().getAzimuthFormat()).format(bearing);
      } else if (aColumnIndex == COLUMN_ALTITUDE) {
        return getFormatCustomizer().formatModelPoint(point_list.getPoint(aRowIndex));
      }
      return null;
    }

    @Override
    public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex) {
      ILcd3DEditablePointList point_list = getPointList();
      if (point_list == null) {
        return;
      }
      try {
        // Only x and y are replaced, so the point keeps its altitude.
        if (aColumnIndex == COLUMN_LOCATION) {
          ILcdPoint point_value = getFormatCustomizer().parsePoint(aValue.toString());
          point_list.move2DPoint(aRowIndex, point_value.getX(), point_value.getY());
        } else if (getFormatCustomizer().getModelReference() != null) {
          if (aColumnIndex == COLUMN_DISTANCE) {
            // A distance edit keeps the current bearing. The getAzimuth value is passed
            // unconverted, whereas a bearing edit passes Math.toRadians of the parsed text.
            double bearing = getAzimuth(aRowIndex);
            if (!Double.isNaN(bearing)) {
              TLcdXYPoint temp_point = new TLcdXYPoint();
              PointListTablePanel.this.getMeasurer().endPoint(point_list.getPoint(aRowIndex),
                                                          getFormatCustomizer().getModelReference(),
                                                          getLineType(),
                                                          getFormatCustomizer().parseDistance(aValue.toString()),
                                                          bearing,
                                                          temp_point);
              // The modulo wraps to the first point. For example, with 3 points, editing row 2
              // moves point 0.
              point_list.move2DPoint((aRowIndex + 1) % point_list.getPointCount(),
                                     temp_point.getX(),
                                     temp_point.getY());
            }
          } else if (aColumnIndex == COLUMN_BEARING) {
            // A bearing edit keeps the current distance and recomputes only the following point.
            double distance = getDistance(aRowIndex);
            if (!Double.isNaN(distance)) {
              TLcdXYPoint temp_point = new TLcdXYPoint();
              PointListTablePanel.this.getMeasurer().endPoint(point_list.getPoint(aRowIndex),
                                                          getFormatCustomizer().getModelReference(),
                                                          getLineType(),
                                                          distance,
                                                          Math.toRadians(
                                                              getFormatCustomizer().parseAzimuth(aValue.toString())),
                                                          temp_point);
              point_list.move2DPoint((aRowIndex + 1) % point_list.getPointCount(),
                                     temp_point.getX(),
                                     temp_point.getY());
            }
          } else if (aColumnIndex == COLUMN_ALTITUDE) {
            // A fresh XYZ point at the row's x and y serves as the reference location for parsing
            // the altitude. The row's point is then moved in 3D with its x and y unchanged.
            TLcdXYZPoint point = new TLcdXYZPoint();
            double x = point_list.getPoint(aRowIndex).getX();
            double y = point_list.getPoint(aRowIndex).getY();
            point.move2D(x, y);

            //Use a model reference-corrected format
            ZValueFormat modelReferenceCorrectedFormat = getFormatCustomizer().getPointFormatter();
            modelReferenceCorrectedFormat.setReferencePoint(point.cloneAs3DEditablePoint());
            DelegatingFormat altitudeformat = new DelegatingFormat(modelReferenceCorrectedFormat);

            point_list.move3DPoint(aRowIndex, point.getX(), point.getY(),
                                   (Double) altitudeformat.parseObject((String)aValue));
          }
        }
      } catch (ParseException e) {
      } catch (NumberFormatException e) {
      }
      // Text that fails to parse throws before any move, so the list stays unchanged, and this
      // refresh restores the displayed values.
      fireTableDataChanged();
    }
  }
}
