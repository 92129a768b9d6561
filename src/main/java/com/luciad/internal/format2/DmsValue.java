/*
 * Splits one ordinate into rounded degree, minute and second magnitudes plus a sign, and renders
 * single fields on request. The constructor rounds once, at the finest field the mode includes, so
 * carries move into the coarser fields. formatField then formats a field with a DecimalFormat
 * supplied by the caller.
 */
package com.luciad.internal.format2;

import java.text.DecimalFormat;

class DmsValue {

  private double degrees;
  private double minutes;
  private double seconds;
  private int axis;
  private boolean positive;

  public DmsValue(double aVal, int aAxis, int aDmsMode, int aPrecision) {
    axis = aAxis;
    // The sign comes from the unrounded value, so -0.0001 at precision 0 still renders as negative
    // with zero magnitudes.
    positive = (aVal >= 0);
    long facc = 1;
    for (int i = 0; i < aPrecision; i++) {
      facc *= 10L;
    }

    // degree, minute and second bits of the mode
    switch (aDmsMode & 7) {
    case 1: // degrees only
      degrees = (double) ((long) (Math.abs(aVal) * facc + 0.5)) / facc;
      minutes = 0.0;
      seconds = 0.0;
      break;

    // Example: 10.9999 at precision 1 gives lmin 6600, so 11 degrees and 0.0 minutes.
    case 3: // degrees and minutes
      long lmin = (long) (Math.abs(aVal) * 60.0 * facc + 0.5);
      degrees = lmin / (60L * facc);
      minutes = (double) (lmin % (60L * facc)) / facc;
      seconds = 0.0;
      break;

    // Example: 12.5 at precision 0 gives lsec 45000, so 12 degrees, 30 minutes and 0 seconds.
    default:
      long lsec = (long) (Math.abs(aVal) * 3600.0 * facc + 0.5);
      degrees = lsec / (3600L * facc);
      minutes = (lsec / (60L * facc)) % 60L;
      seconds = (double) (lsec % (60L * facc)) / facc;
      break;
    }

  }

  public int getAxis() {
    return axis;
  }

  public String formatField(int aFieldCode, DecimalFormat aFormat) {
    String result = null;
    switch (aFieldCode) {
    case 1: // degrees
      result = aFormat.format(getDegrees());
      break;
    case 2: // minutes
      result = aFormat.format(getMinutes());
      break;
    case 4: // seconds
      result = aFormat.format(getSeconds());
      break;
    case 8: // sign
      result = formatSign(aFormat);
      break;
    case 16: // axis letter
      result = axisLetter();
      break;

    default:
      throw new IllegalArgumentException("Unknown field code: " + aFieldCode);
    }

    return result;
  }

  /**
   * Non-negative values get an empty string, never a plus sign.
   */
  public String formatSign(DecimalFormat aFormat) {
    return positive ? "" : Character.toString(aFormat.getDecimalFormatSymbols().getMinusSign());
  }

  public String axisLetter() {
    // 9 is the latitude axis
    if (axis == 9) {
      return positive ? "N" : "S";
    }
    else {
      return positive ? "E" : "W";
    }
  }

  public double getDegrees() {
    return degrees;
  }

  public double getMinutes() {
    return minutes;
  }

  public double getSeconds() {
    return seconds;
  }
}
