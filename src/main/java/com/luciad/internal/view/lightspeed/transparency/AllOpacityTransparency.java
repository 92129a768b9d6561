/*
 * Transparency algorithm that stores one paint callback, accepted only for the ALL paint opacity.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.view.lightspeed.TLspPaintPhase;

public class AllOpacityTransparency extends AbstractTransparencyAlgorithm {

  private PaintCallback callback;

  @Override
  public void setCallback(TLspPaintPhase.PaintOpacity aPaintOpacity, PaintCallback aCallback) {
    // Any other opacity throws an IllegalArgumentException, so the stored callback stays
    // unchanged.
    if (aPaintOpacity != TLspPaintPhase.PaintOpacity.ALL) {
      throw new IllegalArgumentException("Can only set callback for ALL paint opacities on this transparency algorithm.");
    }
    this.callback = aCallback;
  }

}
