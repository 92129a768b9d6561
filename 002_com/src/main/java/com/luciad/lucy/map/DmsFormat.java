package com.luciad.lucy.map;

import com.luciad.util.LonLatFormatter;

/**
 * Formats an angle as degrees, minutes and seconds rounded to the nearest second, with a leading
 * minus for negatives; longitude reuses the latitude code and formatLonLat returns null.
 */
class DmsFormat implements LonLatFormatter {
  final GridFormatSelector owner;

  DmsFormat(GridFormatSelector owner) {
    this.owner = owner;
  }

  public String formatLat(double aValue) {
    // Example: 1.2575 becomes 4527 seconds, split into 1 degree, 75 % 60 = 15 minutes and 27
    // seconds, giving 1°15'27''.
    long tmp = (long) (Math.abs(aValue) * 3600 + 0.5);
    long degrees = tmp / 3600L;
    long minutes = (tmp / 60L) % 60L;
    long seconds = tmp % 60L;
    String text = owner.wholeFormat.format((int) degrees) + "\u00b0" +
      owner.twoDigitFormat.format((int) minutes) + "'" +
      owner.twoDigitFormat.format((int) seconds) + "''";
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
