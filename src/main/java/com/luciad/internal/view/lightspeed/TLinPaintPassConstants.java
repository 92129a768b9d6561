/*
 * Holds shared TLspPaintPhase and TLspPaintPass instances, built once with getInstance from
 * combinations of opacity, draping and stereo settings, so callers can use fixed constants instead
 * of repeating those calls.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

/**
 * All members are static, and the private constructor blocks instantiation.
 */
public class TLinPaintPassConstants {

  /**
   * The two-argument form sets no stereo phase, while the LEFT and RIGHT variants that follow add
   * STEREO_LEFT or STEREO_RIGHT to the same opacity and draping.
   */
  public static final TLspPaintPhase OPAQUE_NOT_DRAPING = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.OPAQUE, TLspPaintPhase.PaintDraping.NOT_DRAPING );

  public static final TLspPaintPhase OPAQUE_NOT_DRAPING_LEFT = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.OPAQUE, TLspPaintPhase.PaintDraping.NOT_DRAPING, TLspPaintPhase.PaintStereo.STEREO_LEFT );

  public static final TLspPaintPhase OPAQUE_NOT_DRAPING_RIGHT = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.OPAQUE, TLspPaintPhase.PaintDraping.NOT_DRAPING, TLspPaintPhase.PaintStereo.STEREO_RIGHT );

  public static final TLspPaintPhase TRANSPARENT_NOT_DRAPING = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.TRANSPARENT, TLspPaintPhase.PaintDraping.NOT_DRAPING );

  public static final TLspPaintPhase TRANSPARENT_NOT_DRAPING_LEFT = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.TRANSPARENT, TLspPaintPhase.PaintDraping.NOT_DRAPING, TLspPaintPhase.PaintStereo.STEREO_LEFT );

  public static final TLspPaintPhase TRANSPARENT_NOT_DRAPING_RIGHT = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.TRANSPARENT, TLspPaintPhase.PaintDraping.NOT_DRAPING, TLspPaintPhase.PaintStereo.STEREO_RIGHT );

  /**
   * Draping content is covered for every opacity in one phase, and no stereo variants of it are
   * defined here.
   */
  public static final TLspPaintPhase ALL_DRAPING = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.ALL, TLspPaintPhase.PaintDraping.DRAPING );

  /**
   * ALL spans every opacity and draping value and is the phase both paint passes below are built
   * on.
   */
  public static final TLspPaintPhase ALL = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.ALL, TLspPaintPhase.PaintDraping.ALL );

  public static final TLspPaintPhase ALL_LEFT = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.ALL, TLspPaintPhase.PaintDraping.ALL, TLspPaintPhase.PaintStereo.STEREO_LEFT );

  public static final TLspPaintPhase ALL_RIGHT = TLspPaintPhase
      .getInstance( TLspPaintPhase.PaintOpacity.ALL, TLspPaintPhase.PaintDraping.ALL, TLspPaintPhase.PaintStereo.STEREO_RIGHT );

  /**
   * Static fields are initialized in textual order, so ALL must stay declared above this line or
   * it would still be null here.
   */
  public static final TLspPaintPass REGULAR_BODY_ALL = TLspPaintPass
      .getInstance( TLinPaintPassConstants.ALL, TLspPaintRepresentationState.REGULAR_BODY );

  /**
   * Same phase as REGULAR_BODY_ALL but for the SELECTED_BODY representation state.
   */
  public static final TLspPaintPass SELECTED_BODY_ALL = TLspPaintPass
      .getInstance( TLinPaintPassConstants.ALL, TLspPaintRepresentationState.SELECTED_BODY );

  private TLinPaintPassConstants() {
  }

}
