package com.luciad.lucy.map;

import com.luciad.util.LonLatFormatter;

/**
 * Formats an angle as degrees, minutes and seconds with two decimals, rounding to the nearest
 * hundredth of a second and prefixing a minus for negatives.
 */
class DmsHundredthsFormat implements LonLatFormatter {
  final GridFormatSelector owner;

  DmsHundredthsFormat(GridFormatSelector owner) {
    this.owner = owner;
  }

  public String formatLat(double aValue) {
    // Counts hundredths of a second: 10.123456 gives 3644444, so 10 degrees, 44444 / 6000 = 7
    // minutes, and 2444 / 100 = 24.44 seconds.
    long tmp = (long) (Math.abs(aValue) * 360000 + 0.5);
    long degrees = tmp / 360000L;
    long minutes = (tmp / 6000L) % 60L;
    double seconds = (tmp % 6000L) / 100.0;
    String text = owner.wholeFormat.format((int) degrees) + "\u00b0" +
      owner.twoDigitFormat.format((int) minutes) + "'" +
      owner.twoDecimalFormat.format(seconds) + "''";
    if (aValue < 0) {
      return "-" + text;
    } else {
      return text;
    }
  }

  public String formatLon(double aValue) {
    return formatLat(aValue);
  }

  public String formatLonLat(double aFrom, double aTo) {
    return null;
  }
}
