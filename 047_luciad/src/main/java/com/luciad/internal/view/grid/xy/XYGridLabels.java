/*
 * Ties grid sublabels to the tick table. The methods look up the LABEL style target for a
 * coordinate, or for a sublabel's spacing and axis, and test it against a scale range. A sublabel
 * is formatted as its coordinate minus its origin. Any subLabelId that is not an XYGridSubLabelId
 * is rejected with an exception.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.internal.view.adaptivegrid.ScaleRange;
import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.ShapePart;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * Utility methods for grid labels.
 */
public final class XYGridLabels {

  /**
   * Shared formatter used whenever no Format is passed; it shows at most three fraction digits in
   * the default locale.
   */
  private static final DecimalFormat FORMATTER;

  static {
    FORMATTER = new DecimalFormat();
    FORMATTER.setMaximumFractionDigits(3);
  }

  public static boolean isLabelVisible(double coordinate, Axis axis, ScaleRange<XYGridStyleTarget> scaleRange, XYGridTickTable tickTable) {
    XYGridStyleTarget styleTarget = tickTable.getStyleTarget(coordinate, ShapePart.LABEL, axis);
    return scaleRange.containsKey(styleTarget);
  }

  public static XYGridStyleTarget createLabelTarget(Object subLabelId, XYGridTickTable tickTable) {
    if (subLabelId instanceof XYGridSubLabelId) {
      XYGridSubLabelId grid = (XYGridSubLabelId) subLabelId;
      return tickTable.getStyleTarget(grid.getSpacing(), ShapePart.LABEL, grid.getAxis());
    } else {
      throw new RuntimeException("Unknown label style target : " + subLabelId);
    }
  }

  /**
   * Creates a string representation of the grid sublabel
   */
  public static String formatSubLabel(Object subLabelId, Format format) {
    if (subLabelId instanceof XYGridSubLabelId) {
      final XYGridSubLabelId id = (XYGridSubLabelId) subLabelId;
      return formatValue(id, format);
    }
    throw new IllegalArgumentException("Unknown sublabel ID: " + subLabelId);
  }

  private static String formatValue(XYGridSubLabelId id, Format format) {
    // With no format, coordinate 12.34567 and origin 2 format as 10.346.
    Format format1 = format == null ? FORMATTER : format;
    return format1.format(id.getCoordinate() - id.getOrigin());
  }

}
