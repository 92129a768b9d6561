package com.luciad.lucy.map;

import com.luciad.util.LonLatFormatter;

/**
 * Shows the minutes and seconds within a degree, rounded to the nearest second and without sign;
 * e.g. 0.0125 gives 45 seconds, printed "0'45''", with minutes unpadded and seconds in two digits.
 */
class MinutesSecondsFormat implements LonLatFormatter {
  final GridFormatSelector owner;

  MinutesSecondsFormat(GridFormatSelector owner) {
    this.owner = owner;
  }

  public String formatLat(double aValue) {
    long tmp = (long) (Math.abs(aValue) * 3600 + 0.5);
    long minutes = (tmp / 60L) % 60L;
    double seconds = tmp % 60L;
    return owner.wholeFormat.format((int) minutes) + "'" +
      owner.twoDigitFormat.format((int) seconds) + "''";
  }

  public String formatLon(double aValue) {
    return formatLat(aValue);
  }

  public String formatLonLat(double aFrom, double aTo) {
    return null;
  }
}
