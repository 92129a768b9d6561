package com.luciad.lucy.map;

import com.luciad.util.LonLatFormatter;

/**
 * Shows the seconds within a minute to two decimals, rounded to the nearest hundredth and without
 * sign; e.g. 0.001 gives 360 hundredths and "03.60''".
 */
class SecondsHundredthsFormat implements LonLatFormatter {
  final GridFormatSelector owner;

  SecondsHundredthsFormat(GridFormatSelector owner) {
    this.owner = owner;
  }

  public String formatLat(double aValue) {
    long tmp = (long) (Math.abs(aValue) * 360000 + 0.5);
    double seconds = (tmp % 6000L) / 100.;
    return owner.twoDecimalFormat.format(seconds) + "''";
  }

  public String formatLon(double aValue) {
    return formatLat(aValue);
  }

  public String formatLonLat(double aFrom, double aTo) {
    return null;
  }
}
