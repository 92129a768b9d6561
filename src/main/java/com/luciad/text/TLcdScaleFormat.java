package com.luciad.text;

import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdParser;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a formatter and parser for scale factors.
 *
 * <p>Some examples of scale factors are:</p>
 *
 * <ul>
 * <li><code>1 : 50,000</code></li>
 * <li><code>1 : 0</code></li>
 * </ul>
 *
 */
public class TLcdScaleFormat extends Format implements ILcdFormatter, ILcdParser {

  /**
   * Inserted on both sides of the single-character parting symbol when formatting; parsing also
   * skips ' ' around it.
   */
  private final String separator;
  final String nanText;
  final String infiniteText;
  final String zeroText;
  private final NumberFormat numberFormat;
  /**
   * Case-insensitive suffixes accepted only directly after a parsed number, with no space in
   * between: "50k" reads as 50,000. Here "m" means a million, and "b" and "g" both mean a billion.
   */
  private static final Map<String, Double> suffixMultipliers = new HashMap<String, Double>();

  static {
    suffixMultipliers.put("k", 1000.0);
    suffixMultipliers.put("m", 1000000.0);
    suffixMultipliers.put("b", 1000000000.0);
    suffixMultipliers.put("g", 1000000000.0);
    suffixMultipliers.put("t", 1000000000000.0);
  }

  /**
   * Constructs a new scale format using a default NumberFormat created for the
   * current locale. Parting symbol ':' is used.
   *
   * @see java.text.NumberFormat#getNumberInstance()
   */
  public TLcdScaleFormat() {
    this(createDefaultNumberFormat());
  }

  /**
   * Whole numbers with grouping, so a scale of 0.00002 formats as "1 : 50,000" (the grouping
   * symbol follows the default locale).
   */
  private static NumberFormat createDefaultNumberFormat() {
    NumberFormat numberFormat = NumberFormat.getNumberInstance();
    numberFormat.setGroupingUsed(true);
    numberFormat.setMaximumFractionDigits(0);
    return numberFormat;
  }

  /**
   * Constructs a new scale format from the specified NumberFormat. Parting
   * symbol ':' is used.
   *
   * @param aNumberFormat the NumberFormat used to format and parse the numbers
   *                      in the scale factor
   */
  public TLcdScaleFormat(NumberFormat aNumberFormat) {
    this(aNumberFormat, ':');
  }

  /**
   * Constructs a new scale format from the specified NumberFormat and having
   * the specified parting symbol.
   *
   * @param aNumberFormat the NumberFormat used to format and parse the numbers
   *                      in the scale factor
   * @param aSeparator    the parting symbol used, like ':'
   */
  public TLcdScaleFormat(NumberFormat aNumberFormat, char aSeparator) {
    separator = Character.toString(aSeparator);
    // These texts are matched literally at the start of the input by parseObject before any number
    // parsing, so they follow the chosen separator.
    nanText = "0 " + separator + " 0";
    infiniteText = "1 " + separator + " 0";
    zeroText = "1 " + separator + " \u221e";
    numberFormat = aNumberFormat;

  }

  /**
   * Formats a number as a scale factor.
   *
   * @param aObject               the number to convert
   * @param aStringBufferToAppend format the scale value and append it to this
   *                              buffer
   * @param aFieldPosition this parameter is ignored
   * @return the scale factor as a String
   */
  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBufferToAppend,
                             FieldPosition aFieldPosition) {

    if (aObject == null) {
      throw new NullPointerException("Cannot format null");
    }

    if (!(aObject instanceof Number)) {
      throw new IllegalArgumentException("Can only format instances of Number. [" + aObject +
                                         "] is not a Number");
    }

    double double_scale = ((Number) aObject).doubleValue();

    return aStringBufferToAppend.append(format(double_scale));
  }

  /**
   * Values above 1 print as "N : 1"; others print as "1 : N" with N = 1 / scale. So 4 gives "4 :
   * 1" and 0.00002 gives "1 : 50,000". The sign is dropped first, so -4 also gives "4 : 1".
   */
  private String format(double aScale) {
    double scale = Math.abs(aScale);

    // Double.MIN_VALUE counts as zero because 1 / MIN_VALUE overflows to infinity.
    if (scale == 0.0 || scale == Double.MIN_VALUE) {
      return zeroText;
    }

    // MAX_VALUE is what parseObject returns for a zero denominator, so it formats back as the
    // infinite text.
    if (scale == Double.MAX_VALUE || scale == Double.POSITIVE_INFINITY) {
      return infiniteText;
    }

    if (Double.isNaN(scale)) {
      return nanText;
    }

    if (scale > 1.0) {
      return (numberFormat.format(scale) + " " + separator + " 1");
    } else {
      double inverted_map_scale = 1 / scale;
      return "1 " + separator + " " + numberFormat.format(inverted_map_scale);
    }
  }

  /**
   * Advances past plain ' ' characters only; a tab or any other character stops it. At or past the
   * end it does nothing.
   */
  private void skipSpaces(String aString, ParsePosition aParsePositionSFCT) {
    if (aString.length() <= aParsePositionSFCT.getIndex()) {
      return;
    }

    if (aString.charAt(aParsePositionSFCT.getIndex()) == ' ') {
      aParsePositionSFCT.setIndex(aParsePositionSFCT.getIndex() + 1);
      skipSpaces(aString, aParsePositionSFCT);
    }
  }

  /**
   * Parses a scale factor String to a number.
   *
   * @param aMapScale the scale string to convert
   * @param pos the position at which parsing starts; it is updated after parsing
   * @return a <code>Number</code> wrapping a scale factor (a double)
   */
  @Override
  public Object parseObject(String aMapScale, ParsePosition pos) {
    // A negative number or a wrong separator resets the index to where parsing began and records
    // that same index as the error index.
    int originalIndex = pos.getIndex();

    if (aMapScale == null || aMapScale.length() < pos.getIndex()) {
      pos.setErrorIndex(originalIndex);
      return null;
    }

    skipSpaces(aMapScale, pos);
    String scaleAsString = aMapScale.substring(pos.getIndex(), aMapScale.length());
    // Tried before number parsing: "1 : 0" yields POSITIVE_INFINITY here, not the MAX_VALUE of the
    // zero-denominator branch. A prefix match is enough, and pos ends just past the matched text.
    Object specialValue = parseSpecialValue(pos, scaleAsString);
    if (specialValue != null) {
      return specialValue;
    }

    Number nominator = parseNumber(aMapScale, pos);
    if (nominator != null) {
      if (nominator.doubleValue() < 0.0) {
        pos.setIndex(originalIndex);
        pos.setErrorIndex(pos.getIndex());
        return null;
      }

      skipSpaces(aMapScale, pos);
      // A lone number is taken as N in "1 : N": "50000" gives 0.00002 and "0" gives infinity.
      if (aMapScale.length() <= pos.getIndex()) {
        // no parting symbol: return the inverted nominator
        return 1.0 / nominator.doubleValue();
      }
      if (!separator.equals(Character.toString(aMapScale.charAt(pos.getIndex())))) {
        pos.setIndex(originalIndex);
        pos.setErrorIndex(pos.getIndex());
        return null;
      }

      // skip the parting symbol
      pos.setIndex(pos.getIndex() + 1);

      skipSpaces(aMapScale, pos);
      Number denominator = parseNumber(aMapScale, pos);
      if (denominator != null) {
        if (denominator.doubleValue() == 0.0) {
          //0 denominator -> no division is possible
          return Double.MAX_VALUE;
        }
        if (denominator.doubleValue() < 0.0) {
          pos.setIndex(originalIndex);
          pos.setErrorIndex(pos.getIndex());
          return null;
        }
        // Example: "1 : 50k" gives 1 / 50000 = 0.00002.
        return Double.valueOf(nominator.doubleValue() / denominator.doubleValue());
      }
    }

    pos.setIndex(originalIndex);
    pos.setErrorIndex(pos.getIndex());
    return null;
  }

  private Number parseNumber(String aMapScale, ParsePosition pos) {
    // NumberFormat.parse advances pos past the digits. A suffix letter is consumed only when it
    // directly follows them.
    Number number = numberFormat.parse(aMapScale, pos);
    if (number != null && aMapScale.length() > pos.getIndex()) {
      String possibleSuffix = Character.toString(aMapScale.charAt(pos.getIndex())).toLowerCase();
      Double modifier = suffixMultipliers.get(possibleSuffix);
      if (modifier != null) {
        number = modifier * number.doubleValue();
        pos.setIndex(pos.getIndex() + 1);
      }
    }
    return number;
  }

  private Number parseSpecialValue(ParsePosition pos, String aScaleAsString) {
    Double result = null;
    if (aScaleAsString.startsWith(zeroText)) {
      pos.setIndex(pos.getIndex() + zeroText.length());
      result = 0.0;
    }
    if (aScaleAsString.startsWith(infiniteText)) {
      pos.setIndex(pos.getIndex() + infiniteText.length());
      result = Double.POSITIVE_INFINITY;
    }
    if (aScaleAsString.startsWith(nanText)) {
      pos.setIndex(pos.getIndex() + nanText.length());
      result = Double.NaN;
    }
    return result;
  }

  @Override
  public Double parseObject(String aSource) throws ParseException {
    // The cast holds because every non-null result of parseObject(String, ParsePosition) is a
    // Double.
    return (Double) super.parseObject(aSource);
  }

  // Implementation of the ILcdParser interface.

  /**
   * Returns the double value of the scale given as a String.
   *
   * @param aScaleString the scale as a String
   * @return the double value corresponding to the given String
   * @throws IllegalArgumentException if an invalid String is passed in
   */
  @Override
  public Double parse(String aScaleString) throws IllegalArgumentException {
    // Callers of ILcdParser see only IllegalArgumentException; the ParseException stays attached
    // as its cause.
    try {
      return parseObject(aScaleString);
    } catch (ParseException e) {
      throw new IllegalArgumentException(e);
    }
  }

}
