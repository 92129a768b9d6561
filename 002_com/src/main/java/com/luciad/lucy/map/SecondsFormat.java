package com.luciad.lucy.map;

import com.luciad.util.LonLatFormatter;

/**
 * Shows only the seconds within a minute, rounded to the nearest second and without sign or
 * padding; e.g. 1.0125 gives 3645 seconds and "45''".
 */
class SecondsFormat implements LonLatFormatter {
  final GridFormatSelector owner;

  SecondsFormat(GridFormatSelector owner) {
    this.owner = owner;
  }

  public String formatLat(double aValue) {
    long tmp = (long) (Math.abs(aValue) * 3600 + 0.5);
    double seconds = tmp % 60L;
    return owner.wholeFormat.format((int) seconds) + "''";
  }

  public String formatLon(double aValue) {
    return formatLat(aValue);
  }

  public String formatLonLat(double aFrom, double aTo) {
    return null;
  }
}
