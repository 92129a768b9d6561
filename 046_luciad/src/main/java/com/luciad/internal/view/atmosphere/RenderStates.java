package com.luciad.internal.view.atmosphere;

import com.luciad.view.lightspeed.DrapingMode;
import com.luciad.view.lightspeed.RenderConfig;
import com.luciad.view.lightspeed.RepresentationKey;
import com.luciad.view.lightspeed.StereoMode;
import com.luciad.view.lightspeed.TransparencyMode;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;

/**
 * Collection of predefined rendering states.
 */
public class RenderStates {

  /**
   * Holds only constants and cannot be instantiated.
   */
  private RenderStates() {
  }

  /** Opaque, not draping */
  public static final RenderConfig OPAQUE_NOT_DRAPING = RenderConfig.of(TransparencyMode.OPAQUE, DrapingMode.NOT_DRAPING);
  /**
   * The LEFT and RIGHT variants add a stereo eye to the same transparency and draping. The
   * unsuffixed constant is built without a StereoMode.
   */
  public static final RenderConfig OPAQUE_NOT_DRAPING_LEFT = RenderConfig.of(TransparencyMode.OPAQUE, DrapingMode.NOT_DRAPING, StereoMode.STEREO_LEFT);
  public static final RenderConfig OPAQUE_NOT_DRAPING_RIGHT = RenderConfig.of(TransparencyMode.OPAQUE, DrapingMode.NOT_DRAPING, StereoMode.STEREO_RIGHT);

  /** Transparent, not draping */
  public static final RenderConfig TRANSPARENT_NOT_DRAPING = RenderConfig.of(TransparencyMode.TRANSPARENT, DrapingMode.NOT_DRAPING);
  public static final RenderConfig TRANSPARENT_NOT_DRAPING_LEFT = RenderConfig.of(TransparencyMode.TRANSPARENT, DrapingMode.NOT_DRAPING, StereoMode.STEREO_LEFT);
  public static final RenderConfig TRANSPARENT_NOT_DRAPING_RIGHT = RenderConfig.of(TransparencyMode.TRANSPARENT, DrapingMode.NOT_DRAPING, StereoMode.STEREO_RIGHT);

  /** Any transparency, draping */
  public static final RenderConfig ALL_DRAPING = RenderConfig.of(TransparencyMode.ALL, DrapingMode.DRAPING);

  /** Any transparency, any draping */
  public static final RenderConfig ALL_ALL = RenderConfig.of(TransparencyMode.ALL, DrapingMode.ALL);
  public static final RenderConfig ALL_ALL_LEFT = RenderConfig.of(TransparencyMode.ALL, DrapingMode.ALL, StereoMode.STEREO_LEFT);
  public static final RenderConfig ALL_ALL_RIGHT = RenderConfig.of(TransparencyMode.ALL, DrapingMode.ALL, StereoMode.STEREO_RIGHT);

  /**
   * Depends on ALL_ALL, so it must stay declared after it, because static fields initialize in
   * textual order.
   */
  public static final RepresentationKey ALL_LAYER_FIRST = RepresentationKey.getOrCreate(ALL_ALL, PaintRepresentationState.LAYER_FIRST);
  public static final RepresentationKey ALL_LAYER_SECOND = RepresentationKey.getOrCreate(ALL_ALL, PaintRepresentationState.LAYER_SECOND);
}
