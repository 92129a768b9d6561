package com.luciad.view.lightspeed.painter;

import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * A painter whose styler can be set for each paint state.
 */
public interface ILspEditableStyledPainter extends ILspPainter {

  /**
   * Sets the styler this painter uses for the given paint state.
   *
   * @param aPaintState the paint state
   * @param aStyler     the styler to use for that paint state
   */
  void setStyler(TLspPaintState aPaintState, ILspStyler aStyler);
}
