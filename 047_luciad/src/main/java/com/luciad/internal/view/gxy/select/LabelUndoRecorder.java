/*
 * Label visitor that acts when a painted label is touched at the probe location. It marks the
 * label with edit bits 0x10 and 8, pins its location to the current anchor, and queues a
 * LabelLocationUndo on the owner. It shares three pieces of owner state: anchorPoint as scratch
 * space, the pendingUndos list, and the continueSelection flag.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.labeling.placement.LabelPlacement;

import java.awt.Graphics;

class LabelUndoRecorder extends AbstractLabelPainter {

  final AbstractLabelSelector owner;

  LabelUndoRecorder(AbstractLabelSelector owner) {
    this.owner = owner;
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate labelTester, int labelIndex, int subLabelIndex, LabelManager labels, Graphics gc, ILcdGXYContext lpc, Object object, boolean sticky) {
    // Labels that are not painted, or not touched, return true.
    if (labels.isPainted(object, labelIndex, subLabelIndex, lpc.getGXYView())) {
      if (labelTester.isLabelTouched(gc, 1, lpc)) {
        try {
          LabelLocation location = labelTester.getLabelLocation();
          labelTester.labelAnchorPointSFCT(gc, 1, lpc, owner.anchorPoint);
          int anchorX = owner.anchorPoint.x;
          int anchorY = owner.anchorPoint.y;
          int oldEditMode = location.getLabelEditMode();
          // Bits already set are left out of the undo record, so undo clears only what this edit
          // added. Example: an old mode of 0x10 records only 8.
          boolean wasLocationSet = (oldEditMode & 0x10) != 0;
          boolean wasAnchorSet = (oldEditMode & 8) != 0;
          location.setLabelEditMode(oldEditMode | 0x10 | 8);

          EditableLabelsLayer layer = (EditableLabelsLayer) lpc.getGXYLayer();
          int oldLocationIndex = location.getLocationIndex();

          if(layer.getGXYLabelPainter(object) instanceof GXYLabelEditor2) {
            // labels painted by an editor lose their predefined location index
            location.setLocationIndex(-1);
          }
          // the undo record keeps the flags added here and the previous location index
          owner.pendingUndos.add(new LabelLocationUndo(
              owner,
              layer,
              object,
              labelIndex,
              subLabelIndex,
              (wasLocationSet ? 0 : 0x10) |
              (wasAnchorSet ? 0 : 8),
              oldLocationIndex,
              lpc.getGXYView()));
          // Only a label without bit 0x10 gets the anchor as its location; otherwise its current
          // location is kept.
          if (!wasLocationSet) {
            location.setLocationX(anchorX);
            location.setLocationY(anchorY);
          }
          LabelPlacement.updateParentLabelBounds(
              location,
              lpc,
              gc,
              1);
          layer.getLabelLocations().putLabelLocation(
              object,
              labelIndex,
              subLabelIndex,
              lpc.getGXYView(),
              location,
              0);
          // A hit returns the owner's continueSelection, which selectCandidates sets from its
          // multiple-select argument.
          return owner.continueSelection;
        } catch (TLcdNoBoundsException e) {
          throw new RuntimeException(e.getMessage());
        }
      }
    }
    return true;
  }
}
