package com.luciad.internal.view.labeling;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.DrapingMode;
import com.luciad.view.lightspeed.LayerViewRef;
import com.luciad.view.lightspeed.PaintProgress;
import com.luciad.view.lightspeed.RepresentationKey;
import com.luciad.view.lightspeed.TransparencyMode;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.quality.RenderingDelegate;

import java.util.List;

/**
 * Rendering delegate that only renders representations that are not transparent and are draped.
 * All other representations are reported as complete without rendering.
 */
public class DrapingPainter extends RenderingDelegate {

  @Override
  public PaintProgress render(ILcdGLDrawable aPaintContext, List<PaintGroup> aPaintGroups, RepresentationKey aRepresentationKey, LayerViewRef aLayerViewRef) {
    // Only representations that are both non-transparent and draped are rendered here. For
    // example, an opaque non-draped one is skipped. Skipped ones report complete progress, so
    // nothing waits on them.
    if (aRepresentationKey.getTransparency() != TransparencyMode.TRANSPARENT && aRepresentationKey.getDrapingMode() != DrapingMode.NOT_DRAPING) {
      return super.render(aPaintContext, aPaintGroups, aRepresentationKey, aLayerViewRef);
    } else {
      return PaintProgress.COMPLETE_PROGRESS;
    }
  }

}
