/*
 * Maps a GARS sub-label ID to the style target that decides its visibility, and to the text drawn
 * for it. Style lookup dispatches on the concrete ID class, while text formatting accepts any
 * TLinGARSGridSubLabelID and falls back to a per-level default pattern when no format is given.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.text.gars.TLcdGARSFormat;

public final class TLinGARSGridLabelUtil {

  public static TLinGARSGridStyleTargetProvider.GridStyleTarget getLabelStyleTarget(Object aSubLabelID, TLinGARSGridStyleTargetProvider aStyleTargetProvider) {
    // Only line sub-labels use their own axis; corner line, corner point and square IDs all
    // resolve to the X-axis label target of their level, so their visibility follows that target.
    if (aSubLabelID instanceof TLinGARSGridCornerLineSubLabelID subLabelID) {
      return aStyleTargetProvider.getStyleTarget(subLabelID.getLevel(), ELinGridPaintRepresentation.LABEL, ELinGridAxis.X);
    } else if (aSubLabelID instanceof TLinGARSGridCornerPointSubLabelID subLabelID) {
      return aStyleTargetProvider.getStyleTarget(subLabelID.getLevel(), ELinGridPaintRepresentation.LABEL, ELinGridAxis.X);
    } else if (aSubLabelID instanceof TLinGARSGridLineSubLabelID subLabelID) {
      return aStyleTargetProvider.getStyleTarget(subLabelID.getLevel(), ELinGridPaintRepresentation.LABEL, subLabelID.getAxis());
    } else if (aSubLabelID instanceof TLinGARSGridSquareSubLabelID subLabelID) {
      return aStyleTargetProvider.getStyleTarget(subLabelID.getLevel(), ELinGridPaintRepresentation.LABEL, ELinGridAxis.X);
    } else {
      throw new RuntimeException("Unknown label style target : " + aSubLabelID);
    }
  }

  public static String getLabelString(Object aSubLabelID, String aFormat) {
    if (aSubLabelID instanceof TLinGARSGridSubLabelID subLabelID) {
      return formatLabel(aFormat, subLabelID);
    } else {
      throw new IllegalArgumentException("Unknown sublabel ID: " + aSubLabelID);
    }
  }

  private static String formatLabel(String aFormat, TLinGARSGridSubLabelID aId) {
    // A null format picks the default for the ID's level and axis; a square ID carries a null
    // axis, which on the 30-minute level selects the combined pattern.
    if (aFormat == null) {
      aFormat = getDefaultLabelFormat(aId.getLevel(), aId.getAxis());
    }
    return new TLcdGARSFormat(aFormat).format(aId.getGARSCoordinate());
  }

  private static String getDefaultLabelFormat(ELinGARSLevel aGARSLevel, ELinGridAxis aAxis) {
    switch (aGARSLevel) {
      case CELLS_30_MINUTES:
        // A null axis asks for one label holding both parts, while X or Y each ask for their own
        // part.
        if (aAxis == null) {
          return "X3Y";
        } else {
          return aAxis == ELinGridAxis.X ? "X3" : "Y";
        }
      case QUADRANTS_15_MINUTES:
        return "Q";
      case KEYPADS_5_MINUTES:
        return "K";
      // Any level other than the three handled above throws instead of producing an empty label.
      default:
        throw new IllegalArgumentException("Unknown GARS level: " + aGARSLevel);
    }
  }
}
