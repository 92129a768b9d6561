/*
 * Formats longitude/latitude pairs as text according to a pattern such as "lon(+DMS2) lat(+DMS2)",
 * and parses such text back into a point. The constructor splits the pattern into two per-ordinate
 * lists of pattern fields plus an optional separator literal, and records each ordinate's content
 * bitmask and fraction precision. To format, each ordinate is rounded once into an OrdinateValue,
 * and every field then writes its piece in pattern order. To parse, the text is tokenized, the
 * tokens are divided between the first and second ordinate, and each group's degree, minute and
 * second numbers are turned into decimal degrees. The pattern state and the decimal symbols are
 * set only during construction and are read by every later call.
 */
package com.luciad.internal.text;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdLonLatFormatter;
import com.luciad.util.TLcdLonLatCoord;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pattern based {@link ILcdFormatter ILcdFormatter} and {@link ILcdLonLatFormatter ILcdLonLatFormatter} implementation.
 * <p/>
 * This formatter can format and parse longitude/latitude points provided in longitude and latitude argument order.
 * Valid pattern example:
 * "lon(+DMS2) lat(+DMS2)".
 */
public class LonLatPatternFormat extends Format implements ILcdFormatter, ILcdLonLatFormatter {

  /**
   * Axis tags carried by fields, values and tokens; they are only ever compared with each other by
   * equality.
   */
  private static final int ORDINATE_LON = 8;
  private static final int ORDINATE_LAT = 9;

  private String pattern;
  private List<PatternField> lonFields;
  /**
   * Bitmask of the LONLAT_* flags present in the longitude part of the pattern; OrdinateValue uses
   * it to decide how to split the value.
   */
  private int lonContent;
  /**
   * Fraction digits given on the longitude pattern, 0 when none are given; it sets the rounding
   * step in OrdinateValue.
   */
  private int lonPrecision;
  private List<PatternField> latFields;
  private int latContent;
  private int latPrecision;
  /**
   * Every field in pattern order: the first ordinate, the separator literal if there is one, then
   * the second ordinate; format(double, double) walks this list.
   */
  private List<PatternField> fields;
  /**
   * Axes assigned to the first and second token groups when the parsed text has no hemisphere
   * letter.
   */
  private int firstAxis;
  private int secondAxis;
  /**
   * Shared by every DecimalFormat built here and by the tokenizer, so formatting and parsing agree
   * on the decimal separator and the minus sign.
   */
  private DecimalFormatSymbols symbols;
  /**
   * Text between the two ordinate patterns, possibly empty; the tokenizer looks for it while
   * parsing.
   */
  private String separator;

  /**
   * Creates a formatter for the given pattern.
   *
   * @param aPattern the lon/lat pattern
   * @param aLocale  the locale for the decimal format symbols, or null for the default ones
   */
  public LonLatPatternFormat(String aPattern, Locale aLocale) {
    symbols = (aLocale != null) ? new DecimalFormatSymbols(aLocale) : new DecimalFormatSymbols();
    // Forces ASCII digits in formatted output, whatever native digits the locale has.
    symbols.setZeroDigit('0');
    setPattern(aPattern);
  }

  public String getPattern() {
    return pattern;
  }

  private void setPattern(String aPattern) {
    // Each ordinate part is "lat(...)" or "lon(...)" around an optional leading '+' and letters
    // from DdMmSsa or spaces, each letter optionally followed by a single fraction digit;
    // everything between the two parts is captured as the separator.
    String lonLat = "(lat|lon)\\((\\+?(?:[DdMmSsa ][0-9]?)+)\\)";
    Pattern regex = Pattern.compile(lonLat + "(.*)" + lonLat);
    Matcher matcher = regex.matcher(aPattern);
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Invalid pattern string: " + aPattern);
    }

    // Store or setup source data
    pattern = aPattern;
    // Groups 1 and 2 describe the first ordinate, group 3 the separator, groups 4 and 5 the second
    // ordinate; for example "lat(DM) / lon(DM)" gives latitude first and the separator " / ".
    int ordinate1 = matcher.group(1).equals("lat") ? ORDINATE_LAT : ORDINATE_LON;
    String pattern1 = matcher.group(2);
    String separator = matcher.group(3);
    int ordinate2 = matcher.group(4).equals("lat") ? ORDINATE_LAT : ORDINATE_LON;
    String pattern2 = matcher.group(5);
    // A pattern that names the same axis twice, such as "lon(D) lon(D)", is rejected.
    if (ordinate1 == ordinate2) {
      throw new IllegalArgumentException("Invalid pattern string: " + aPattern);
    }

    ParsedPattern fields1 = parseFields(ordinate1, pattern1, aPattern);
    ParsedPattern fields2 = parseFields(ordinate2, pattern2, aPattern);

    ArrayList<PatternField> fields = new ArrayList<PatternField>();
    fields.addAll(fields1.getFields());
    // An empty separator adds no literal. Otherwise the ambiguity test needs both parsed parts,
    // because it depends on the fields that touch the separator.
    if (separator != null && separator.length() > 0) {
      if (isAmbiguousSeparator(separator, fields1, fields2)) {
        throw new IllegalArgumentException(
            String.format("Ordinate separator '%s' introduces parsing ambiguity in pattern '%s'", separator, aPattern)
        );
      }
      fields.add(new LiteralField(separator));
    }
    fields.addAll(fields2.getFields());

    // Find fields for lon and lat
    ParsedPattern lonFields;
    ParsedPattern latFields;
    // The combined list keeps pattern order, but the lon and lat settings are stored by axis, so
    // formatLon and formatLat work whichever order the pattern names them in.
    if (ordinate1 == ORDINATE_LON) {
      lonFields = fields1;
      latFields = fields2;
    } else {
      lonFields = fields2;
      latFields = fields1;
    }

    this.lonFields = lonFields.getFields();
    this.lonContent = lonFields.getContent();
    this.lonPrecision = lonFields.getPrecision();
    this.latFields = latFields.getFields();
    this.latContent = latFields.getContent();
    this.latPrecision = latFields.getPrecision();
    this.fields = fields;
    this.firstAxis = ordinate1;
    this.secondAxis = ordinate2;
    this.separator = separator;
  }

  /**
   * Rejects separators the parser could not tell apart from the numbers around them. With '-' as
   * the minus sign, "lon(d2)-lat(d2)" throws because '-' sits between two plain numeric fields.
   * "lon(D2)-lat(D2)" is accepted, because the first part ends with the '°' literal.
   */
  private boolean isAmbiguousSeparator(String aSeparator, ParsedPattern aFields1, ParsedPattern aFields2) {
    // Digits in the separator cannot be told apart from the ordinate values.
    for (int i = 0; i < aSeparator.length(); i++) {
      char ch = aSeparator.charAt(i);
      if (Character.isDigit(ch)) {
        return true;
      }
    }

    // A separator equal to the decimal separator, or ending in a minus sign,
    // is only ambiguous between two fields that are ambiguous themselves.
    boolean ambiguousSeparator = false;
    if (aSeparator.length() == 1 && symbols.getDecimalSeparator() == aSeparator.charAt(0)) {
      ambiguousSeparator = true;
    }
    if (aSeparator.charAt(aSeparator.length() - 1) == symbols.getMinusSign()) {
      ambiguousSeparator = true;
    }

    List<PatternField> fields1 = aFields1.getFields();
    List<PatternField> fields2 = aFields2.getFields();
    return !fields1.isEmpty() && !fields2.isEmpty() &&
           ambiguousSeparator &&
           fields1.get(fields1.size() - 1).isAmbiguousWith(symbols) &&
           fields2.get(0).isAmbiguousWith(symbols);
  }

  /**
   * Bit flags for the pieces an ordinate pattern can contain; they are combined into content masks
   * and also serve as NumberToken field codes.
   */
  private static final int LONLAT_DEGREE = 1;
  private static final int LONLAT_MINUTE = 2;
  private static final int LONLAT_SECOND = 4;
  private static final int LONLAT_SIGN = 8;
  private static final int LONLAT_HEMISPHERE = 16;

  /**
   * The only accepted degree/minute/second combinations: D+M+S, D alone, and D+M. Minutes without
   * degrees, or seconds without minutes, fail validation.
   */
  private static final int[] ordinateMasks = new int[]{
      LONLAT_DEGREE | LONLAT_MINUTE | LONLAT_SECOND,
      LONLAT_DEGREE,
      LONLAT_DEGREE | LONLAT_MINUTE
  };

  /**
   * Turns one ordinate's pattern text into fields. For latitude, "+DMS2" gives sign, degrees
   * padded to 2 digits, '°', minutes, apostrophe, seconds with 2 fraction digits, and a double
   * quote. An upper-case letter adds its unit literal after the number; a lower-case letter does
   * not.
   */
  private ParsedPattern parseFields(int aOrdinate, String aPattern, String aFullPattern) {
    ArrayList<PatternField> fields = new ArrayList<PatternField>();
    int content = 0;
    // -1 means no letter carried fraction digits; it becomes 0 in the returned ParsedPattern.
    int precision = -1;

    // Parse the pattern
    char[] chars = aPattern.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      int fractionDigits;
      // Digits after a letter give that field's fraction digit count. i is moved past them, so the
      // loop resumes after the digits.
      if ((i + 1 < chars.length) && Character.isDigit(chars[i + 1])) {
        int start = i + 1;
        int end = i + 2;
        while (end < chars.length && Character.isDigit(chars[end])) {
          end++;
        }
        fractionDigits = Integer.parseInt(new String(chars, start, end - start));
        i = end - 1;
      } else {
        fractionDigits = -1;
      }
      if (c == '+') {
        if (i != 0) {
          throw new IllegalArgumentException("Invalid pattern: sign may only occur as first character [" + aFullPattern + "]");
        }
        if ((content & LONLAT_SIGN) != 0) {
          throw new IllegalArgumentException("Invalid pattern: sign may only occur once [" + aFullPattern + "]");
        }
        if (fractionDigits >= 0) {
          throw new IllegalArgumentException("Invalid pattern: sign must not have fraction digits modifier [" + aFullPattern + "]");
        }
        content |= LONLAT_SIGN;
        // The sign field's format only supplies the minus-sign symbol, so zero digits are enough.
        fields.add(new OrdinateField(aOrdinate, LONLAT_SIGN, createFormat(0, 0)));
      } else if (c == 'a') {
        if (fractionDigits >= 0) {
          throw new IllegalArgumentException("Invalid pattern: axis must not have fraction digits modifier [" + aFullPattern + "]");
        }
        if ((content & LONLAT_HEMISPHERE) != 0) {
          throw new IllegalArgumentException("Invalid pattern: axis may only occur once [" + aFullPattern + "]");
        }
        content |= LONLAT_HEMISPHERE;
        // The hemisphere field needs no number format; OrdinateValue writes N/S or E/W for it
        // directly.
        fields.add(new OrdinateField(aOrdinate, LONLAT_HEMISPHERE, null));
      } else if ((c == 'd') || (c == 'D')) {
        if ((content & LONLAT_DEGREE) != 0) {
          throw new IllegalArgumentException("Invalid pattern: degrees may only occur once [" + aFullPattern + "]");
        }
        if ((content & (LONLAT_MINUTE | LONLAT_SECOND)) != 0) {
          throw new IllegalArgumentException("Invalid pattern: degrees cannot occur after minutes or seconds [" + aFullPattern + "]");
        }
        // Only one of the D, M or S letters may carry fraction digits. A second one throws, and
        // the single value becomes the ordinate's precision.
        if (fractionDigits >= 0) {
          if (precision >= 0) {
            throw new IllegalArgumentException("Invalid pattern: precision must be specified after ordinate fields [" + aFullPattern + "]");
          }
          precision = fractionDigits;
        }
        content |= LONLAT_DEGREE;
        // Latitude degrees are padded to 2 integer digits and longitude degrees to 3, so 4 degrees
        // of longitude prints as "004".
        fields.add(new OrdinateField(aOrdinate, LONLAT_DEGREE, createFormat((aOrdinate == ORDINATE_LAT) ? 2 : 3, fractionDigits)));
        if (c == 'D') {
          fields.add(new LiteralField('\u00b0'));
        }
      } else if ((c == 'm') || (c == 'M')) {
        if ((content & LONLAT_MINUTE) != 0) {
          throw new IllegalArgumentException("Invalid pattern: minutes may only occur once [" + aFullPattern + "]");
        }
        if ((content & LONLAT_SECOND) != 0) {
          throw new IllegalArgumentException("Invalid pattern: minutes cannot occur after seconds [" + aFullPattern + "]");
        }
        if (fractionDigits >= 0) {
          if (precision >= 0) {
            throw new IllegalArgumentException("Invalid pattern: precision must be specified after ordinate fields [" + aFullPattern + "]");
          }
          precision = fractionDigits;
        }
        content |= LONLAT_MINUTE;
        fields.add(new OrdinateField(aOrdinate, LONLAT_MINUTE, createFormat(2, fractionDigits)));
        if (c == 'M') {
          fields.add(new LiteralField('\''));
        }
      } else if ((c == 's') || (c == 'S')) {
        if ((content & LONLAT_SECOND) != 0) {
          throw new IllegalArgumentException("Invalid pattern: seconds may only occur once [" + aFullPattern + "]");
        }
        if (fractionDigits >= 0) {
          if (precision >= 0) {
            throw new IllegalArgumentException("Invalid pattern: precision must be specified after ordinate fields [" + aFullPattern + "]");
          }
          precision = fractionDigits;
        }
        content |= LONLAT_SECOND;
        fields.add(new OrdinateField(aOrdinate, LONLAT_SECOND, createFormat(2, fractionDigits)));
        if (c == 'S') {
          fields.add(new LiteralField('"'));
        }
      } else if ((c == ' ')) {
        // A run of spaces becomes one literal of the same length, so "D  M" keeps both spaces in
        // the output.
        String space = " ";
        while (i < chars.length - 1 && chars[i + 1] == ' ') {
          i++;
          space += " ";
        }
        fields.add(new LiteralField(space));
      } else {
        throw new IllegalArgumentException("Invalid pattern: invalid character " + c + " [" + aFullPattern + "]");
      }
    }

    // Check ordinate combinations
    int ordinateContent = content & (LONLAT_DEGREE | LONLAT_MINUTE | LONLAT_SECOND);
    boolean valid = false;
    for (int i = 0; i < ordinateMasks.length; i++) {
      if (ordinateContent == ordinateMasks[i]) {
        valid = true;
        break;
      }
    }
    if (!valid) {
      throw new IllegalArgumentException("Invalid pattern: invalid ordinate specification [" + aFullPattern + "]");
    }

    // A precision of -1 is raised to 0, so OrdinateValue rounds to whole units.
    return new ParsedPattern(fields, content, Math.max(0, precision));
  }

  /**
   * Builds a formatter with zero-padded integers, no grouping and exactly aDecimalDigits fraction
   * digits, using the shared symbols. The -1 passed when a letter has no modifier is treated by
   * DecimalFormat as zero fraction digits.
   */
  private DecimalFormat createFormat(int aIntDigits, int aDecimalDigits) {
    DecimalFormat format = new DecimalFormat();
    format.setGroupingUsed(false);
    format.setDecimalFormatSymbols(symbols);
    format.setMinimumIntegerDigits(aIntDigits);
    format.setMinimumFractionDigits(aDecimalDigits);
    format.setMaximumFractionDigits(aDecimalDigits);
    return format;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aFieldPosition) {
    // Get point from formatted object
    ILcdPoint point = null;
    // Accepts a point, or any shape through its focus point; x is taken as longitude and y as
    // latitude.
    if (aObject instanceof ILcdPoint) {
      point = (ILcdPoint) aObject;
    } else if (aObject instanceof ILcdShape) {
      point = ((ILcdShape)aObject).getFocusPoint();
    }
    if (point == null) {
      throw new IllegalArgumentException("Cannot format " + aObject);
    }
    return aStringBuffer.append(format(point.getX(), point.getY()));
  }

  /**
   * Normalizes both values and rounds each into its own OrdinateValue with that axis's content
   * mask and precision. Each field of the full pattern then picks the lon or lat value it belongs
   * to; the separator literal is included in the result.
   */
  public String format(double aLon, double aLat) {
    aLon = TLcdLonLatCoord.normalizeLon(aLon);
    aLat = TLcdLonLatCoord.normalizeLat(aLat);
    OrdinateValue lonOrdinate = new OrdinateValue(aLon, ORDINATE_LON, lonContent, lonPrecision);
    OrdinateValue latOrdinate = new OrdinateValue(aLat, ORDINATE_LAT, latContent, latPrecision);
    StringBuilder builder = new StringBuilder();
    for (PatternField field : fields) {
      builder.append(field.formatPair(lonOrdinate, latOrdinate));
    }
    return builder.toString();
  }

  @Override
  public String formatLat(double aLat) {
    // Walks only the latitude fields, so neither the separator nor any longitude field appears in
    // the result.
    aLat = TLcdLonLatCoord.normalizeLat(aLat);
    OrdinateValue latOrdinate = new OrdinateValue(aLat, ORDINATE_LAT, latContent, latPrecision);
    StringBuilder builder = new StringBuilder();
    for (PatternField field : latFields) {
      builder.append(field.formatSingle(latOrdinate));
    }
    return builder.toString();
  }

  @Override
  public String formatLon(double aLon) {
    return formatLonValue(aLon, true);
  }

  /**
   * Same walk as formatLat, but over the longitude fields; normalization into the longitude range
   * happens only when aNormalizeLon is true.
   */
  private String formatLonValue(double aLonInDegrees, boolean aNormalizeLon) {
    aLonInDegrees = aNormalizeLon ? TLcdLonLatCoord.normalizeLon(aLonInDegrees) : aLonInDegrees;
    OrdinateValue lonOrdinate = new OrdinateValue(aLonInDegrees, ORDINATE_LON, lonContent, lonPrecision);
    StringBuilder builder = new StringBuilder();
    for (PatternField field : lonFields) {
      builder.append(field.formatSingle(lonOrdinate));
    }
    return builder.toString();
  }

  @Override
  public ILcd2DEditablePoint parseObject(String aSource) throws ParseException {
    // Format.parseObject(String) throws ParseException when the two-argument method leaves the
    // position index at 0, which is the case whenever it returns null below.
    return (ILcd2DEditablePoint) super.parseObject(aSource);
  }

  @Override
  public ILcd2DEditablePoint parseObject(String aString, ParsePosition aParsePosition) {
    // Parses the strings that parseOrdinate rebuilds as whole digits, decimal separator and
    // fraction digits, using the same symbols as formatting.
    DecimalFormat doubleParser = new DecimalFormat("", symbols);
    Tokenizer it = new Tokenizer(aString, aParsePosition, symbols, separator);
    // All remaining text is tokenized up front, because the split between the ordinates depends on
    // every token.
    List<Token> tokens = new ArrayList<Token>();
    Token t;
    while ((t = it.nextToken()) != null) {
      tokens.add(t);
    }

    int splitIndex = findSplitIndex(tokens);
    if (splitIndex == -1) {
      // On each failure the position index stays unchanged and the error index points at the start
      // position.
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    // The split token, whether a separator or an unknown token, begins the second list.
    // parseOrdinate ignores any token that is neither a number nor a hemisphere letter.
    List<Token> ordinate1Tokens = tokens.subList(0, splitIndex);
    List<Token> ordinate2Tokens = tokens.subList(splitIndex, tokens.size());

    ParsedOrdinate ordinate1;
    try {
      // The default axis comes from the pattern order; a hemisphere letter inside the group
      // overrides it.
      ordinate1 = parseOrdinate(ordinate1Tokens, firstAxis, aParsePosition, doubleParser);
      if (ordinate1 == null) {
        return null;
      }
    } catch (ParseException e) {
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    ParsedOrdinate ordinate2;
    try {
      ordinate2 = parseOrdinate(ordinate2Tokens, secondAxis, aParsePosition, doubleParser);
      if (ordinate2 == null) {
        return null;
      }
    } catch (ParseException e) {
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    // For example, "N 51 N 4" names latitude in both groups and fails here.
    if (ordinate1.getAxis() == ordinate2.getAxis()) {
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    ILcd2DEditablePoint point = new TLcdLonLatPoint();
    if (ordinate1.getAxis() == ORDINATE_LON) {
      point.move2D(ordinate1.getValue(), ordinate2.getValue());
    } else {
      point.move2D(ordinate2.getValue(), ordinate1.getValue());
    }
    // On success the index moves past all consumed text, mapped from the trimmed copy back to the
    // caller's string.
    aParsePosition.setIndex(it.getPosition());

    return point;
  }

  /**
   * Returns the index at which the second ordinate's tokens begin, or -1. The first separator or
   * unknown token decides the split. Without one, the first ceil(n/2) of the n numbers go to the
   * first ordinate, and hemisphere letters decide which side of the boundary they join. Traces:
   * "50 30 N 4 20 E" splits after "N" at index 3; "N 50 30 E 4 20" splits before "E" at index 3;
   * "1 2 3" splits before "3".
   */
  private int findSplitIndex(List<Token> aTokens) {
    // To parse the string, we first need to find which number belongs to which ordinate.
    int splitIndex = -1;
    int numberTokenCount = 0;

    // Input that contains both a separator token and an unknown token gives -1 before any split is
    // tried.
    if (hasSeparatorAndInvalid(aTokens)) {
      return -1;
    }

    for (int i = 0; i < aTokens.size(); i++) {
      Token token = aTokens.get(i);
      // Test for a separator or invalid token
      if ((token.getType() == Token.SEPARATOR || token.getType() == Token.INVALID) &&
          splitIndex == -1) {
        splitIndex = i;
      } else if (token.getType() == Token.NUMBER) {
        numberTokenCount++;
      }
    }

    if (splitIndex == -1) {
      // If no separator or invalid tokens are found, try to find the split point by counting numbers.
      int splitNumberTokenIndex = numberTokenCount / 2;
      if ((numberTokenCount & 1) != 0) {
        splitNumberTokenIndex++;
      }

      int numberTokenIndex = 0;
      boolean haveAxis = false;

      for (int i = 0; i < aTokens.size(); i++) {
        Token token = aTokens.get(i);
        if (token.getType() == Token.AXIS) {
          // A letter reached exactly when the first group's share of numbers has been seen trails
          // that group, so the split goes just after the letter.
          if (numberTokenIndex == splitNumberTokenIndex) {
            splitIndex = i + 1;
            return splitIndex;
          }
          haveAxis = true;
        }
        if (token.getType() == Token.NUMBER) {
          numberTokenIndex++;
          // Once a letter has appeared before the boundary, letters lead their groups, so the
          // split goes just after the first group's last number.
          if (haveAxis) {
            if (numberTokenIndex == splitNumberTokenIndex) {
              splitIndex = i + 1;
              return splitIndex;
            }
          } else {
            // With no letter seen yet, the split falls just before the first number that belongs
            // to the second group.
            if (numberTokenIndex > splitNumberTokenIndex) {
              splitIndex = i;
              return splitIndex;
            }
          }
        }
      }
    }
    return splitIndex;
  }

  private boolean hasSeparatorAndInvalid(List<Token> aTokens) {
    boolean separatorTokenFound = false;
    boolean invalidTokenFound = false;

    for (Token token : aTokens) {
      if (token.getType() == Token.INVALID) {
        invalidTokenFound = true;
      }
      if (token.getType() == Token.SEPARATOR) {
        separatorTokenFound = true;
      }
    }

    return separatorTokenFound && invalidTokenFound;
  }

  /**
   * Converts one group's tokens into signed decimal degrees plus the axis they belong to. At most
   * one hemisphere letter is allowed; a second one sets the error index to its offset and returns
   * null. A letter sets the axis, and S or W give a sign of -1.
   */
  private ParsedOrdinate parseOrdinate(List<Token> aTokens, int aDefaultAxis, ParsePosition aParsePosition, DecimalFormat aDoubleParser) throws ParseException {
    if (aTokens.isEmpty()) {
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    // Find axis
    int axisType = aDefaultAxis;
    double sign = 1.0;
    boolean axisSet = false;
    // The letter may stand anywhere in the group, so axis and sign are found in a separate pass
    // before any number is read.
    for (Token token : aTokens) {
      int tokenType = token.getType();
      if (tokenType == Token.AXIS) {
        if (!axisSet) {
          AxisToken axisToken = (AxisToken) token;
          sign = axisToken.getSign();
          axisType = axisToken.getAxisType();
          axisSet = true;
        } else {
          aParsePosition.setErrorIndex(token.getOffset());
          return null;
        }
      }
    }

    // Parse double tokens
    double[] values = new double[3];
    int valuesSet = 0;

    for (Token token : aTokens) {
      int tokenType = token.getType();
      if (tokenType == Token.NUMBER) {
        NumberToken numberToken = (NumberToken) token;
        int field = numberToken.getField();
        // The final sign is the product of the letter's sign and the sign of every number in the
        // group.
        sign *= numberToken.getSign();
        switch (field) {
        case LONLAT_DEGREE:
        case LONLAT_MINUTE:
        case LONLAT_SECOND:
          if ((valuesSet & field) == 0) {
            // NumberToken supplies "0" for a missing whole or fraction part, so with '.' as the
            // decimal separator "30'" is parsed as "30.0". Marking the same unit twice fails.
            values[fieldIndex(field)] = parseDouble(aDoubleParser, numberToken.getBeforeDecimal() + symbols.getDecimalSeparator() + numberToken.getAfterDecimal());
            valuesSet |= field;
          } else {
            aParsePosition.setErrorIndex(token.getOffset());
            return null;
          }
          break;
        default:
          // An unmarked number is read as packed digits. The first 3 digits (longitude) or 2
          // (latitude) are degrees, then 2 minutes, then 2 seconds, each taken only while more
          // digits remain after it. The rest, with the fraction, fills the next empty field.
          // Latitude "513012.5" gives 51, 30 and 12.5; "51.5" gives 51.5 degrees.
          String beforeDecimal = numberToken.getBeforeDecimal();
          String afterDecimal = numberToken.getAfterDecimal();
          int offset = 0;
          int length = beforeDecimal.length();
          int degreesLength = axisType == ORDINATE_LON ? 3 : 2;
          if (valuesSet == 0 && length - offset > degreesLength) {
            int end = Math.min(length, offset + degreesLength);
            values[0] = parseDouble(aDoubleParser, beforeDecimal.substring(offset, end));
            valuesSet |= LONLAT_DEGREE;
            offset = end;
          }
          // The exact comparisons with 1 and 3 allow filling only in D, M, S order. If a
          // unit-marked number already filled a later field, any leftover digits reach the error
          // branch below.
          if (valuesSet == 1 && length - offset > 2) {
            int end = Math.min(length, offset + 2);
            values[1] = parseDouble(aDoubleParser, beforeDecimal.substring(offset, end));
            valuesSet |= LONLAT_MINUTE;
            offset = end;
          }
          if (valuesSet == 3 && length - offset > 2) {
            int end = Math.min(length, offset + 2);
            values[2] = parseDouble(aDoubleParser, beforeDecimal.substring(offset, end));
            valuesSet |= LONLAT_SECOND;
            offset = end;
          }
          if (length - offset > 0) {
            int decimalField;
            if (valuesSet == 0) {
              decimalField = LONLAT_DEGREE;
            } else if (valuesSet == 1) {
              decimalField = LONLAT_MINUTE;
            } else if (valuesSet == 3) {
              decimalField = LONLAT_SECOND;
            } else {
              aParsePosition.setErrorIndex(token.getOffset());
              return null;
            }
            values[fieldIndex(decimalField)] = parseDouble(aDoubleParser, beforeDecimal.substring(offset, length) +
                                                                          symbols.getDecimalSeparator() + afterDecimal);
            valuesSet |= decimalField;
          }
        }
      }
    }

    // A group made only of a letter, a separator or unknown text has no value and fails here.
    if (valuesSet == 0) {
      aParsePosition.setErrorIndex(aTokens.get(0).getOffset());
      return null;
    }
    // Combines in seconds first: 51, 30 and 12.5 give 183600 + 1800 + 12.5 = 185412.5 seconds,
    // which is 51.50347 degrees.
    double decSeconds = sign * (values[0] * 3600.0 + values[1] * 60.0 + values[2]);
    double decDegrees = decSeconds / 3600.0;
    return new ParsedOrdinate(decDegrees, axisType);
  }

  /**
   * Maps a LONLAT_* bit to its slot in the values array; any other code throws.
   */
  private int fieldIndex(int aField) {
    switch (aField) {
    case LONLAT_DEGREE:
      return 0;
    case LONLAT_MINUTE:
      return 1;
    case LONLAT_SECOND:
      return 2;
    default:
      throw new IllegalArgumentException();
    }
  }

  private double parseDouble(DecimalFormat aDoubleParser, String aSource) throws ParseException {
    // DecimalFormat.parse(String) throws ParseException when no number can be read at the start of
    // the text.
    return aDoubleParser.parse(aSource).doubleValue();
  }

  /**
   * Splits the text after the parse position into numbers with an optional unit mark, hemisphere
   * letters, the pattern's separator, and runs of unknown characters. It works on a trimmed copy;
   * startIndex records where that copy begins in the original string, so getPosition reports
   * positions in the caller's string.
   */
  private static class Tokenizer {

    private String text;
    private int startIndex;
    private int fLength;
    private int fIndex;
    private StringBuilder wholeDigits;
    private StringBuilder fractionDigits;
    private char decimalSeparator;
    private char minusSign;
    private String separator;

    public Tokenizer(String aString, ParsePosition aParsePosition, DecimalFormatSymbols aDecimalFormatSymbols, String aSeparator) {
      text = aString.substring(aParsePosition.getIndex()).trim();
      startIndex = aString.indexOf(text, aParsePosition.getIndex());
      fLength = text.length();
      fIndex = 0;
      wholeDigits = new StringBuilder();
      fractionDigits = new StringBuilder();
      decimalSeparator = aDecimalFormatSymbols.getDecimalSeparator();
      minusSign = aDecimalFormatSymbols.getMinusSign();
      separator = aSeparator;
    }

    public int getPosition() {
      return startIndex + fIndex;
    }

    /**
     * Returns null once only whitespace remains. E and W are tested before N and S, and both
     * letter cases are accepted.
     */
    public Token nextToken() {
      skipWhitespace();
      if (fIndex >= fLength) {
        return null;
      }
      int offset = fIndex;

      char c = peekChar();
      if (isEastOrWestChar(c)) {
        nextChar();
        return new AxisToken(offset, ORDINATE_LON, isPositiveChar(c) ? 1.0 : -1.0);
      } else if (isNorthOrSouthChar(c)) {
        nextChar();
        return new AxisToken(offset, ORDINATE_LAT, isPositiveChar(c) ? 1.0 : -1.0);
      } else if (isNumberChar(c)) {
        wholeDigits.setLength(0);
        fractionDigits.setLength(0);
        readNumberChars(wholeDigits);
        if (peekChar() == decimalSeparator) {
          nextChar();
          readNumberChars(fractionDigits);
        }
        c = peekChar();
        int field;
        int secondsUnitLength = 2;
        String secondsUnit = peekString(secondsUnitLength);
        // Two apostrophes are checked before a single one, so "''" reads as seconds rather than
        // minutes followed by a stray apostrophe.
        if (isDoubleApostrophe(secondsUnit)) {
          consumeString(secondsUnitLength);
          field = LONLAT_SECOND;
        } else if (isUnitChar(c)) {
          nextChar();
          if (isDegreeChar(c)) {
            field = LONLAT_DEGREE;
          } else if (isApostropheChar(c)) {
            field = LONLAT_MINUTE;
          } else {
            field = LONLAT_SECOND;
          }
        } else {
          // -1 marks an unmarked number, whose digits parseOrdinate splits by position.
          field = -1;
        }
        return new NumberToken(offset, wholeDigits.toString(), fractionDigits.toString(), field, minusSign);
      } else if (startsSeparator(c)) {
        boolean separatorFound = consumeSeparator();
        if (separatorFound) {
          return new SeparatorToken(offset);
        }
      }

      // An unknown run consumes at least one character, then continues until it reaches a
      // character a number, unit or letter could start with, or the start of the separator;
      // whitespace does not stop it.
      wholeDigits.setLength(0);
      wholeDigits.append(nextChar());

      while ((fIndex < fLength) && !isValidCharacter(peekChar()) && !startsSeparator(peekChar())) {
        wholeDigits.append(nextChar());
      }
      return new UnknownToken(offset);
    }

    /**
     * Whitespace is skipped before this test. A separator that begins with whitespace, as in
     * "lon(D) lat(D)", therefore never produces a separator token, and findSplitIndex splits by
     * counting numbers. An empty separator matches no character.
     */
    private boolean startsSeparator(char aC) {
      return separator.startsWith("" + aC);
    }

    private boolean consumeSeparator() {
      // Compares against text clipped at the end of input, so a separator cut short by the end
      // does not match.
      if (text.substring(fIndex, Math.min(text.length(), fIndex + separator.length())).equals(separator)) {
        fIndex += separator.length();
        return true;
      } else {
        return false;
      }
    }

    private boolean isValidCharacter(char aC) {
      return isUnitChar(aC) || isNorthOrSouthChar(aC) || isEastOrWestChar(aC) || isNumberChar(aC);
    }

    private boolean isUnitChar(char aC) {
      return isDegreeChar(aC) || isApostropheChar(aC) || isDoubleQuoteChar(aC);
    }

    private boolean isDoubleQuoteChar(char aC) {
      return (aC == '"') || (aC == '\u201c') || (aC == '\u201d') || (aC == '\u2033');
    }

    private boolean isDoubleApostrophe(String aString) {
      // A null from peekString near the end of the text compares unequal here.
      return "''".equals(aString);
    }

    private boolean isApostropheChar(char aC) {
      return (aC == '\'') || (aC == '`') || (aC == '\u00b4') || (aC == '\u2018') || (aC == '\u2019') || (aC == '\u2032');
    }

    private boolean isDegreeChar(char aC) {
      return aC == '\u00b0';
    }

    private boolean isPositiveChar(char aC) {
      return aC == 'n' || aC == 'N' || aC == 'e' || aC == 'E';
    }

    private boolean isEastOrWestChar(char aC) {
      return (aC == 'w') || (aC == 'W') || (aC == 'e') || (aC == 'E');
    }

    private boolean isNorthOrSouthChar(char aC) {
      return (aC == 'n') || (aC == 'N') || (aC == 's') || (aC == 'S');
    }

    private void skipWhitespace() {
      while ((fIndex < fLength) && Character.isWhitespace(text.charAt(fIndex))) {
        fIndex++;
      }
    }

    private void readNumberChars(StringBuilder aStringBuilder) {
      while (fIndex < fLength) {
        char c = text.charAt(fIndex);
        if (!isNumberChar(c)) {
          break;
        }
        aStringBuilder.append(c);
        fIndex++;
      }
    }

    private boolean isNumberChar(char aC) {
      return (aC == minusSign) || Character.isDigit(aC);
    }

    private char peekChar() {
      // Returns 0 past the end of the text; nextChar relies on that to stop advancing.
      return (fIndex < fLength) ? text.charAt(fIndex) : 0;
    }

    private String peekString(int aLength) {
      // Returns null when fewer than aLength characters remain.
      return fIndex <= fLength - aLength ? text.substring(fIndex, fIndex + aLength) : null;
    }

    private char nextChar() {
      char c = peekChar();
      if (c != 0) {
        fIndex++;
      }
      return c;
    }

    private String consumeString(int aLength) {
      String s = peekString(aLength);
      if (s != null) {
        fIndex += aLength;
      }
      return s;
    }
  }

  /**
   * Base token holding a type code and its start offset within the tokenizer's trimmed text.
   */
  private static class Token {
    public static final int INVALID = 3;
    public static final int SEPARATOR = 4;
    public static final int AXIS = 2;
    public static final int NUMBER = 1;

    private int fType;
    private int fOffset;

    public Token(int aType, int aOffset) {
      fType = aType;
      fOffset = aOffset;
    }

    public int getType() {
      return fType;
    }

    public int getOffset() {
      return fOffset;
    }
  }

  /**
   * Empty whole or fraction text becomes "0". A leading minus sign is then removed from the whole
   * part and kept as a sign of -1. field is a LONLAT_* unit bit, or -1 when no unit mark followed.
   */
  private static class NumberToken extends Token {

    private int field;
    private String beforeDecimal;
    private String afterDecimal;
    private double sign;

    public NumberToken(int aOffset, String aBeforeDecimal, String aAfterDecimal, int aField, char aMinusSign) {
      super(NUMBER, aOffset);
      beforeDecimal = aBeforeDecimal.length() > 0 ? aBeforeDecimal : "0";
      afterDecimal = aAfterDecimal.length() > 0 ? aAfterDecimal : "0";
      field = aField;
      if (beforeDecimal.charAt(0) == aMinusSign) {
        sign = -1.0;
        beforeDecimal = beforeDecimal.substring(1);
      } else {
        sign = 1.0;
      }
    }

    public String getBeforeDecimal() {
      return beforeDecimal;
    }

    public String getAfterDecimal() {
      return afterDecimal;
    }

    public double getSign() {
      return sign;
    }

    public int getField() {
      return field;
    }
  }

  /**
   * A run of characters that form no other token; findSplitIndex can use it as the split point.
   */
  private static class UnknownToken extends Token {

    public UnknownToken(int aOffset) {
      super(INVALID, aOffset);
    }
  }

  private static class SeparatorToken extends Token {

    public SeparatorToken(int aOffset) {
      super(SEPARATOR, aOffset);
    }
  }

  /**
   * A hemisphere letter: the axis it names, with +1 for N or E and -1 for S or W.
   */
  private static class AxisToken extends Token {

    private int axisType;
    private double sign;

    public AxisToken(int aOffset, int aType, double aSign) {
      super(AXIS, aOffset);
      axisType = aType;
      sign = aSign;
    }

    public int getAxisType() {
      return axisType;
    }

    public double getSign() {
      return sign;
    }
  }

  /**
   * Signed decimal degrees for one parsed group, with the axis it was assigned.
   */
  private static class ParsedOrdinate {

    private double degrees;
    private int axis;

    public ParsedOrdinate(double aDecimalDegrees, int aAxis) {
      degrees = aDecimalDegrees;
      axis = aAxis;
    }

    public double getValue() {
      return degrees;
    }

    public int getAxis() {
      return axis;
    }
  }

  /**
   * The absolute value of an ordinate, rounded and split into the degree, minute and second fields
   * the pattern shows; the sign is kept separately in positive.
   */
  private static class OrdinateValue {

    private double degrees;
    private double minutes;
    private double seconds;
    private int axis;
    private boolean positive;

    public OrdinateValue(double aDecimalDegrees, int aAxis, int aContentMask, int aPrecision) {
      axis = aAxis;

      // Round off the ordinate to the specified precision.
      positive = aDecimalDegrees >= 0.;
      // 10 to the power of the precision: the number of smallest rounding units per displayed
      // unit.
      long digits = 1L;
      for (int i = 0; i < aPrecision; i++) {
        digits *= 10L;
      }
      // Rounding is applied to the count of smallest units before splitting, so carries propagate.
      // With DM and precision 0, 0.99999 degrees is 59.9994 minutes, rounds to 60 units, and
      // becomes 1 degree 0 minutes rather than 0 degrees 60 minutes.
      switch (aContentMask & (LONLAT_DEGREE | LONLAT_MINUTE | LONLAT_SECOND)) {
      case LONLAT_DEGREE:
        long degUnits = (long) (Math.abs(aDecimalDegrees) * digits + .5);
        degrees = degUnits / (double) digits;
        minutes = 0.;
        seconds = 0.;
        break;
      case LONLAT_DEGREE | LONLAT_MINUTE:
        long minuteUnits = (long) (Math.abs(aDecimalDegrees) * 60. * digits + .5);
        // Long division, so degrees holds whole degrees here; the remainder becomes minutes.
        degrees = minuteUnits / (60L * digits);
        minutes = (minuteUnits % (60L * digits)) / (double) digits;
        seconds = 0.;
        break;
      default:
        // With precision 0, 12.5125 degrees is 45045 seconds: 12 degrees, 750 % 60 = 30 minutes,
        // and 45 seconds.
        long secondUnits = (long) (Math.abs(aDecimalDegrees) * 3600. * digits + .5);
        degrees = secondUnits / (3600L * digits);
        minutes = (secondUnits / (60L * digits)) % 60L;
        seconds = (secondUnits % (60L * digits)) / (double) digits;
        break;
      }
    }

    public int getAxis() {
      return axis;
    }

    /**
     * The format is not used for the hemisphere and only supplies the minus-sign symbol for the
     * sign field.
     */
    public String formatField(int aField, DecimalFormat aFormat) {
      switch (aField) {
      case LONLAT_DEGREE:
        return aFormat.format(getDegrees());
      case LONLAT_MINUTE:
        return aFormat.format(getMinutes());
      case LONLAT_SECOND:
        return aFormat.format(getSeconds());
      case LONLAT_SIGN:
        return formatSign(aFormat);
      case LONLAT_HEMISPHERE:
        return getHemisphere();
      default:
        throw new IllegalArgumentException("Unknown field code: " + aField);
      }
    }

    /**
     * Non-negative values write nothing, so a '+' in the pattern only ever shows a minus sign.
     */
    public String formatSign(DecimalFormat aFormat) {
      return positive ?
             "" :
             Character.toString(aFormat.getDecimalFormatSymbols().getMinusSign());
    }

    public String getHemisphere() {
      if (axis == ORDINATE_LAT) {
        return positive ? "N" : "S";
      } else {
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

  /**
   * One piece of a pattern. formatPair serves the combined pattern, formatSingle serves a
   * single-axis one, and isAmbiguousWith tells isAmbiguousSeparator whether the piece could run
   * into digits or a minus sign next to it.
   */
  private abstract static class PatternField {

    public abstract String formatPair(OrdinateValue aLon, OrdinateValue aLat);

    public abstract String formatSingle(OrdinateValue aOrdinate);

    public abstract boolean isAmbiguousWith(DecimalFormatSymbols aDecimalSymbols);
  }

  private static class LiteralField extends PatternField {

    private String text;

    public LiteralField(String aValue) {
      text = aValue;
    }

    public LiteralField(char aValue) {
      text = Character.toString(aValue);
    }

    @Override
    public String formatPair(OrdinateValue aLon, OrdinateValue aLat) {
      return text;
    }

    @Override
    public String formatSingle(OrdinateValue aOrdinate) {
      return text;
    }

    @Override
    public boolean isAmbiguousWith(DecimalFormatSymbols aDecimalSymbols) {
      // Digits or minus signs in the literal can be mistaken for part of a number.
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        if (Character.isDigit(c) || c == aDecimalSymbols.getMinusSign()) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * A numeric, sign or hemisphere field bound to one axis; format is null for hemisphere fields.
   */
  private static class OrdinateField extends PatternField {

    private int field;
    private int ordinate;
    private DecimalFormat format;

    public OrdinateField(int aOrdinate, int aField, DecimalFormat aFormat) {
      ordinate = aOrdinate;
      field = aField;
      format = aFormat;
    }

    @Override
    public String formatPair(OrdinateValue aLon, OrdinateValue aLat) {
      return (ordinate == ORDINATE_LAT) ?
             aLat.formatField(field, format) :
             aLon.formatField(field, format);
    }

    @Override
    public String formatSingle(OrdinateValue aOrdinate) {
      // A field of the other axis writes empty text.
      if (ordinate == aOrdinate.getAxis()) {
        return aOrdinate.formatField(field, format);
      } else {
        return "";
      }
    }

    @Override
    public boolean isAmbiguousWith(DecimalFormatSymbols aDecimalSymbols) {
      // Numeric fields are written as digits.
      return field == LONLAT_DEGREE || field == LONLAT_MINUTE || field == LONLAT_SECOND;
    }
  }

  /**
   * Result of parseFields: the ordinate's fields in order, its LONLAT_* content mask, and its
   * precision, which is never below 0.
   */
  private static class ParsedPattern {

    private List<PatternField> fields;
    private int content;
    private int precision;

    public ParsedPattern(List<PatternField> aFields, int aContent, int aPrecision) {
      fields = aFields;
      content = aContent;
      precision = aPrecision;
    }

    public int getContent() {
      return content;
    }

    public List<PatternField> getFields() {
      return fields;
    }

    public int getPrecision() {
      return precision;
    }
  }

}
