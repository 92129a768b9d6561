package com.luciad.lucy.map;

import com.luciad.util.LonLatFormatter;

/**
 * Shows only the minutes part of an angle, rounded to the nearest minute, without sign or padding;
 * for example, 12.5 gives 750 minutes and "30'".
 */
class MinutesFormat implements LonLatFormatter {
  final GridFormatSelector owner;

  MinutesFormat(GridFormatSelector owner) {
    this.owner = owner;
  }

  public String formatLat(double aValue) {
    long tmp = (long) (Math.abs(aValue) * 60 + 0.5);
    long minutes = tmp % 60L;
    return owner.wholeFormat.format(minutes) + "'";
  }

  public String formatLon(double aValue) {
    return formatLat(aValue);
  }

  public String formatLonLat(double aFrom, double aTo) {
    return null;
  }
}
