/*
 * Layer whose name is the model's display name plus " (only selection visible)". It paints only
 * when bit 2 of the paint mode is set, and applyOnInteract returns 0 without calling the
 * interactor. The model passed in must have a descriptor, because its display name is read in the
 * constructor.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.map.d_2;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Rectangle;

class SelectionOnlyLayer extends d_2 {

  public SelectionOnlyLayer(ILcdModel aModel, String aLabel) {
    super(aModel, aModel.getModelDescriptor().getDisplayName() + " (only selection visible)", aLabel);
  }

  public int applyOnInteract(ILcdFunction aInteractor, Rectangle aViewRectangle, boolean aSelectionChanged, ILcdGXYView aGXYContext) {
    return 0;
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYContext) {
    if ((aMode & 2) != 0) {
      super.paint(aGraphics, aMode, aGXYContext);
    }
  }

}
