/*
 * Represents one GMT offset in the timezone combo; its text and equality depend only on that
 * offset. Equality and hashing both use the offset's exact double bits, so two items with the same
 * offset are equal and hash alike.
 */
package com.luciad.internal.lucy.map.lightingpanel;

class TimezoneItem {
  private double gmtOffset;
  final LightingSettingsPanel panel;

  public TimezoneItem(LightingSettingsPanel aPanel, double aGmtOffset) {
    panel = aPanel;
    gmtOffset = aGmtOffset;
  }

  @Override
  public String toString() {
    if (gmtOffset > 0) {
      // The offset is rounded to whole hours for display, so 5.5 is shown as GMT+6.
      return "GMT+" + Math.abs((int) Math.round(gmtOffset));
    } else if (gmtOffset < 0) {
      return "GMT-" + Math.abs((int) Math.round(gmtOffset));
    } else {
      return "GMT";
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TimezoneItem)) return false;

    TimezoneItem that = (TimezoneItem) o;

    if (Double.compare(that.gmtOffset, gmtOffset) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    long temp = Double.doubleToLongBits(gmtOffset);
    return (int) (temp ^ (temp >>> 32));
  }

  public double getGmtOffset() {
    return gmtOffset;
  }
}
