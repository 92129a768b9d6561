/*
 * Sits in front of the inherited rendering as a filter. Each paint pass is checked for its opacity
 * and draping, and only a qualifying pass is forwarded with its drawable, paint groups and context
 * unchanged.
 */
package com.luciad.internal.view.labeling;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.quality.RenderingDelegate;

import java.util.List;

/**
 * Rendering delegate that only renders representations that are not transparent and are draped.
 * All other representations are reported as complete without rendering.
 */
public class DrapingPainter extends RenderingDelegate {

  @Override
  public TLspPaintProgress render(ILcdGLDrawable aPaintContext, List<PaintGroup> aPaintGroups, TLspPaintPass aRepresentationKey, TLspContext aLayerViewRef) {
    // Both tests must hold, so a transparent draped pass and an opaque pass that is not draped are
    // both skipped.
    if (aRepresentationKey.getPaintOpacity() != PaintOpacity.TRANSPARENT && aRepresentationKey.getPaintDraping() != PaintDraping.NOT_DRAPING) {
      return super.render(aPaintContext, aPaintGroups, aRepresentationKey, aLayerViewRef);
    } else {
      // The pass counts as finished even though nothing was drawn.
      return TLspPaintProgress.COMPLETE;
    }
  }

}
