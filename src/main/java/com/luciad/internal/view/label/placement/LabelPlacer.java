/*
 * Finds the elevation mode for a label's anchor by scanning its styles in order and taking the
 * first mode found. With none, the caller gets a TLcdNoBoundsException instead of a default.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.util.List;

/**
 * Style questions of the label placement.
 */
public final class LabelPlacer {

  private LabelPlacer() {
  }

  /**
   * Returns the elevation mode that the given label styles ask for: the mode of the first style
   * that has one.
   *
   * @param aStyles the styles of a label
   * @return the elevation mode of the labels' anchor
   * @throws TLcdNoBoundsException when none of the styles has an elevation mode
   */
  public static ElevationMode resolveAnchorTypeFromList(List<? extends ALspStyle> aStyles) throws TLcdNoBoundsException {
    // List order decides: styles [A without elevation, B with mode X, C with mode Y] give X.
    for (ALspStyle style : aStyles) {
      if (style instanceof ILspWorldElevationStyle) {
        ElevationMode mode = ((ILspWorldElevationStyle) style).getElevationMode();
        // A world elevation style whose mode is null is skipped, not taken as the answer.
        if (mode != null) {
          return mode;
        }
      }
    }
    // An empty list also ends here.
    throw new TLcdNoBoundsException("None of the label styles has an elevation mode");
  }
}
