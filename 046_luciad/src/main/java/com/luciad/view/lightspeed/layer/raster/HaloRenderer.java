/*
 * Supplies a halo icon for each scale request from an enableable style source, and reports an
 * element count taken from a tile set coverage. The style is read afresh on every call, so
 * enabling, disabling or changing it takes effect on the next icon request.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.gui.K;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ay;
import com.luciad.view.lightspeed.style.ae;
import com.luciad.view.lightspeed.style.composite.s;

/**
 * Renders background halos around icons. For internal use only.
 */
class HaloRenderer extends com.luciad.internal.view.e.l.a.a.c {

  private final s styleSource;

  public HaloRenderer(ILcdModelReference aModelReference, s aEnableableStyle, boolean aLabelDeclutteringEnabled) {
    super(aModelReference, aLabelDeclutteringEnabled);
    styleSource = aEnableableStyle;
  }

  @Override
  protected com.luciad.gui.f a(com.luciad.internal.view.e.l.a.a.k aScale) {
    // The cast throws ClassCastException when the source holds a style that is not ae.
    ae iconStyle = (ae) styleSource.cru();
    if (iconStyle == null || !styleSource.isEnabled()) {
      return null;
    } else {
      double[] xy = aScale.dVL().aay();
      // A missing anchor point from the scale means no halo, the same result as a missing or
      // disabled style.
      return xy == null ? null : createHaloIcon(xy, iconStyle);
    }
  }

  private static com.luciad.gui.f createHaloIcon(double[] aAnchorPoint, ae iconStyle) {
    j rasterIcon = new j(iconStyle.fFo(), aAnchorPoint);
    // The third argument truncates the style's fEP value toward zero, e.g. 2.7 becomes 2.
    K haloIcon = new K(
        rasterIcon,
        iconStyle.getHaloColor(),
        (int) iconStyle.fEP()
    );
    haloIcon.setHaloAlgorithm(ay.RDu);
    haloIcon.setUseImageCache(false);
    return haloIcon;
  }

  @Override
  protected int b(ILcdModelDescriptor aPaintRepresentation, Object aBelongsTo) {
    // Only coverage index 0 is counted. The casts throw ClassCastException if aBelongsTo or that
    // coverage has another type.
    return ((com.luciad.earth.b.e) ((com.luciad.earth.b.g) aBelongsTo).getTileSetCoverage(0)).im().size();
  }

}
