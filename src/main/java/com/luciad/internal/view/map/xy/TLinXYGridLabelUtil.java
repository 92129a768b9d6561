/*
 * Decides whether grid labels are visible and supplies their style targets and text. Both lookups
 * go through the style target util with the LABEL representation, keyed by line spacing and axis.
 * The text is the line coordinate of the sublabel ID. Only TLinXYGridLineSubLabelID is accepted;
 * any other ID, including null, throws.
 */
package com.luciad.internal.view.map.xy;

import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * <p>Various utility methods related to the labels of a XY grid</p>
 */
public final class TLinXYGridLabelUtil {

  /**
   * Fallback formatter for formatLabel when the caller passes no Format; capped at three fraction
   * digits, so a coordinate of 12.34567 prints as 12.346.
   */
  private static final DecimalFormat labelFormat = new DecimalFormat();

  static {
    labelFormat.setMaximumFractionDigits(3);
  }

  /**
   * Determines if a label should be painted or not, based on the given line spacing, and the current scale.
   */
  public static boolean shouldPaintLabel(double aSpacing, ELinGridAxis aAxis,
                                         TLinScaleRangeIdentifier<TLinXYGridStyleTargetUtil.GridStyleTarget> aScaleRange,
                                         TLinXYGridStyleTargetUtil aStyleTargetUtil) {
    // The label target is looked up by the line's spacing, so a label is shown only when the scale
    // range makes that spacing's LABEL target visible.
    TLinXYGridStyleTargetUtil.GridStyleTarget labelStyleTarget = aStyleTargetUtil.getStyleTarget(aSpacing, ELinGridPaintRepresentation.LABEL, aAxis);
    return aScaleRange.isVisible(labelStyleTarget);
  }

  public static TLinXYGridStyleTargetUtil.GridStyleTarget getLabelStyleTarget(Object aSubLabelID, TLinXYGridStyleTargetUtil aStyleTargetUtil) {
    // A null ID fails this instanceof test and falls through to the exception.
    if (aSubLabelID instanceof TLinXYGridLineSubLabelID) {
      TLinXYGridLineSubLabelID labelID = (TLinXYGridLineSubLabelID) aSubLabelID;
      return aStyleTargetUtil.getStyleTarget(labelID.getSpacing(), ELinGridPaintRepresentation.LABEL, labelID.getAxis());
    } else {
      throw new RuntimeException("Unknown label style target : " + aSubLabelID);
    }
  }

  public static String getLabelString(Object aSubLabelID, Format aFormat) {
    if (aSubLabelID instanceof TLinXYGridLineSubLabelID) {
      TLinXYGridLineSubLabelID labelID = (TLinXYGridLineSubLabelID) aSubLabelID;
      return formatLabel(labelID, aFormat);
    } else {
      throw new IllegalArgumentException("Unknown sublabel ID: " + aSubLabelID);
    }
  }

  private static String formatLabel(TLinXYGridLineSubLabelID aId, Format aFormat) {
    // The formatter passed in takes precedence; the shared default is used only on null.
    if (aFormat == null) {
      aFormat = labelFormat;
    }
    return aFormat.format(aId.getLineCoordinate());
  }
}
