package com.luciad.internal.view.lightspeed.layer.style;

import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

public final class TLinLayerStyleUtil {

  /**
   * Built once from an empty builder. The comparison relies on TLspLayerStyle.equals, so a null
   * argument yields false.
   */
  private static final TLspLayerStyle DEFAULT_LAYER_STYLE = TLspLayerStyle.newBuilder().build();

  /**
   * Indicates whether the given layer style equals the default layer style, and hence does not have any impact.
   *
   * @param aLayerStyle the style to check.
   *
   * @return {@code true} if the style equals the default layer style, {@code false} otherwise.
   */
  public static boolean isDefaultLayerStyle(TLspLayerStyle aLayerStyle) {
    return DEFAULT_LAYER_STYLE.equals(aLayerStyle);
  }
}
