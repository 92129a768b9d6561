/*
 * Resolves the label style target and the label text for CGRS sublabel IDs. Style targets come
 * from the provider at the ID's level with the LABEL representation. Text comes from
 * TLcdCGRSFormat over the grid bounds, using a per-level default pattern when no format is given.
 */
package com.luciad.internal.view.map.cgrs;

import com.luciad.internal.samples.gxy.grid.cgrs.CGRSGrid;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.text.cgrs.TLcdCGRSFormat;

public final class TLinCGRSGridLabelUtil {

  /**
   * Line sublabels use the style target for their own axis, while corner line, corner point and
   * square sublabels all use the X-axis target. Any other object throws.
   */
  public static TLinCGRSGridStyleTargetProvider.GridStyleTarget getLabelStyleTarget(Object aSubLabelID, TLinCGRSGridStyleTargetProvider aStyleTargetProvider) {
    if (aSubLabelID instanceof TLinCGRSGridCornerLineSubLabelID) {
      TLinCGRSGridCornerLineSubLabelID subLabelID = (TLinCGRSGridCornerLineSubLabelID) aSubLabelID;
      return aStyleTargetProvider.getStyleTarget(subLabelID.getLevel(), ELinGridPaintRepresentation.LABEL, ELinGridAxis.X);
    } else if(aSubLabelID instanceof TLinCGRSGridCornerPointSubLabelID) {
      TLinCGRSGridCornerPointSubLabelID subLabelID = (TLinCGRSGridCornerPointSubLabelID) aSubLabelID;
      return aStyleTargetProvider.getStyleTarget(subLabelID.getLevel(), ELinGridPaintRepresentation.LABEL, ELinGridAxis.X);
    } else if (aSubLabelID instanceof TLinCGRSGridLineSubLabelID) {
      TLinCGRSGridLineSubLabelID subLabelID = (TLinCGRSGridLineSubLabelID) aSubLabelID;
      return aStyleTargetProvider.getStyleTarget(subLabelID.getLevel(), ELinGridPaintRepresentation.LABEL, subLabelID.getAxis());
    } else if (aSubLabelID instanceof TLinCGRSGridSquareSubLabelID) {
      TLinCGRSGridSquareSubLabelID subLabelID = (TLinCGRSGridSquareSubLabelID) aSubLabelID;
      return aStyleTargetProvider.getStyleTarget(subLabelID.getLevel(), ELinGridPaintRepresentation.LABEL, ELinGridAxis.X);
    } else {
      throw new RuntimeException("Unknown label style target : " + aSubLabelID);
    }
  }

  public static String getLabelString(Object aSubLabelID, String aFormat, CGRSGrid aCGRSGrid) {
    if (aSubLabelID instanceof TLinCGRSGridSubLabelID) {
      TLinCGRSGridSubLabelID subLabelId = (TLinCGRSGridSubLabelID) aSubLabelID;
      return formatLabel(aFormat, subLabelId, aCGRSGrid);
    } else {
      throw new IllegalArgumentException("Unknown sublabel ID: " + aSubLabelID);
    }
  }

  private static String formatLabel(String aFormat, TLinCGRSGridSubLabelID aId, CGRSGrid aCGRSGrid) {
    // A null format falls back to the level default; an empty string is passed on unchanged.
    if (aFormat == null) {
      aFormat = getDefaultFormat(aId.getLevel(), aId.getAxis());
    }
    // A new formatter is built on every call from the grid's bounds and the pattern.
    return new TLcdCGRSFormat(aCGRSGrid.getBounds(), aFormat).format(aId.getCGRSCoordinate());
  }

  /**
   * Pattern letters match the TLinCGRSFormatUtil constants: X and Y are the cell parts and may be
   * followed by a digit count, K is the keypad and Q the quadrant. A cell label with no axis uses
   * Y2X, one on an X line uses X and one on a Y line uses Y2. The outline level has no default and
   * throws.
   */
  private static String getDefaultFormat(ELinCGRSLevel aCGRSLevel, ELinGridAxis aAxis) {
    switch (aCGRSLevel) {
    case CELLS_30_MINUTES:
      if (aAxis == null) {
        return "Y2X";
      } else {
        return (aAxis == ELinGridAxis.X) ? "X" : "Y2";
      }
    case KEYPADS_10_MINUTES:
      return "K";
    case QUADRANTS_5_MINUTES:
      return "Q";
    default:
      throw new IllegalArgumentException("Unknown CGRS level: " + aCGRSLevel);
    }
  }
}
