/*
 * Exposes the 2D point list held in PolylineTablePanel.shape, one row per point, with location,
 * distance and bearing columns. Distance and bearing describe the segment from row to (row+1) mod
 * the point count, so the last row closes back to the first point. Edits are parsed through the
 * panel's format provider and move points in that list. Every setValueAt call ends with
 * fireTableDataChanged.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.format.FormatAdapter;

import java.text.ParseException;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model that retrieves the polyline points and their segment information and exposes them
 * as a table interface
 */
class PolylineTableModel extends AbstractTableModel {

  final PolylineTablePanel panel;

  PolylineTableModel(PolylineTablePanel panel) {
    this.panel = panel;
  }

  public String getColumnName(int col) {
    return PolylineTablePanel.COLUMN_NAMES[col];
  }

  public boolean isCellEditable(int i, int j) {
    // Editing needs a shape, the panel-wide flag and the per-column flag; the panel's
    // isColumnEditable accepts every column.
    return panel.shape != null && panel.isPanelEditable() && panel.isColumnEditable(j);

  }

  public int getRowCount() {
    if (panel.shape == null) {
      // With no shape a single placeholder row is shown, and its cells read as null.
      return 1;
    }
    return panel.shape.getPointCount();
  }

  public int getColumnCount() {
    // A single row shows only the location column; otherwise three columns are shown. Example: a
    // 1-point polyline gives 1 column, a 5-point polyline gives 3.
    if (getRowCount() == 1) {
      return 1;
    }
    return 3;
  }

  public Object getValueAt(int row, int col) {
    if (panel.shape == null) {
      return null;
    }
    if (col == PolylineTablePanel.COLUMN_LOCATION) {
      return panel.getFormatProvider().formatLocation(panel.shape.getPoint(row));
    } else if (col == PolylineTablePanel.COLUMN_DISTANCE) {
      // getDistance yields null when the polyline has fewer than two points, and the cell stays
      // blank.
      Double distance = panel.getDistance(row);
      if (distance != null) {
        return new FormatAdapter(panel.getFormatProvider().getDistanceFormat()).format(distance);
      } else {
        return null;
      }
    } else if (col == PolylineTablePanel.COLUMN_BEARING) {
      Double azimuth = panel.getAzimuth(row);
      if (azimuth != null) {
        return new FormatAdapter(panel.getFormatProvider().getAzimuthFormat()).format(azimuth);
      } else {
        return null;
      }
    }
    return null;
  }

  public void setValueAt(Object aValue, int row, int col) {
    try {
      // Location edits need no model reference; the two segment columns do.
      if (col == PolylineTablePanel.COLUMN_LOCATION) {
        com.luciad.shape.ILcdPoint point = panel.getFormatProvider().parseLocation(aValue.toString());
        panel.shape.move2DPoint(row, point.getX(), point.getY());
      } else if (panel.getFormatProvider().getModelReference() != null) {
        try {
        if (col == PolylineTablePanel.COLUMN_DISTANCE) {
          // Example: editing the distance on row 1 of a 3-point polyline keeps the azimuth from
          // point 1 to point 2 and moves point 2 to the new distance along it.
          Double bearing = panel.getAzimuth(row);
          if (bearing != null) {
            com.luciad.shape.shape2D.MutablePoint2D dest = new com.luciad.shape.shape2D.MutablePoint2D();
            panel.calculator.computeDestination(panel.shape.getPoint(row),
                                                panel.getFormatProvider().getModelReference(),
                                                panel.getCoordinateType(),
                                                panel.getFormatProvider().parseDistance(aValue.toString()),
                                                bearing.doubleValue(),
                                                dest);

            panel.shape.move2DPoint((row + 1) % panel.shape.getPointCount(), dest.getX(), dest.getY());
          }
        } else if (col == PolylineTablePanel.COLUMN_BEARING) {
          // The current length is kept. The parsed azimuth is converted from degrees to radians
          // before the destination is computed.
          Double distance = panel.getDistance(row);
          if (distance != null) {
            com.luciad.shape.shape2D.MutablePoint2D dest = new com.luciad.shape.shape2D.MutablePoint2D();
            panel.calculator.computeDestination(panel.shape.getPoint(row),
                                                panel.getFormatProvider().getModelReference(),
                                                panel.getCoordinateType(),
                                                distance.doubleValue(),
                                                Math.toRadians(panel.getFormatProvider().parseAzimuth(aValue.toString())),
                                                dest);

            panel.shape.move2DPoint((row + 1) % panel.shape.getPointCount(), dest.getX(), dest.getY());
          }
        }
        } catch (ClassCastException e) {
          // A ClassCastException raised during a segment edit is logged and the edit is dropped;
          // the table still refreshes below.
          PolylineTablePanel.LOGGER.warn("Exception", e);
        }

      }

    } catch (ParseException e) {
      //do nothing
    }
    // Fired after both applied and rejected edits, so the cells always reflect the current points.
    fireTableDataChanged();
  }
}
