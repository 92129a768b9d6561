package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.samples.common.format.DomainObjectWrapper;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.text.ParseException;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with one row per point of the owner's shape. Each row shows the point's location and
 * the length and bearing of the segment that starts at it.
 */
class PointTableModel2 extends AbstractTableModel {
  final PointTablePanel2 owner;

  PointTableModel2(PointTablePanel2 aOwner) {
    owner = aOwner;
  }

  @Override
  public String getColumnName(int column) {
    return PointTablePanel2.COLUMN_NAMES[column];
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // Editability is decided per column, even though the method is named isRowEditable.
    return (owner.getShape() != null) && owner.isPanelEditable() && owner.isRowEditable(column);
  }

  @Override
  public int getRowCount() {
    // With no shape, the table shows one placeholder row whose value is null.
    if (owner.getShape() == null) {
      return 1;
    } else {
      return owner.getShape().getPointCount();
    }
  }

  @Override
  public int getColumnCount() {
    // A single row reduces the table to the location column. This also applies to a shape with
    // exactly one point.
    if (getRowCount() == 1) {
      return 1;
    } else {
      return 3;
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (owner.getShape() == null) {
      return null;
    } else if (columnIndex == PointTablePanel2.LOCATION_COLUMN) {
      return owner.getSupport().formatPoint(owner.getShape().getPoint(rowIndex));
    } else if (columnIndex == PointTablePanel2.DISTANCE_COLUMN) {
      double distance = owner.getSegmentLength(rowIndex);
      // A NaN distance or bearing is shown as an empty cell.
      return Double.isNaN(distance) ? null : new DomainObjectWrapper(owner.getSupport().getDistanceFormat()).format(distance);
    } else if (columnIndex == PointTablePanel2.BEARING_COLUMN) {
      double bearing = owner.getSegmentAzimuth(rowIndex);
      return Double.isNaN(bearing) ? null : new DomainObjectWrapper(owner.getSupport().getAzimuthFormat()).format(bearing);
    }
    return null;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    try {
      if (columnIndex == PointTablePanel2.LOCATION_COLUMN) {
        // A location edit moves the point directly. A ParseException leaves the shape unchanged.
        ILcdPoint destPoint = owner.getSupport().parsePoint(aValue.toString());
        owner.getShape().move2DPoint(rowIndex, destPoint.getX(), destPoint.getY());
      } else if (owner.getSupport().getModelReference() != null) {
        try {
          if (columnIndex == PointTablePanel2.DISTANCE_COLUMN) {
            // A distance edit keeps the segment's bearing and moves the next point. The modulo
            // wraps the last row to point 0, so row 4 of a 5-point shape moves point 0.
            double bearing = owner.getSegmentAzimuth(rowIndex);
            if (!Double.isNaN(bearing)) {
              TLcdXYPoint dest = new TLcdXYPoint();
              owner.getMeasurer().
                      pointAt(owner.getShape().getPoint(rowIndex),
                              owner.getSupport().getModelReference(),
                              owner.getUnit(),
                              owner.getSupport().parseDistance(aValue.toString()),
                              bearing,
                              dest);
              owner.getShape().move2DPoint((rowIndex + 1) % owner.getShape().getPointCount(), dest.getX(), dest.getY());
            }
          } else if (columnIndex == PointTablePanel2.BEARING_COLUMN) {
            // A bearing edit keeps the segment's length. The parsed azimuth is converted from
            // degrees to radians before it is passed to pointAt.
            double length = owner.getSegmentLength(rowIndex);
            if (!Double.isNaN(length)) {
              TLcdXYPoint dest = new TLcdXYPoint();
              owner.getMeasurer().
                      pointAt(owner.getShape().getPoint(rowIndex),
                              owner.getSupport().getModelReference(),
                              owner.getUnit(),
                              length,
                              Math.toRadians(owner.getSupport().parseAzimuth(aValue.toString())),
                              dest);
              owner.getShape().move2DPoint((rowIndex + 1) % owner.getShape().getPointCount(), dest.getX(), dest.getY());
            }
          }
        } catch (ClassCastException e) {
          PointTablePanel2.LOG.warn("Exception", e);
        }
      }
    } catch (ParseException e) {
      // Ignore parse exception
    }
    // This fires even after a parse failure, so the cells are redrawn from the shape.
    fireTableDataChanged();
  }
}
