package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.BaseAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

/**
 * Action to add a point to the current shape in a {@link com.luciad.internal.lucy.gui.customizer.PointTableCustomizer}.<br/>
 * The point is placed halfway along the segment that starts at the selected point or, after the last point,
 * one segment length further in the direction of the last segment.
 */
final class InsertPointAction extends BaseAction {

  final PointTableCustomizer owner;

  InsertPointAction(PointTableCustomizer aOwner) {
    super(Language.getString("Insert"), TLcdIconFactory.create("add_item"));
    owner = aOwner;
    setShortDescription(Language.getString("Insert a point after the selected point"));
    // Always disabled at first, since no shape has been refreshed yet. It is re-evaluated on every
    // selection change and every refreshRows.
    updateEnabled();

    owner.getTable().getSelectionModel().addListSelectionListener(e -> updateEnabled());
  }

  private boolean canInsert() {
    // Insert needs an editable panel, a refreshed shape, a model reference for the geodesy
    // calculations, and at least minPoints points.
    return owner.isPanelEditable() && owner.shape != null && owner.getSupport().getModelReference() != null &&
           owner.shape.getPointCount() >= owner.minPoints;
  }

  public void updateEnabled() {
    setEnabled(canInsert());
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    if (canInsert()) {
      // Insert after the selected row
      insertPointAfterSelection();
    } else {
      // Should never get here if state updated correctly
      PointTableCustomizer.LOGGER.error("Can't perform action");
    }
  }

  private void insertPointAfterSelection() {
    int lRow = owner.getTable().getSelectedRow();
    // With no selected row, the point is inserted after the last row.
    lRow = (lRow == -1) ? owner.getTable().getRowCount() - 1 : lRow;

    ILcdPoint lPoint = owner.shape.getPoint(lRow);

    // Fetch the direction and length of the segment to follow
    double lAzimuth, lLength;
    // With 4 points and row 1 selected, the new point lies half of segment 1→2's length from point
    // 1, along that segment's azimuth, and becomes point 2.
    if (lRow + 1 < owner.shape.getPointCount()) {
      // Halfway along the segment that starts at the selected point
      lAzimuth = owner.getSegmentAzimuth(lRow);
      lLength = owner.getSegmentLength(lRow) / 2;
    } else {
      // Keep the direction and length of the previous segment
      lAzimuth = owner.getSegmentAzimuth(lRow - 1);
      lLength = owner.getSegmentLength(lRow - 1);
    }

    // Compute the new location from the selected point
    TLcdXYPoint lZoom = new TLcdXYPoint();
    owner.measurer.computeDestination(lPoint, owner.getSupport().getModelReference(), owner.unit, lLength, lAzimuth, lZoom);
    // The shape is edited in place and the table is told about the single new row. No full refresh
    // is needed.
    owner.shape.insert2DPoint(lRow + 1, lZoom.getX(), lZoom.getY());
    ((AbstractTableModel) owner.getTableModel()).fireTableRowsInserted(lRow + 1, lRow + 1);
    owner.setChangesPending(true);
  }
}
