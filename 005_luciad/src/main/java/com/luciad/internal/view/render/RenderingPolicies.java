/*
 * Turns the view's or layer's RenderingQuality, together with whether RendererInfo reports the
 * LEGACY renderer type, into yes/no rendering decisions. Every method is static, and the legacy
 * check is read again on each call.
 */
package com.luciad.internal.view.render;

import com.luciad.internal.PropertySetting;
import com.luciad.internal.view.opengl.binding.RendererType;
import com.luciad.internal.view.render.opengl.RendererInfo;
import com.luciad.internal.view.render.painting.CustomPaintings;
import com.luciad.view.lightspeed.Drawable;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.RenderingQuality;
import com.luciad.view.lightspeed.layer.settings.LayerRenderingSettings;
import com.luciad.view.lightspeed.transformation.ExtendedViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transformation.ViewXYZWorldTransformation;

/**
 * Utility class that makes rendering decisions based on the quality settings and the renderer.
 */
public final class RenderingPolicies {

  private RenderingPolicies() {
  }

  /**
   * With AUTOMATIC quality, sorted transparency is used only on a non-legacy renderer without
   * custom painting. Any other setting than FASTEST forces it, so NICEST on a legacy renderer
   * still returns true.
   */
  public static boolean requiresSortedTransparency(Drawable aDrawable, LightspeedView aLsView) {
    if (aLsView.getRenderingQuality() == RenderingQuality.AUTOMATIC) {
      return !isLegacyDriver() && !hasCustomPainting(aDrawable);
    } else {
      return aLsView.getRenderingQuality() != RenderingQuality.FASTEST;
    }
  }

  /**
   * A drawable has custom painting only when its transformation is an
   * ExtendedViewXYZWorldTransformation for which CustomPaintings returns a painting.
   */
  public static boolean hasCustomPainting(Drawable d) {
    ViewXYZWorldTransformation xyzWorld2View = d.getViewXYZWorldTransformation();
    return xyzWorld2View instanceof ExtendedViewXYZWorldTransformation &&
           CustomPaintings.getCustomPainting((ExtendedViewXYZWorldTransformation) xyzWorld2View) != null;
  }

  public static boolean isLegacyRenderer() {
    return isLegacyDriver();
  }

  /**
   * Returns true if NICEST rendering should be used for the given settings, falling back to the view's setting
   * when the given settings are AUTOMATIC.
   */
  public static boolean isNicestForSetting(final LightspeedView aLsView, final LayerRenderingSettings aOptions) {
    // For example, a layer set to FASTEST inside a NICEST view gives false, because the layer's
    // explicit setting wins.
    if (aOptions.getRenderingQuality() != RenderingQuality.AUTOMATIC) {
      return aOptions.getRenderingQuality() == RenderingQuality.NICEST;
    }
    return aLsView.getRenderingQuality() == RenderingQuality.NICEST;
  }

  /**
   * Returns true if we prefer the rendering quality to be good.
   */
  public static boolean prefersQuality(final LightspeedView aLsView) {
    if (aLsView.getRenderingQuality() == RenderingQuality.NICEST) {
      return true;
    }
    if (aLsView.getRenderingQuality() == RenderingQuality.FASTEST) {
      return false;
    }
    // AUTOMATIC, or any quality other than NICEST or FASTEST, prefers quality only on a non-legacy
    // renderer.
    return !isLegacyDriver();
  }

  public static boolean isSimpleTransparency(LightspeedView aLsView, PropertySetting<Boolean> aFlag) {
    // An explicitly set flag decides on its own, whatever the quality or renderer. If it is unset,
    // simple transparency applies only on a legacy renderer when quality is not NICEST.
    if (!aFlag.isUnset()) {
      return aFlag.getValue();
    }

    final boolean legacyDriver = isLegacyDriver();
    return legacyDriver && aLsView.getRenderingQuality() != RenderingQuality.NICEST;
  }

  public static boolean allowsQualityRendering(LightspeedView aLsView) {
    return aLsView.getRenderingQuality() != RenderingQuality.FASTEST;
  }

  private static boolean isLegacyDriver() {
    return RendererInfo.getRendererType() == RendererType.LEGACY;
  }
}
