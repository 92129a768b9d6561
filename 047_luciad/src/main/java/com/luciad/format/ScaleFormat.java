/*
 * Turns a scale value into ratio text such as "1 : 500" and reads such text back, where n : d
 * means n / d and a lone n means 1 / n. One separator and one NumberFormat serve both directions,
 * so formatted text parses back. Double.MAX_VALUE stands for an infinite scale and is written "1 :
 * 0", while zero is written with the infinity sign. The public parse methods reach
 * parseObject(String, ParsePosition) through Format.parseObject(String).
 */
package com.luciad.format;

import com.luciad.util.ILcdFormatter;
import com.luciad.util.ObjectParser;
import com.luciad.view.MapScale;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;

public class ScaleFormat extends Format implements ILcdFormatter, ObjectParser {

  /**
   * Infinity sign, written for a zero scale and read as Double.MAX_VALUE.
   */
  static final String INFINITY_TEXT;

  static {
    INFINITY_TEXT = "\u221E";
  }

  private final String separator;
  private final NumberFormat numberFormat;
  /**
   * Matched case-insensitively after a number; "m" is a million, and "b" and "g" both give a
   * billion.
   */
  private static final Map<String, Double> UNIT_MULTIPLIERS;

  static {
    UNIT_MULTIPLIERS = new HashMap<String, Double>();
    UNIT_MULTIPLIERS.put("k", 1e3);
    UNIT_MULTIPLIERS.put("m", 1e6);
    UNIT_MULTIPLIERS.put("b", 1e9);
    UNIT_MULTIPLIERS.put("g", 1e9);
    UNIT_MULTIPLIERS.put("t", 1e12);
  }

  /**
   * Creates a scale format with a default number format.
   */
  public ScaleFormat() {
    this(createDefaultNumberFormat());
  }

  private static NumberFormat createDefaultNumberFormat() {
    // Default locale, grouping on and no fraction digits, so 12345.6 formats as "12,346" in an
    // English locale.
    NumberFormat format = NumberFormat.getNumberInstance();
    format.setGroupingUsed(true);
    format.setMaximumFractionDigits(0);
    return format;
  }

  public ScaleFormat(NumberFormat aNumberFormat) {
    this(aNumberFormat, ':');
  }

  public ScaleFormat(NumberFormat aNumberFormat, char aSeparator) {
    separator = Character.toString(aSeparator);
    numberFormat = aNumberFormat;
  }

  public StringBuffer format(Object aObject, StringBuffer aBuffer, FieldPosition aFieldPosition) throws IllegalArgumentException {
    if (!(aObject instanceof Number) && !(aObject instanceof MapScale)) {
      throw new IllegalArgumentException("Can only format instances of Number or TLcdMapScale, but got [" + aObject + "]");
    }
    double scale = (aObject instanceof MapScale) ? ((MapScale) aObject).getValue() : ((Number) aObject).doubleValue();

    if (Double.isNaN(scale)) {
      throw new IllegalArgumentException("The scale value [" + scale + "] cannot be formatted to a scale");
    }
    if (scale < 0) {
      throw new IllegalArgumentException("Negative numbers [" + scale + "] cannot be formatted as a scale.");
    }
    // Folded onto Double.MAX_VALUE so formatScale prints "1 : 0".
    if (Double.isInfinite(scale)) {
      scale = Double.MAX_VALUE;
    }
    return aBuffer.append(formatScale(scale));
  }

  private String formatScale(double aScale) {
    String result;
    if (aScale == 0) {
      result = "1 " + separator + " " + INFINITY_TEXT;
    } else if (aScale == Double.MAX_VALUE) {
      result = "1 " + separator + " 0";
    } else if (aScale > 1) {
      result = numberFormat.format(aScale) + " " + separator + " 1";
    } else {
      result = "1 " + separator + " " + numberFormat.format(1 / aScale);
    }
    return result;
  }


  /**
   * Skips plain spaces only, one per recursive call; a tab stops it.
   */
  private void skipSpaces(String aText, ParsePosition aPosition) {
    if (aText.length() <= aPosition.getIndex()) {
      return;
    }
    if (aText.charAt(aPosition.getIndex()) == ' ') {
      aPosition.setIndex(aPosition.getIndex() + 1);
      skipSpaces(aText, aPosition);
    }
  }

  public MapScale parseScale(String aScaleText) throws ParseException {
    return new MapScale(parseScaleValue(aScaleText));
  }

  public Object parseObject(String aText, ParsePosition aPosition) {
    int beginIndex = aPosition.getIndex();
    if (aText == null ||
        aText.length() < aPosition.getIndex()) {
      aPosition.setErrorIndex(beginIndex);
      return null;
    }
    skipSpaces(aText, aPosition);
    //numerator
    String text = aText.substring(aPosition.getIndex());
    Number numerator = parseScaledNumber(aText, aPosition);
    // On failure the index is reset to where parsing began, which Format.parseObject(String) turns
    // into a ParseException.
    if (numerator == null || numerator.doubleValue() < 0 || Double.isNaN(numerator.doubleValue())) {
      aPosition.setIndex(beginIndex);
      aPosition.setErrorIndex(aPosition.getIndex());
      return null;
    }
    skipSpaces(aText, aPosition);
    // "500" alone yields 0.002, and "0" yields Double.MAX_VALUE instead of dividing by zero.
    if (aText.length() <= aPosition.getIndex()) {
      //return 1/n because 1:n means 1/n units of distance on the map is n meters -> scale of 1:500 means 1 cm on a map is 5 meters
      if (numerator.doubleValue() == 0d) {
        return Double.MAX_VALUE;
      }
      return 1 / numerator.doubleValue();
    }

    // The next single character must equal the separator, so "1/500" fails with the default ':'.
    String ratioSeparator = Character.toString(aText.charAt(aPosition.getIndex()));
    if (!(separator.equals(ratioSeparator))) {
      aPosition.setIndex(beginIndex);
      aPosition.setErrorIndex(aPosition.getIndex());
      return null;
    }
    aPosition.setIndex(aPosition.getIndex() + 1);
    skipSpaces(aText, aPosition);
    //denominator
    Number denominator = parseScaledNumber(aText, aPosition);
    if (denominator == null || denominator.doubleValue() < 0 || Double.isNaN(denominator.doubleValue())) {
      aPosition.setIndex(beginIndex);
      aPosition.setErrorIndex(aPosition.getIndex());
      return null;
    }
    // 0 : 0 and ∞ : ∞ have no defined ratio and are rejected.
    if (numerator.doubleValue() == 0 && denominator.doubleValue() == 0) {
      aPosition.setIndex(beginIndex);
      aPosition.setErrorIndex(aPosition.getIndex());
      return null;
    }
    if (numerator.doubleValue() == Double.MAX_VALUE && denominator.doubleValue() == Double.MAX_VALUE) {
      aPosition.setIndex(beginIndex);
      aPosition.setErrorIndex(aPosition.getIndex());
      return null;
    }
    // This makes "1 : 0" read as Double.MAX_VALUE and "1 : ∞" read as 0, matching what format
    // writes; otherwise "1 : 500" gives 0.002.
    if (denominator.doubleValue() == 0) {
      return Double.MAX_VALUE;
    }
    if (denominator.doubleValue() == Double.MAX_VALUE) {
      return 0d;
    }
    return numerator.doubleValue() / denominator.doubleValue();
  }

  /**
   * The infinity sign alone gives Double.MAX_VALUE; otherwise the NumberFormat parses and one
   * suffix letter may scale the result, so "5k" gives 5000.0 and the index moves past the k.
   */
  private Number parseScaledNumber(String aText, ParsePosition aPosition) {
    if (aText.length() > aPosition.getIndex() &&
        INFINITY_TEXT.equals(Character.toString(aText.charAt(aPosition.getIndex())))) {
      aPosition.setIndex(aPosition.getIndex() + 1);
      return Double.MAX_VALUE;
    }
    Number result = numberFormat.parse(aText, aPosition);
    if (result != null && aText.length() > aPosition.getIndex()) {
      String letter = Character.toString(aText.charAt(aPosition.getIndex())).toLowerCase();
      Double multiplier = UNIT_MULTIPLIERS.get(letter);
      if (multiplier != null) {
        result = result.doubleValue() * multiplier;
        aPosition.setIndex(aPosition.getIndex() + 1);
      }
    }
    // A product too large for a double is clamped to the infinite marker.
    if (result != null && Double.isInfinite(result.doubleValue())) {
      return Double.MAX_VALUE;
    }
    return result;
  }


  /**
   * Format.parseObject(String) throws ParseException when the index stays at 0, which is where
   * every failure above leaves it; every success returns a Double.
   */
  public Double parseScaleValue(String aScaleText) throws ParseException {
    return (Double) super.parseObject(aScaleText);
  }

  public Double parseScaleValueUnchecked(String aScaleText) throws IllegalArgumentException {
    try {
      return parseScaleValue(aScaleText);
    } catch (ParseException e) {
      // parse declares only IllegalArgumentException, so the ParseException becomes its cause.
      throw new IllegalArgumentException(e);
    }
  }

  public Object parseObject(String aText) throws ParseException {
    return parseScaleValue(aText);
  }

  @Override
  public Object parse(String aInput) throws IllegalArgumentException {
    return parseScaleValueUnchecked(aInput);
  }
}
