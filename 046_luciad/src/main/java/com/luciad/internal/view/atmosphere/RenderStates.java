/*
 * Provides shared paint phase and paint pass constants that combine an opacity, a draping mode
 * and, for some of them, a stereo eye. All of them are created once, when the class is
 * initialized, through the library's getInstance and getOrCreate factories.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

/**
 * Collection of predefined rendering states.
 */
public class RenderStates {

  /**
   * Holds constants only, so no instances are created.
   */
  private RenderStates() {
  }

  /** Opaque, not draping */
  public static final TLspPaintPhase OPAQUE_NOT_DRAPING = TLspPaintPhase.getInstance(PaintOpacity.OPAQUE, PaintDraping.NOT_DRAPING);
  /**
   * The LEFT and RIGHT variants add a stereo eye to the same transparency and draping. The
   * unsuffixed constant is built without a PaintStereo.
   */
  public static final TLspPaintPhase OPAQUE_NOT_DRAPING_LEFT = TLspPaintPhase.getInstance(PaintOpacity.OPAQUE, PaintDraping.NOT_DRAPING, PaintStereo.STEREO_LEFT);
  public static final TLspPaintPhase OPAQUE_NOT_DRAPING_RIGHT = TLspPaintPhase.getInstance(PaintOpacity.OPAQUE, PaintDraping.NOT_DRAPING, PaintStereo.STEREO_RIGHT);

  /** Transparent, not draping */
  public static final TLspPaintPhase TRANSPARENT_NOT_DRAPING = TLspPaintPhase.getInstance(PaintOpacity.TRANSPARENT, PaintDraping.NOT_DRAPING);
  public static final TLspPaintPhase TRANSPARENT_NOT_DRAPING_LEFT = TLspPaintPhase.getInstance(PaintOpacity.TRANSPARENT, PaintDraping.NOT_DRAPING, PaintStereo.STEREO_LEFT);
  public static final TLspPaintPhase TRANSPARENT_NOT_DRAPING_RIGHT = TLspPaintPhase.getInstance(PaintOpacity.TRANSPARENT, PaintDraping.NOT_DRAPING, PaintStereo.STEREO_RIGHT);

  /** Any transparency, draping */
  public static final TLspPaintPhase ALL_DRAPING = TLspPaintPhase.getInstance(PaintOpacity.ALL, PaintDraping.DRAPING);

  /** Any transparency, any draping */
  public static final TLspPaintPhase ALL_ALL = TLspPaintPhase.getInstance(PaintOpacity.ALL, PaintDraping.ALL);
  /**
   * Stereo variants of ALL_ALL, one per eye.
   */
  public static final TLspPaintPhase ALL_ALL_LEFT = TLspPaintPhase.getInstance(PaintOpacity.ALL, PaintDraping.ALL, PaintStereo.STEREO_LEFT);
  public static final TLspPaintPhase ALL_ALL_RIGHT = TLspPaintPhase.getInstance(PaintOpacity.ALL, PaintDraping.ALL, PaintStereo.STEREO_RIGHT);

  /**
   * Pairs the any-opacity, any-draping phase with the first layer representation state. Static
   * fields initialize in textual order, so ALL_ALL must stay declared above this line or the pass
   * would receive null.
   */
  public static final TLspPaintPass ALL_LAYER_FIRST = TLspPaintPass.getOrCreate(ALL_ALL, TLspPaintRepresentationState.LAYER_FIRST);
  /**
   * The same phase paired with the second layer representation state.
   */
  public static final TLspPaintPass ALL_LAYER_SECOND = TLspPaintPass.getOrCreate(ALL_ALL, TLspPaintRepresentationState.LAYER_SECOND);
}
