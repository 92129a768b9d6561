/*
 * Holds one measured value as trimmed text plus an optional unit, and turns it into a number or a
 * length in meters on demand. The decoder builds it from an element's text and its uom attribute.
 */
package com.luciad.format.aixm51.model;

import com.luciad.util.TLcdConstant;

/**
 * A measured AIXM 5.1 value with its unit of measure (the Val... types of the schema), such as a
 * frequency (113.6 MHZ) or a vertical distance (FL 195, 2500 FT). A vertical distance may also be
 * one of the schema's special values (GND, UNL, ...), kept as text with no number.
 */
public final class TLcdAIXM51Val {

  private final String fText;
  private final String fUom;

  /**
   * @param aText the value as written in the document
   * @param aUom  the unit of measure, or null
   */
  public TLcdAIXM51Val(String aText, String aUom) {
    // Trimming lets text with surrounding whitespace parse as a number; a null text throws
    // NullPointerException here.
    fText = aText.trim();
    fUom = aUom;
  }

  /**
   * @return the value as a number (a Double) when it is one, else its text
   */
  public Object getValueObject() {
    try {
      // Parsed on every call, with nothing cached. A special value such as GND fails to parse and
      // comes back as its text.
      return Double.valueOf(fText);
    } catch (NumberFormatException e) {
      return fText;
    }
  }

  public String getUom() {
    return fUom;
  }

  /**
   * @return the value in meters: feet, flight levels (hundreds of feet), nautical miles and
   *         kilometers are converted; NaN for a value that is no number
   */
  public double toMeters() {
    Object value = getValueObject();
    if (!(value instanceof Double)) {
      return Double.NaN;
    }
    double number = (Double) value;
    // No unit counts as meters, and units are matched case-insensitively, so "ft" works like "FT".
    String uom = fUom == null ? "M" : fUom.toUpperCase();
    switch (uom) {
    case "FT":
      return number * TLcdConstant.FT2MTR_STD;
    case "FL":
      // FL 195 gives 195 × 30.48 = 5943.6 m.
      return number * 30.48;
    case "NM":
      return number * TLcdConstant.NM2MTR;
    case "KM":
      return number * 1000;
    default:
      // M and any unit not listed return the number unchanged.
      return number;
    }
  }

  @Override
  public String toString() {
    // Text and unit are joined by one space, e.g. "2500 FT"; a value without a unit prints its
    // text alone.
    return fUom == null ? fText : fText + " " + fUom;
  }
}
