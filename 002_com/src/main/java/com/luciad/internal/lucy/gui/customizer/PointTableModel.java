/*
 * Shows the points of the PointTablePanel's 3D editable point list, one row per point. The columns
 * are location, altitude, bearing and distance. Every read and write goes through the panel for
 * the shape, formats, measurer and unit. Each write ends with fireTableDataChanged, so the whole
 * table is redrawn. Editing a bearing or distance does not move the row's own point but the
 * following point, and after the last row that is the first point.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.format2.ElevationFormat;
import com.luciad.internal.samples.common.format.FormatAdapter;

import java.text.ParseException;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for displaying a point and its segment information
 */
class PointTableModel extends AbstractTableModel {

  final PointTablePanel panel;

  PointTableModel(PointTablePanel panel) {
    this.panel = panel;
  }

  public String getColumnName(int col) {
    return PointTablePanel.COLUMN_NAMES[col];
  }

  public boolean isCellEditable(int i, int j) {
    // Editability comes only from the panel-wide flag, so every cell is editable or none is.
    return panel.isPanelEditable();

  }

  public int getRowCount() {
    com.luciad.shape.shape3D.ILcd3DEditablePointList shape = panel.getShape();

    // Without a shape one row is still reported, so the table keeps a single row whose cells read
    // as null.
    if (shape == null) {
      return 1;
    }

    return shape.getPointCount();
  }

  public int getColumnCount() {
    // A single row, whether there is no shape or a one-point shape, shows only location and
    // altitude. Segment columns need at least two points. Example: 1 point gives 2 columns, 3
    // points give 4.
    if (getRowCount() == 1) {
      return 2;
    }
    return 4;
  }

  public Object getValueAt(int row, int col) {
    com.luciad.shape.shape3D.ILcd3DEditablePointList shape = panel.getShape();

    if (shape == null) {
      return null;
    }

    Object obj = null;

    if (col == 0) { // location
      obj = panel.getFormatProvider().formatLocation(shape.getPoint(row));
    } else if (col == 3) { // distance
      double distance = panel.getSegmentLength(row);
      // A NaN from the panel means there is no segment value, and the cell stays null.
      if (!Double.isNaN(distance)) {
        obj = new FormatAdapter(panel.getFormatProvider().getDistanceFormat()).format(distance);
      }
    } else if (col == 2) { // bearing
      double azimuth = panel.getSegmentAzimuth(row);
      if (!Double.isNaN(azimuth)) {
        obj = new FormatAdapter(panel.getFormatProvider().getAzimuthFormat()).format(azimuth);
      }
    } else if (col == 1) { // altitude
      obj = panel.getFormatProvider().formatAltitude(shape.getPoint(row));
    }
    return obj;
  }

  public void setValueAt(Object aValue, int row, int col) {
    com.luciad.shape.shape3D.ILcd3DEditablePointList shape = panel.getShape();

    if (shape == null) {
      // With no shape the model returns before firing any table event.
      return;
    }

    try {
      if (col == 0) { // location
        com.luciad.shape.ILcdPoint point = panel.getFormatProvider().parseLocation(aValue.toString());
        shape.move2DPoint(row, point.getX(), point.getY());
      } else if (panel.getFormatProvider().getModelReference() != null) {
        if (col == 3) { // distance
          // A distance edit keeps the current azimuth of the segment from row to row+1, computes
          // the destination at the parsed distance and moves the next point there. Example: with 4
          // points, editing row 3 moves point 0, since (3+1)%4 = 0.
          double bearing = panel.getSegmentAzimuth(row);
          if (!Double.isNaN(bearing)) {
            com.luciad.shape.shape2D.MutablePoint2D destination = new com.luciad.shape.shape2D.MutablePoint2D();
            panel.getMeasurer().computeDestination(shape.getPoint(row),
                                                   panel.getFormatProvider().getModelReference(),
                                                   panel.getUnit(),
                                                   panel.getFormatProvider().parseDistance(aValue.toString()),
                                                   bearing, destination);
            shape.move2DPoint((row + 1) % shape.getPointCount(), destination.getX(), destination.getY());
          }
        } else if (col == 2) { // bearing
          // A bearing edit keeps the current segment length. The parsed azimuth is converted from
          // degrees to radians before the destination is computed.
          double distance = panel.getSegmentLength(row);
          if (!Double.isNaN(distance)) {
            com.luciad.shape.shape2D.MutablePoint2D destination = new com.luciad.shape.shape2D.MutablePoint2D();
            panel.getMeasurer().computeDestination(shape.getPoint(row),
                                                   panel.getFormatProvider().getModelReference(),
                                                   panel.getUnit(),
                                                   distance,
                                                   Math.toRadians(panel.getFormatProvider().parseAzimuth(aValue.toString())),
                                                   destination);
            shape.move2DPoint((row + 1) % shape.getPointCount(), destination.getX(), destination.getY());
          }
        } else if (col == 1) { // altitude
          // The elevation format gets a copy of the row's point before parsing. The point keeps
          // its x and y and only its z is replaced by the parsed value.
          com.luciad.shape.shape3D.ILcd3DEditablePoint mapPoint = shape.getPoint(row).cloneAs3DEditablePoint();
          ElevationFormat format = panel.getFormatProvider().getElevationFormat();
          format.setPoint(mapPoint.cloneAs3DEditablePoint());
          FormatAdapter numberFormat = new FormatAdapter(format);
          shape.move3DPoint(row, mapPoint.getX(), mapPoint.getY(), (Double) numberFormat.parseObject((String) aValue));
        }
      }

    } catch (ParseException e) {
      //do nothing
    } catch (NumberFormatException e) {
      //do nothing
    }
    // Runs after successful edits and after swallowed parse errors alike. The cells are therefore
    // always redrawn from the shape, and a rejected entry simply shows the old value again.
    fireTableDataChanged();
  }
}
