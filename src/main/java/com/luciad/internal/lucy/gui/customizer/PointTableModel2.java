/*
 * Table model showing a point list as rows of location, distance and bearing text, reading points,
 * formats and measurements from its owning table panel. Edits parse the typed text and move points
 * in the list: a location edit moves that row's point, while a distance or bearing edit keeps the
 * other quantity and moves the following point to the computed end point. Every setValueAt ends by
 * firing a full data change, so the table rereads all cells.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.parsing.DelegatingFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.text.ParseException;

import javax.swing.table.AbstractTableModel;

class PointTableModel2 extends AbstractTableModel {
  final AbstractTableCustomizerPanel owner;

  PointTableModel2(AbstractTableCustomizerPanel aOwner) {
    owner = aOwner;
  }

  @Override
  public String getColumnName(int column) {
    // Indexes the owner's static name array directly, so the column must lie within it.
    return AbstractTableCustomizerPanel.COLUMN_NAMES[column];
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // Editability is decided per column.
    return (owner.getPointList() != null) && owner.isPanelEditable() && owner.isColumnEditable(column);
  }

  @Override
  public int getRowCount() {
    // Without a point list one placeholder row is reported; getValueAt returns null for it.
    if (owner.getPointList() == null) {
      return 1;
    } else {
      return owner.getPointList().getPointCount();
    }
  }

  @Override
  public int getColumnCount() {
    // A single row, whether placeholder or a one-point list, gets one column; otherwise three.
    if (getRowCount() == 1) {
      return 1;
    } else {
      return 3;
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (owner.getPointList() == null) {
      return null;
    } else if (columnIndex == AbstractTableCustomizerPanel.LOCATION_COLUMN) {
      return owner.getFormatCustomizer().formatPoint(owner.getPointList().getPoint(rowIndex));
    } else if (columnIndex == AbstractTableCustomizerPanel.DISTANCE_COLUMN) {
      double distance = owner.getDistance(rowIndex);
      // NaN results show as null cells instead of formatted text.
      return Double.isNaN(distance) ? null : new DelegatingFormat(owner.getFormatCustomizer().getDistanceFormat()).format(distance);
    } else if (columnIndex == AbstractTableCustomizerPanel.BEARING_COLUMN) {
      double bearing = owner.getAzimuth(rowIndex);
      return Double.isNaN(bearing) ? null : new DelegatingFormat(owner.getFormatCustomizer().getAzimuthFormat()).format(bearing);
    }
    return null;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    try {
      if (columnIndex == AbstractTableCustomizerPanel.LOCATION_COLUMN) {
        ILcdPoint destPoint = owner.getFormatCustomizer().parsePoint(aValue.toString());
        owner.getPointList().move2DPoint(rowIndex, destPoint.getX(), destPoint.getY());
      } else if (owner.getFormatCustomizer().getModelReference() != null) {
        try {
          if (columnIndex == AbstractTableCustomizerPanel.DISTANCE_COLUMN) {
            // Keeps the row's current bearing and places the end point at the newly typed
            // distance.
            double bearing = owner.getAzimuth(rowIndex);
            if (!Double.isNaN(bearing)) {
              TLcdXYPoint dest = new TLcdXYPoint();
              owner.getMeasurer().
                      endPoint(owner.getPointList().getPoint(rowIndex),
                              owner.getFormatCustomizer().getModelReference(),
                              owner.getLineType(),
                              owner.getFormatCustomizer().parseDistance(aValue.toString()),
                              bearing,
                              dest);
              // The modulo wraps the last row to point 0, e.g. with 4 points, editing row 3 moves
              // point 0.
              owner.getPointList().move2DPoint((rowIndex + 1) % owner.getPointList().getPointCount(), dest.getX(), dest.getY());
            }
          } else if (columnIndex == AbstractTableCustomizerPanel.BEARING_COLUMN) {
            double length = owner.getDistance(rowIndex);
            if (!Double.isNaN(length)) {
              TLcdXYPoint dest = new TLcdXYPoint();
              // Keeps the row's current distance; the typed azimuth is converted from degrees to
              // radians before use.
              owner.getMeasurer().
                      endPoint(owner.getPointList().getPoint(rowIndex),
                              owner.getFormatCustomizer().getModelReference(),
                              owner.getLineType(),
                              length,
                              Math.toRadians(owner.getFormatCustomizer().parseAzimuth(aValue.toString())),
                              dest);
              owner.getPointList().move2DPoint((rowIndex + 1) % owner.getPointList().getPointCount(), dest.getX(), dest.getY());
            }
          }
        } catch (ClassCastException e) {
          // Only a ClassCastException from the measurement is logged; the table still refreshes
          // below.
          AbstractTableCustomizerPanel.LOG.warn("Exception", e);
        }
      }
    } catch (ParseException e) {
      // Ignore parse exception
    }
    // Also runs after ignored parse failures, so the cell falls back to the stored value.
    fireTableDataChanged();
  }
}
