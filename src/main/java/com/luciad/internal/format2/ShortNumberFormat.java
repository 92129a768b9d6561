package com.luciad.internal.format2;

import java.text.DecimalFormat;

/**
 * A short number formatting instance that displays large numbers by using the units
 * thousand, million and billion instead of printing the raw number with a long trail of zeros.
 *
 */
public class ShortNumberFormat {

  private final DecimalFormat decimalFormat;

  public ShortNumberFormat() {
    // One fraction digit always, e.g. 1234567 gives "1.2 million" and 42 gives "42.0".
    decimalFormat = new DecimalFormat("0.0");
  }

  public String formatAbbreviated(long value) {
    long absoluteValue = Math.abs(value);
    double displayedValue = value;
    String unit = "";
    // Thresholds use the absolute value so negatives scale the same way, e.g. -2500 gives "-2.5
    // thousand".
    if (absoluteValue >= 1000) {
      if (absoluteValue < 1000 * 1000) {
        displayedValue = value / 1000.0d;
        unit = " thousand";
      } else if (absoluteValue < 1000 * 1000 * 1000) {
        displayedValue = value / 1000000.0d;
        unit = " million";
      } else {
        // Everything from one billion up is in billions, e.g. 5e12 gives "5000.0 billion".
        displayedValue = value / (1.0E9d);
        unit = " billion";
      }
    }
    return decimalFormat.format(displayedValue) + unit;
  }
}
