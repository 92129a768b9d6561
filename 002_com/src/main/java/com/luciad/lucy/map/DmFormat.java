package com.luciad.lucy.map;

import com.luciad.util.LonLatFormatter;

/**
 * Formats an angle as whole degrees and zero-padded minutes, rounded to the nearest minute;
 * longitudes use the same layout, and ranges are not formatted.
 */
class DmFormat implements LonLatFormatter {
  final GridFormatSelector owner;

  DmFormat(GridFormatSelector owner) {
    this.owner = owner;
  }

  public String formatLat(double aValue) {
    // Rounds |value| to minutes first, e.g. -3.75 gives 225, split into 3° and 45', with the sign
    // re-added as "-3°45'".
    long tmp = (long) (Math.abs(aValue) * 60 + 0.5);
    long degrees = tmp / 60L;
    long minutes = tmp % 60L;
    String text = owner.wholeFormat.format((int) degrees) + "\u00b0" +
      owner.twoDigitFormat.format((int) minutes) + "'";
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
