/*
 * Label editor callback that shifts stored label positions by the fixed dx and dy computed by
 * ElementEditor from the anchor movement. It reads and writes each label's location through the
 * LabelManager given to the constructor, not the one passed to the callback, using the label
 * context's view.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelEditorPainter;
import com.luciad.internal.util.LabelDelegate;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

class LabelOffsetMover extends AbstractLabelEditorPainter
{

  final LabelManager labelLocations;
  final int dx;
  final int dy;
  final ElementEditor owner;

  LabelOffsetMover(ElementEditor owner,
                   LabelManager labelLocations,
                   int dx,
                   int dy)
  {
    this.owner = owner;
    this.labelLocations = labelLocations;
    this.dx = dx;
    this.dy = dy;
  }

  @Override
  public boolean paintSubLabel(LabelDelegate labelDelegate,
                               int elementType,
                               int labelId,
                               LabelManager labelManager,
                               Graphics graphics,
                               ILcdGXYContext labelContext,
                               Object object)
  {
    // update the label location of this label
    LabelLocation labelLocation = labelLocations.createLabelLocation();
    // Only labels with a stored location and bit 0x10 set in their edit mode are moved; others
    // keep their location. Example: location (40, 25) with dx 12 and dy -3 becomes (52, 22).
    if (labelLocations.getLabelLocationSFCT(object, elementType, labelId, labelContext.getGXYView(), labelLocation)) {
      if ((labelLocation.getLabelEditMode() & 0x10) != 0) {
        labelLocation.setLocationX(labelLocation.getLocationX() + dx);
        labelLocation.setLocationY(labelLocation.getLocationY() + dy);
        labelLocations.putLabelLocation(object,
                                        elementType,
                                        labelId,
                                        labelContext.getGXYView(),
                                        labelLocation,
                                        1);
      }
    }

    // Don't continue.
    return false;
  }
}
