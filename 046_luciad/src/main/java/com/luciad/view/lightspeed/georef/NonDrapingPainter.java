/*
 * Paints the non-draped grid by passing render calls to the inherited DelegatingLayer logic only
 * for opaque passes that are not draping; all other passes report COMPLETE without drawing. It
 * also keeps the builder that created it.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

class NonDrapingPainter extends DelegatingLayer {

  final GridLayerBuilder builder;

  NonDrapingPainter(GridLayerBuilder builder) {
    this.builder = builder;
  }

  @Override
  public TLspPaintProgress render(ILcdGLDrawable aPaintContext, List<PaintGroup> aPaintGroups, TLspPaintPass aKey, TLspContext aRef) {
    // This tests DRAPING where the draped painter tests NOT_DRAPING, which splits opaque passes
    // between the two painters.
    if (aKey.getPaintOpacity() == PaintOpacity.TRANSPARENT || aKey.getPaintDraping() == PaintDraping.DRAPING) {
      return TLspPaintProgress.COMPLETE;
    }
    return super.render(aPaintContext, aPaintGroups, aKey, aRef);
  }
}
