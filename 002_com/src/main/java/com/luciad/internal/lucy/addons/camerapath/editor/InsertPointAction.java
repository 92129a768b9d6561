/*
 * Inserts a point into the camera path shown by a CameraPathPointTable, half the geodesic distance
 * from the selected point toward the next one. The action is enabled only when the panel is
 * editable, a path and a model reference exist, and the path has at least two points.
 * TableSelectionListener and the table's refresh call updateEnabled to keep that state current.
 * After inserting, the action announces the new row to the table model and marks changes pending.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.gui.IconAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape2D.MutablePoint2D;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

/**
 * Action to insert a point into a camera path, halfway between the
 * selected point and the next one.
 */
 class InsertPointAction extends IconAction {

  final CameraPathPointTable table;

  public InsertPointAction(CameraPathPointTable aTable) {
    super(Language.getString("Insert"), TLcdIconFactory.create("add_item"));
    table = aTable;
    setShortDescription(Language.getString("Insert a point after the selected point"));
    updateEnabled();
    aTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener(this, aTable));
  }

  private boolean canInsertPoint() {
    com.luciad.shape.editable.EditablePointList path = table.getPathObject();
    // At least two points are needed because the last-row case reads the point before the selected
    // one.
    return table.isPanelEditable() && path != null && table.getFormatContext().getModelReference() != null && path.getPointCount() >= 2;
  }

  public void updateEnabled() {
    setEnabled(canInsertPoint());
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (canInsertPoint()) {
      insertPointAfterSelected(table.getPathObject());
    } else {
      CameraPathPointTable.sLogger.error("Can't perform action");
    }
  }

  private void insertPointAfterSelected(com.luciad.shape.editable.EditablePointList model) {
    int baseRow = table.getTable().getSelectedRow();
    // With no selection, the new point goes after the last row.
    if (baseRow == -1) {
      baseRow = table.getTable().getRowCount() - 1;
    }
    MutablePoint2D pt = new MutablePoint2D();
    // The last row has no next point, so the previous segment is continued instead. The new point
    // lies half that segment's length beyond the last point, along the azimuth from the previous
    // point to the last one.
    if (baseRow == table.getTable().getRowCount() - 1) {
      com.luciad.shape.ILcdPoint baseLastPoint = model.getPoint(baseRow - 1);
      com.luciad.shape.ILcdPoint lastPoint = model.getPoint(baseRow);
      double[] distanceAndAzimuth = new double[2];
      GeodesyUtil.distanceAndAzimuth(baseLastPoint, lastPoint, Ellipsoid.DEFAULT, distanceAndAzimuth);
      Ellipsoid.DEFAULT.pointAt(lastPoint, distanceAndAzimuth[0] / 2, Math.toDegrees(distanceAndAzimuth[1]), pt);
    } else {
      com.luciad.shape.ILcdPoint selectedPoint = model.getPoint(baseRow);
      com.luciad.shape.ILcdPoint nextPoint = model.getPoint(baseRow + 1);
      double[] distanceAndAzimuth = new double[2];
      GeodesyUtil.distanceAndAzimuth(selectedPoint, nextPoint, Ellipsoid.DEFAULT, distanceAndAzimuth);
      Ellipsoid.DEFAULT.pointAt(selectedPoint, distanceAndAzimuth[0] / 2, Math.toDegrees(distanceAndAzimuth[1]), pt);
    }

    // The point is inserted right after the base row, so a selection at row 2 yields a new row 3.
    model.insert2DPoint(baseRow + 1, pt.getX(), pt.getY());

    // trigger event
    AbstractTableModel tm = (AbstractTableModel) table.getTableModel();
    tm.fireTableRowsInserted(baseRow + 1, baseRow + 1);
    table.setChangesPending(true);
  }
}
