package com.luciad.view.lightspeed.georef;

import com.luciad.view.lightspeed.DrapingMode;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.PaintProgress;
import com.luciad.view.lightspeed.RepresentationKey;
import com.luciad.view.lightspeed.TransparencyMode;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

/**
 * Paints only opaque draping passes, the counterpart of NonDrapingPainter.
 */
class DrapingPainter extends RenderingDelegate {
  @Override
  public PaintProgress render(ILcdGLDrawable aPaintContext, List<PaintGroup> aPaintGroups, RepresentationKey aKey, LayerViewRef aRef) {
    // Skipped passes report complete progress without painting anything.
    if (aKey.getTransparency() == TransparencyMode.TRANSPARENT || aKey.getDrapingMode() == DrapingMode.NOT_DRAPING) {
      return PaintProgress.COMPLETE_PROGRESS;
    }
    return super.render(aPaintContext, aPaintGroups, aKey, aRef);
  }
}
