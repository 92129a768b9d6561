/*
 * Label painter callback that ElementEditor runs after an edit to write label locations back: for
 * each sublabel it lets LabelPlacement recompute the parent label bounds and, when that returns
 * true, stores the delegate's location in the label manager for the editor's view.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.labeling.placement.LabelPlacement;

import java.awt.Graphics;

class LabelLocationStorer extends AbstractLabelPainter
{
  final ElementEditor owner;

  LabelLocationStorer(ElementEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate labelLocationDelegate,
                               int elementType,
                               int labelId,
                               LabelManager labelManager,
                               Graphics graphics,
                               ILcdGXYContext labelContext,
                               Object object,
                               boolean forceSFCT)
  {
    // Eventually store label location
    LabelLocation labelLocation = labelLocationDelegate.getLabelLocation();
    if (LabelPlacement.updateParentLabelBounds(labelLocation, labelContext, graphics, 35)) {
      labelManager.putLabelLocation(object, elementType, labelId, owner.layers, labelLocation, 1);
    }
    // Returning true lets the painter go on with the remaining sublabels.
    return true;
  }
}
