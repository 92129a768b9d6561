/*
 * Performance overlay layer whose paint call always reports the pass as complete.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.internal.samples.lightspeed.overlay.PerformanceOverlay;
import com.luciad.view.lightspeed.LayerPaintContext;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.PaintProgress;
import com.luciad.view.lightspeed.layer.PassPaintContext;
import com.luciad.view.opengl.binding.GLDrawable;

class PerformanceOverlayLayer extends PerformanceOverlay {
  final PerformanceOverlayAction owner;

  PerformanceOverlayLayer(PerformanceOverlayAction owner) {
    this.owner = owner;
  }

  @Override
  public PaintProgress paint(GLDrawable aGraphics,
                      LayerPaintContext aLayerPaintCtx,
                      PassPaintContext aPassPaintCtx,
                      LightspeedView aView) {
    super.paint(aGraphics, aLayerPaintCtx, aPassPaintCtx, aView);
    // The progress value returned by the superclass is discarded, so this layer reports COMPLETED
    // on every paint pass.
    return PaintProgress.COMPLETED;
  }
}
