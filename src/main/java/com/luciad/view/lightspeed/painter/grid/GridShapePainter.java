/*
 * Limits the standard shape painter so that objects are painted only in passes whose opacity is
 * not TRANSPARENT and whose draping is not NOT_DRAPING. Every other pass reports progress as
 * complete without drawing anything.
 */
package com.luciad.view.lightspeed.painter.grid;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

public class GridShapePainter extends TLspShapePainter {

  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aMode, TLspContext aContext) {
    // Both conditions must hold for painting to happen. A pass that is transparent, or one that is
    // NOT_DRAPING, takes the else branch.
    if (aMode.getPaintOpacity() != TLspPaintPhase.PaintOpacity.TRANSPARENT &&
        aMode.getPaintDraping() != TLspPaintPhase.PaintDraping.NOT_DRAPING) {
      return super.paintObjects(aGLDrawable, aPaintGroups, aMode, aContext);
    } else {
      // Returns COMPLETE without calling the superclass for this pass.
      return TLspPaintProgress.COMPLETE;
    }
  }
}
