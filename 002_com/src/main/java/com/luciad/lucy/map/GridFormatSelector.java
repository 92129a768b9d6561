/*
 * Chooses label formatters for a ticked grid painter from the longitude grid spacing: a major
 * format for the grid step and a minor format for the label sub-step. Eight formatters sit in a
 * table indexed by the constants below, and the custom formatters read this object's
 * DecimalFormats. The last chosen indices are remembered, so the painter is updated only when a
 * choice changes.
 */
package com.luciad.lucy.map;

import com.luciad.util.LonLatFormatter;
import com.luciad.util.PatternLonLatFormatter;
import com.luciad.view.map.LonLatGrid;
import com.luciad.view.map.painter.TickedGridPainter;

import java.text.DecimalFormat;

class GridFormatSelector {
  private static final int DDD_FORMAT_INDEX = 0;
  private static final int DDD_MM_FORMAT_INDEX = 1;
  private static final int DMS_FORMAT_INDEX = 2;
  private static final int MM_FORMAT_INDEX = 3;
  private static final int MM_SS_FORMAT_INDEX = 4;
  private static final int SS_FORMAT_INDEX = 5;
  private static final int SS_TT_FORMAT_INDEX = 6;
  private static final int DMS_TT_FORMAT_INDEX = 7;

  /**
   * Static yet filled by each constructor, so every new selector replaces the shared entries with
   * formatters bound to its own DecimalFormats.
   */
  private static final LonLatFormatter[] formatters = new LonLatFormatter[8];

  final DecimalFormat wholeFormat = new DecimalFormat("0");
  final DecimalFormat twoDigitFormat = new DecimalFormat("00");
  final DecimalFormat twoDecimalFormat = new DecimalFormat("00.00");

  private int lastDeltaClass;
  private int lastFormatIndex;

  GridFormatSelector() {

    formatters[DDD_FORMAT_INDEX] = new PatternLonLatFormatter("x\u00b0,x\u00b0");
    formatters[DMS_FORMAT_INDEX] = new DmsFormat(this);
    formatters[DMS_TT_FORMAT_INDEX] = new DmsHundredthsFormat(this);
    formatters[DDD_MM_FORMAT_INDEX] = new DmFormat(this);
    formatters[MM_FORMAT_INDEX] = new MinutesFormat(this);
    formatters[MM_SS_FORMAT_INDEX] = new MinutesSecondsFormat(this);
    formatters[SS_FORMAT_INDEX] = new SecondsFormat(this);
    formatters[SS_TT_FORMAT_INDEX] = new SecondsHundredthsFormat(this);

    // -1 matches no index, so the first applyFormats call always sets both formats.
    lastDeltaClass = -1;
    lastFormatIndex = -1;

    lastDeltaClass = -1;
    lastFormatIndex = -1;
  }

  private boolean isWholeDegree(double aDegree) {
    // Uses a tolerance of 1e-5 with rint rounding to the nearest integer, so values slightly below
    // a whole number also count.
    return Math.abs(aDegree - Math.rint(aDegree)) < 0.00001;
  }

  private boolean isOneDegree(double aDegree) {
    return Math.abs(aDegree - 1.0) < 0.00001;
  }

  private boolean isWholeMinute(double aDegree) {
    double m = aDegree * 60;
    return Math.abs(m - Math.rint(m)) < 0.00001;
  }

  private boolean isOneMinute(double aDegree) {
    double m = aDegree * 60;
    return Math.abs(m - 1.0) < 0.00001;
  }

  private boolean isWholeSecond(double aDegree) {
    double s = aDegree * 3600;
    return Math.abs(s - Math.rint(s)) < 0.00001;
  }

  private boolean isOneSecond(double aDegree) {
    double s = aDegree * 3600;
    return Math.abs(s - 1.0) < 0.00001;
  }


  void applyFormats(TickedGridPainter aPainter, LonLatGrid aGrid) {
    int deltaClass = -1;
    int formatIndex = -1;
    double deltaLon = aGrid.getDeltaLon();
    double lon = deltaLon / aPainter.getLabelSubdivision();
    // Worked cases with subdivision 4: deltaLon 2 gives sub-step 0.5 and the degrees-and-minutes
    // format, while deltaLon 1 gives 0.25 and the minutes-only format; deltaLon 0.5 with
    // subdivision 2 gives 15 minutes, so it uses the minutes format.
    if (isWholeDegree(deltaLon)) {
      deltaClass = DDD_FORMAT_INDEX;

      if (isWholeDegree(lon)) {
        formatIndex = DDD_FORMAT_INDEX;
      } else if (isOneDegree(deltaLon)) {
        formatIndex = MM_FORMAT_INDEX;
      } else {
        formatIndex = DDD_MM_FORMAT_INDEX;
      }

    } else if (isWholeMinute(deltaLon)) {
      deltaClass = DDD_MM_FORMAT_INDEX;
      if (isWholeMinute(lon)) {
        formatIndex = MM_FORMAT_INDEX;
      } else if (isOneMinute(deltaLon)) {
        formatIndex = SS_FORMAT_INDEX;
      } else {
        formatIndex = MM_SS_FORMAT_INDEX;
      }

    } else {
      // The major format is degrees, minutes and seconds; the minor format shows whole seconds
      // when the sub-step allows it, otherwise seconds with hundredths.
      deltaClass = DMS_FORMAT_INDEX;
      if (isWholeSecond(lon)) {
        formatIndex = SS_FORMAT_INDEX;
      } else if (isOneSecond(deltaLon)) {
        formatIndex = SS_TT_FORMAT_INDEX;
      } else {
        formatIndex = SS_TT_FORMAT_INDEX;
      }
    }
    // The cache assumes the same painter on each call; a new painter gets no formats until a
    // choice changes.
    if (deltaClass != lastDeltaClass) {
      lastDeltaClass = deltaClass;
      aPainter.setMajorFormat(formatters[lastDeltaClass]);
    }
    if (formatIndex != lastFormatIndex) {
      lastFormatIndex = formatIndex;
      aPainter.setMinorFormat(formatters[lastFormatIndex]);
    }
  }
}
