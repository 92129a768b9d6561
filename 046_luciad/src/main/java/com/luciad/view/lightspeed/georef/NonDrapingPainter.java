package com.luciad.view.lightspeed.georef;

import com.luciad.view.lightspeed.DrapingMode;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.PaintProgress;
import com.luciad.view.lightspeed.RepresentationKey;
import com.luciad.view.lightspeed.TransparencyMode;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.List;

/**
 * Paints only opaque passes that are not draping, the counterpart of DrapingPainter.
 */
class NonDrapingPainter extends DelegatingLayer {

  final GridLayerBuilder builder;

  NonDrapingPainter(GridLayerBuilder builder) {
    this.builder = builder;
  }

  @Override
  public PaintProgress render(ILcdGLDrawable aPaintContext, List<PaintGroup> aPaintGroups, RepresentationKey aKey, LayerViewRef aRef) {
    // Skipped passes report complete progress without painting anything.
    if (aKey.getTransparency() == TransparencyMode.TRANSPARENT || aKey.getDrapingMode() == DrapingMode.DRAPING) {
      return PaintProgress.COMPLETE_PROGRESS;
    }
    return super.render(aPaintContext, aPaintGroups, aKey, aRef);
  }
}
