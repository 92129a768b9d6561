/*
 * Contract for setting the paint callback used for one paint opacity.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.view.lightspeed.TLspPaintPhase;

public interface TransparencyAlgorithm {

  void setCallback(TLspPaintPhase.PaintOpacity aOpacity, PaintCallback aCallback);

}
