/*
 * Copies a layer's style onto another layer through a composite of the style providers in the Lucy
 * back-end. The provider is asked in turn whether it can read the source's style, reads that
 * style, and is then asked whether it can apply the style to the target before it applies it.
 * Every failing check returns false and leaves the target untouched.
 */
package com.luciad.internal.samples.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.view.ILcdLayer;

/**
 * Copies the settings of a layer onto another layer (for instance a copy of the layer made for
 * another view), using the layer style providers registered with the Lucy back-end.
 */
public final class LayerPropertiesUtil {

  private LayerPropertiesUtil() {
  }

  /**
   * Copies the style of the source layer onto the target layer, when a registered layer style
   * provider can read the source's style and apply it to the target.
   *
   * @param aSourceLayer the layer to copy the settings from
   * @param aTargetLayer the layer to copy the settings to
   * @param aLucyEnv     the Lucy back-end holding the layer style providers
   * @return true if a style was copied
   */
  public static boolean copyProperties(ILcdLayer aSourceLayer, ILcdLayer aTargetLayer, ILcyLucyEnv aLucyEnv) {
    // Null layers end the copy at once, before any provider is created.
    if (aSourceLayer == null || aTargetLayer == null) {
      return false;
    }
    TLcyCompositeLayerStyleProvider styleProvider = new TLcyCompositeLayerStyleProvider(aLucyEnv);
    if (!styleProvider.canGetStyle(aSourceLayer)) {
      return false;
    }
    ILcyLayerStyle style = styleProvider.getStyle(aSourceLayer);
    // A provider may return no style even after canGetStyle agreed. That case and a target that
    // cannot take the style both end with false.
    if (style == null || !styleProvider.canApplyStyle(style, aTargetLayer)) {
      return false;
    }
    styleProvider.applyStyle(style, aTargetLayer);
    return true;
  }
}
