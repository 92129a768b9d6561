/*
 * Converts longitude-latitude values to text following a pattern such as "lat(D M2a) lon(D M2a)",
 * and reads such text back into a point. The pattern is compiled once, at construction, into
 * per-axis lists of literal and numeric fields plus a combined list; each axis also gets a content
 * bitmask of its degree, minute and second parts and a single rounding precision. Formatting
 * normalizes the value, splits it into rounded degrees, minutes and seconds in an OrdinateValue,
 * and lets each field append its piece in pattern order. Parsing does not use the field lists: a
 * tokenizer breaks the input into numbers, axis letters and separators, the tokens are cut into
 * two groups, and each group is turned back into decimal degrees, with the pattern's axis order as
 * the default. The locale's decimal symbols, with ASCII digits forced, are shared by every number
 * format and by the tokenizer.
 */
package com.luciad.internal.text;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdLonLatFormatter;
import com.luciad.util.ILcdParser;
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
 * Pattern based formatter and parser for longitude-latitude pairs. A pattern consists of two ordinate patterns,
 * one for each axis, optionally separated by a literal separator:
 * <pre>
 * pattern := ordinate separator ordinate
 * ordinate := lat( ordinatePattern ) | lon( ordinatePattern )
 * ordinatePattern := [+] ( fieldCode [fractionDigits] )+
 * fieldCode := d | D | m | M | s | S | a | ' '
 * </pre>
 * "d", "m" and "s" are degrees, minutes and seconds; the upper case variants append the unit symbol.
 * "a" is the axis (N/S/E/W), "+" is the sign and " " is a literal space.
 */
public class LonLatPatternFormat extends Format implements ILcdFormatter, ILcdLonLatFormatter, ILcdParser {

  /**
   * Unit symbols appended after a field by the upper-case codes D, M and S; the tokenizer also
   * recognises the degree sign as a unit suffix when parsing.
   */
  private static final char DEGREE_SYMBOL = '\u00B0'; // '°'
  private static final char MINUTE_SYMBOL = '\'';
  private static final char SECOND_SYMBOL = '\"';

  private static final int DEGREES_CODE = 1;
  private static final int MINUTES_CODE = 2;
  private static final int SECONDS_CODE = 3;

  /**
   * Axis identifiers, stored in each numeric field and compared against tokens and OrdinateValue;
   * -1 marks an absent fraction-digit count and, in number tokens, a number with no unit suffix.
   */
  private static final int LON_ORDINATE = 8;
  private static final int LAT_ORDINATE = 9;
  private static final int NO_PRECISION = -1;

  /**
   * One bit per pattern field kind, OR-ed into an ordinate's content mask; ORDINATE_MASK keeps
   * only the degree, minute and second bits, so sign and axis fields do not affect how the value
   * is split.
   */
  private static final int DEGREES_FLAG = 1; // 2^0
  private static final int MINUTES_FLAG = 2; // 2^1
  private static final int SECONDS_FLAG = 4; // 2^2
  private static final int SIGN_FLAG = 8; // 2^3
  private static final int AXIS_FLAG = 16; // 2^4
  private static final int ORDINATE_MASK = 7; // 0b0000111

  private static final int DEGREES_CONTENT = DEGREES_FLAG;
  private static final int DEGREES_MINUTES_CONTENT = DEGREES_FLAG | MINUTES_FLAG;
  private static final int DMS_CONTENT = DEGREES_FLAG | MINUTES_FLAG | SECONDS_FLAG;

  /**
   * The only accepted ordinate layouts: degrees; degrees and minutes; degrees, minutes and
   * seconds. Minutes alone, or degrees with seconds but no minutes, are rejected.
   */
  private static final int[] VALID_CONTENTS = new int[] { DMS_CONTENT, DEGREES_CONTENT, DEGREES_MINUTES_CONTENT };

  private String pattern;
  /**
   * Fields of the longitude part alone, with its content mask and rounding precision, used by
   * formatLon and as the longitude half of the combined list; the latitude trio below mirrors it.
   */
  private List<PatternField> lonFields;
  private int lonContent;
  private int lonPrecision;

  private List<PatternField> latFields;
  private int latContent;
  private int latPrecision;
  /**
   * All fields in output order for pair formatting: first ordinate, separator literal, second
   * ordinate.
   */
  private List<PatternField> fields;
  /**
   * Axes in the order the pattern names them; parsing uses them as the default axis of the first
   * and second token group.
   */
  private int firstAxis;
  private int secondAxis;

  private DecimalFormatSymbols symbols;

  public LonLatPatternFormat(String aPattern, Locale aLocale) {
    // A null locale falls back to the default locale's symbols.
    symbols = (aLocale != null ? new DecimalFormatSymbols(aLocale) : new DecimalFormatSymbols());
    // Always use ASCII digits, regardless of the locale.
    symbols.setZeroDigit('0');
    // setPattern throws IllegalArgumentException for an invalid pattern, so construction fails
    // rather than producing an instance with one.
    setPattern(aPattern);
  }

  public String getPattern() {
    return pattern;
  }

  private void setPattern(String aPattern) {
    // Each ordinate part captures "lat" or "lon", then a body of an optional leading '+' and one
    // or more field codes, each followed by at most one digit, so a fraction-digit count is 0 to
    // 9.
    String lonLat = "(lat|lon)\\((\\+?(?:[DdMmSsa ][0-9]?)+)\\)";
    // matches() needs the whole string, so the pattern must start with the first part and end with
    // the second, and everything between them, possibly nothing, is the separator; e.g. "lat(d),
    // lon(d)" gives separator ", ".
    Pattern regex = Pattern.compile(lonLat + "(.*)" + lonLat);
    Matcher matcher = regex.matcher(aPattern);
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Invalid pattern string: " + aPattern);
    }

    pattern = aPattern;

    int ordinate1 = matcher.group(1).equals("lat") ? LAT_ORDINATE : LON_ORDINATE;
    String pattern1 = matcher.group(2);
    String separator = matcher.group(3);
    int ordinate2 = matcher.group(4).equals("lat") ? LAT_ORDINATE : LON_ORDINATE;
    String pattern2 = matcher.group(5);

    // E.g. "lat(d) lat(d)" passes the regex but is rejected here, since each axis must appear
    // exactly once.
    if (ordinate1 == ordinate2) {
      throw new IllegalArgumentException("Invalid pattern string: " + aPattern);
    }

    // Each part is validated and converted separately; its exceptions carry the full pattern in
    // their message.
    ParsedPattern fields1 = parseOrdinatePattern(ordinate1, pattern1, aPattern);
    ParsedPattern fields2 = parseOrdinatePattern(ordinate2, pattern2, aPattern);
    ArrayList<PatternField> fields = new ArrayList<PatternField>();
    fields.addAll(fields1.getFields());
    // An empty separator adds no literal, so the two ordinates print back to back.
    if (separator != null && separator.length() > 0) {
      if (isAmbiguousSeparator(separator, fields1, fields2)) {
        throw new IllegalArgumentException(String.format("Ordinate separator '%s' introduces parsing ambiguity in pattern '%s'", separator, aPattern));
      } else {
        fields.add(new LiteralField(separator));
      }
    }
    fields.addAll(fields2.getFields());
    ParsedPattern lonFields;
    ParsedPattern latFields;
    // The pattern may list latitude first; this maps the parts back to fixed longitude and
    // latitude slots.
    if (ordinate1 == LON_ORDINATE) {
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
  }

  private boolean isAmbiguousSeparator(String aSeparator, ParsedPattern aFields1, ParsedPattern aFields2) {
    // Don't allow digits as separators
    for (int i = 0; i < aSeparator.length(); i++) {
      char c = aSeparator.charAt(i);
      if (Character.isDigit(c)) {
        return true;
      }
    }

    // The decimal separator or a trailing minus sign is ambiguous when numeric fields surround it
    boolean ambiguousSeparator = false;
    if (aSeparator.length() == 1 && symbols.getDecimalSeparator() == aSeparator.charAt(0)) {
      ambiguousSeparator = true;
    }
    // The caller only passes non-empty separators, so the last character exists.
    if (aSeparator.charAt(aSeparator.length() - 1) == symbols.getMinusSign()) {
      ambiguousSeparator = true;
    }

    List<PatternField> fields1 = aFields1.getFields();
    List<PatternField> fields2 = aFields2.getFields();
    // Only the two fields touching the separator count; a sign or axis field there makes the
    // separator acceptable, since NumericField reports false for those.
    return !fields1.isEmpty()
           && !fields2.isEmpty()
           && ambiguousSeparator
           && fields1.get(fields1.size() - 1).containsDigitOrSign(symbols)
           && fields2.get(0).containsDigitOrSign(symbols);
  }

  /**
   * Walks the part character by character, building fields and a content mask while enforcing
   * order rules: sign only first, each code once, degrees before minutes and seconds, minutes
   * before seconds, and at most one of them carrying a fraction-digit count. Returns the fields,
   * the mask including sign and axis bits, and the precision.
   */
  private ParsedPattern parseOrdinatePattern(int aOrdinate, String aPattern, String aFullPattern) {
    ArrayList<PatternField> fields = new ArrayList<PatternField>();
    int content = 0;
    int precision = NO_PRECISION;

    char[] chars = aPattern.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];

      // check if we have a precision modifier
      int fractionDigits;
      // Digits after a code are its fraction-digit count, e.g. "m2" gives 2; i is moved onto the
      // last digit so the loop's increment resumes after them and the digits are not read as
      // codes.
      if (i + 1 < chars.length && Character.isDigit(chars[i + 1])) {
        int start = i + 1;
        int end = i + 2;
        for (; end < chars.length && Character.isDigit(chars[end]); end++) ;
        fractionDigits = Integer.parseInt(new String(chars, start, end - start));
        i = end - 1;
      } else {
        fractionDigits = -1;
      }

      if (c == '+') {
        // A sign field
        if (i != 0) {
          throw new IllegalArgumentException("Invalid pattern: sign may only occur as first character [" + aFullPattern + "]");
        }

        if ((content & SIGN_FLAG) != 0) {
          throw new IllegalArgumentException("Invalid pattern: sign may only occur once [" + aFullPattern + "]");
        }

        if (fractionDigits >= 0) {
          throw new IllegalArgumentException("Invalid pattern: sign must not have fraction digits modifier [" + aFullPattern + "]");
        }

        content |= SIGN_FLAG;
        // The sign field's number format is not used for digits; formatSign only takes the minus
        // sign from its symbols.
        fields.add(new NumericField(aOrdinate, SIGN_FLAG, createNumberFormat(0, 0)));
      } else if (c == 'a') {
        // An axis field (N/S/E/W)
        if (fractionDigits >= 0) {
          throw new IllegalArgumentException("Invalid pattern: axis must not have fraction digits modifier [" + aFullPattern + "]");
        }

        if ((content & AXIS_FLAG) != 0) {
          throw new IllegalArgumentException("Invalid pattern: sign may only occur once [" + aFullPattern + "]");
        }

        content |= AXIS_FLAG;
        // Axis fields get no number format; formatDirection does not need one.
        fields.add(new NumericField(aOrdinate, AXIS_FLAG, null));
      } else if (c == 'd' || c == 'D') {
        if ((content & DEGREES_FLAG) != 0) {
          throw new IllegalArgumentException("Invalid pattern: degrees may only occur once [" + aFullPattern + "]");
        }
        if ((content & (MINUTES_FLAG | SECONDS_FLAG)) != 0) {
          throw new IllegalArgumentException("Invalid pattern: degrees cannot occur after minutes or seconds [" + aFullPattern + "]");
        }

        // The first d, m or s with a digit count fixes the precision for the whole ordinate, e.g.
        // "dm2" rounds to hundredths of a minute, while "d1m2" is rejected.
        if (fractionDigits >= 0) {
          if (precision >= 0) {
            throw new IllegalArgumentException("Invalid pattern: precision must be specified after ordinate fields [" + aFullPattern + "]");
          } else {
            precision = fractionDigits;
          }
        }

        content |= DEGREES_FLAG;
        // Degrees are zero-padded to 2 integer digits for latitude and 3 for longitude, e.g.
        // longitude 4.5 with "d1" prints "004.5". A code without a digit count passes -1, which
        // DecimalFormat treats as 0 fraction digits.
        fields.add(new NumericField(aOrdinate, DEGREES_FLAG, createNumberFormat(aOrdinate == LAT_ORDINATE ? 2 : 3, fractionDigits)));
        if (c == 'D') {
          fields.add(new LiteralField(DEGREE_SYMBOL));
        }
      } else if (c == 'm' || c == 'M') {
        if ((content & MINUTES_FLAG) != 0) {
          throw new IllegalArgumentException("Invalid pattern: minutes may only occur once [" + aFullPattern + "]");
        }
        if ((content & (SECONDS_FLAG)) != 0) {
          throw new IllegalArgumentException("Invalid pattern: minutes cannot occur after seconds [" + aFullPattern + "]");
        }

        if (fractionDigits >= 0) {
          if (precision >= 0) {
            throw new IllegalArgumentException("Invalid pattern: precision must be specified after ordinate fields [" + aFullPattern + "]");
          } else {
            precision = fractionDigits;
          }
        }

        content |= MINUTES_FLAG;
        // Minutes and seconds print at least two integer digits, e.g. 5 becomes "05".
        fields.add(new NumericField(aOrdinate, MINUTES_FLAG, createNumberFormat(2, fractionDigits)));
        if (c == 'M') {
          fields.add(new LiteralField(MINUTE_SYMBOL));
        }
      } else if (c == 's' || c == 'S') {
        if ((content & SECONDS_FLAG) != 0) {
          throw new IllegalArgumentException("Invalid pattern: seconds may only occur once [" + aFullPattern + "]");
        }

        if (fractionDigits >= 0) {
          if (precision >= 0) {
            throw new IllegalArgumentException("Invalid pattern: precision must be specified after ordinate fields [" + aFullPattern + "]");
          } else {
            precision = fractionDigits;
          }
        }

        content |= SECONDS_FLAG;
        fields.add(new NumericField(aOrdinate, SECONDS_FLAG, createNumberFormat(2, fractionDigits)));
        if (c == 'S') {
          fields.add(new LiteralField(SECOND_SYMBOL));
        }
      } else if (c == ' ') {
        // A run of spaces becomes one literal holding all of them.
        String space = " ";
        while (i < (chars.length - 1) && chars[i + 1] == ' ') {
          i++;
          space += " ";
        }
        fields.add(new LiteralField(space));
      } else {
        throw new IllegalArgumentException("Invalid pattern: invalid character " + c + " [" + aFullPattern + "]");
      }
    }

    // Sign and axis bits are stripped so only the degree/minute/second combination is validated.
    int ordinateContent = (content & ORDINATE_MASK);
    boolean valid = false;
    for (int i = 0; i < VALID_CONTENTS.length; i++) {
      if (ordinateContent == VALID_CONTENTS[i]) {
        valid = true;
        break;
      }
    }

    if (!valid) {
      throw new IllegalArgumentException("Invalid pattern: invalid ordinate specification [" + aFullPattern + "]");
    }

    // Math.max maps the unset -1 to 0, so values round to whole units of the smallest field.
    return new ParsedPattern(fields, content, Math.max(0, precision));
  }

  /**
   * Grouping is off so values print without thousands separators; equal minimum and maximum
   * fraction digits give a fixed number of decimals, padded with zeros.
   */
  private DecimalFormat createNumberFormat(int aIntDigits, int aDecimalDigits) {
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
    // Accepts a point directly or a shape's focus point; X is taken as longitude and Y as
    // latitude. The field position is left untouched.
    ILcdPoint point = null;
    if (aObject instanceof ILcdPoint) {
      point = (ILcdPoint) aObject;
    } else if (aObject instanceof ILcdShape) {
      point = ((ILcdShape) aObject).getFocusPoint();
    }

    if (point == null) {
      throw new IllegalArgumentException("Cannot format " + aObject);
    }

    return aStringBuffer.append(format(point.getX(), point.getY()));
  }

  @Override
  public String format(double aLon, double aLat) {
    // Both values are normalized before being split into degrees, minutes and seconds.
    double lon = TLcdLonLatCoord.normalizeLon(aLon);
    double lat = TLcdLonLatCoord.normalizeLat(aLat);
    OrdinateValue lonOrdinate = new OrdinateValue(lon, LON_ORDINATE, lonContent, lonPrecision);
    OrdinateValue latOrdinate = new OrdinateValue(lat, LAT_ORDINATE, latContent, latPrecision);
    StringBuilder b = new StringBuilder();
    // Each numeric field picks the longitude or latitude value by its own axis; literals print
    // unchanged.
    for (PatternField field : fields) {
      b.append(field.formatPair(lonOrdinate, latOrdinate));
    }

    return b.toString();
  }

  @Override
  public String formatLat(double aLat) {
    double lat = TLcdLonLatCoord.normalizeLat(aLat);
    OrdinateValue latOrdinate = new OrdinateValue(lat, LAT_ORDINATE, latContent, latPrecision);
    StringBuilder b = new StringBuilder();
    // This list holds only latitude fields and literals, so every numeric field matches the axis.
    for (PatternField field : latFields) {
      b.append(field.formatOne(latOrdinate));
    }
    return b.toString();
  }

  @Override
  public String formatLon(double aLon) {
    return formatLonValue(aLon, true);
  }

  /**
   * Shared by formatLon and formatLonRaw; they differ only in whether the value is normalized
   * first.
   */
  private String formatLonValue(double aLonInDegrees, boolean aNormalizeLon) {
    double lon = aNormalizeLon ? TLcdLonLatCoord.normalizeLon(aLonInDegrees) : aLonInDegrees;
    OrdinateValue lonOrdinate = new OrdinateValue(lon, LON_ORDINATE, lonContent, lonPrecision);
    StringBuilder b = new StringBuilder();
    for (PatternField field : lonFields) {
      b.append(field.formatOne(lonOrdinate));
    }
    return b.toString();
  }

  /**
   * Formats an angle with the longitude pattern <b>without</b> normalizing it using
   * {@link TLcdLonLatCoord#normalizeLon(double)}.
   *
   * @param aAngleInDegrees the raw unnormalized angle value in degrees
   * @return the formatted angle
   */
  public String formatLonRaw(double aAngleInDegrees) {
    return formatLonValue(aAngleInDegrees, false);
  }

  @Override
  public ILcd2DEditablePoint parse(String aString) throws IllegalArgumentException {
    // Turns the checked ParseException of the java.text path into the IllegalArgumentException
    // this interface uses.
    try {
      return parseObject(aString);
    } catch (ParseException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public ILcd2DEditablePoint parseObject(String aSource) throws ParseException {
    // Format.parseObject(String) calls the ParsePosition overload and throws ParseException when
    // the index was not advanced; the failures below return null and leave the index unchanged, so
    // they surface this way.
    return (ILcd2DEditablePoint) super.parseObject(aSource);
  }

  @Override
  public ILcd2DEditablePoint parseObject(String aString, ParsePosition aParsePosition) {
    // Parses the digit strings rebuilt from tokens, which use the symbols' decimal separator, so
    // both sides agree on it.
    DecimalFormat doubleParser = new DecimalFormat("", symbols);
    // The tokenizer reads everything from the parse position to the end of the string, so any
    // trailing text is also turned into tokens.
    Tokenizer it = new Tokenizer(aString, aParsePosition, symbols);

    // Read tokens
    List<Token> tokens = new ArrayList<Token>();

    Token t;
    // Tokens are collected up front because the split point depends on how many numbers there are
    // overall.
    while ((t = it.nextToken()) != null) {
      tokens.add(t);
    }

    // The result is the index of the first token of the second ordinate; e.g. "51 30 N 4 20 E"
    // splits just after the "N".
    int splitIndex = findSplitIndex(tokens);
    if (splitIndex == -1) {
      // No split position found: the input string is invalid.
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    // A split token at the split point stays at the head of the second group; parseOrdinate skips
    // split tokens.
    List<Token> ordinate1Tokens = tokens.subList(0, splitIndex);
    List<Token> ordinate2Tokens = tokens.subList(splitIndex, tokens.size());

    // Parse first ordinate
    ParsedOrdinate ordinate1;
    try {
      // Tokens without an axis letter take the axis the pattern lists first or second.
      ordinate1 = parseOrdinate(ordinate1Tokens, firstAxis, aParsePosition, doubleParser);
      if (ordinate1 == null) {
        return null;
      }
    } catch (ParseException e) {
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    // Parse second ordinate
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

    // Verify if both ordinates are on different axes
    if (ordinate1.getAxis() == ordinate2.getAxis()) {
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    // Generate output
    ILcd2DEditablePoint point = new TLcdLonLatPoint();
    // move2D takes longitude then latitude, so the values are ordered by axis whatever order the
    // input used.
    if (ordinate1.getAxis() == LON_ORDINATE) {
      point.move2D(ordinate1.getValue(), ordinate2.getValue());
    } else {
      point.move2D(ordinate2.getValue(), ordinate1.getValue());
    }

    // Update position
    aParsePosition.setIndex(it.getPosition());

    return point;
  }

  /**
   * Splits the trimmed remainder of the input into axis-letter, number and split tokens; token
   * offsets are relative to that trimmed text.
   */
  private static class Tokenizer {
    private String text;
    private int startOffset;
    private int fLength;
    private int fIndex;
    private StringBuilder integerBuffer;
    private StringBuilder fractionBuffer;
    private char decimalSeparator;
    private char minusSign;

    public Tokenizer(String aString, ParsePosition aParsePosition, DecimalFormatSymbols aDecimalFormatSymbols) {
      this.text = aString.substring(aParsePosition.getIndex()).trim();
      // startOffset maps positions in the trimmed text back to the full string for getPosition.
      this.startOffset = aString.indexOf(text, aParsePosition.getIndex());
      this.fLength = text.length();
      this.fIndex = 0;
      this.integerBuffer = new StringBuilder();
      this.fractionBuffer = new StringBuilder();
      this.decimalSeparator = aDecimalFormatSymbols.getDecimalSeparator();
      this.minusSign = aDecimalFormatSymbols.getMinusSign();
    }

    public int getPosition() {
      return startOffset + fIndex;
    }

    public Token nextToken() {
      skipWhitespace();
      if (fIndex >= fLength) {
        return null;
      }

      int offset = fIndex;

      char c = peekChar();
      // E and e are tested as east/west before north/south, so 'S' or 's' means south; N and E
      // give sign +1, S and W give -1.
      if (isEastOrWest(c)) {
        nextChar();
        return new AxisToken(offset, LON_ORDINATE, isNorthOrEast(c) ? 1.0 : -1.0);
      } else if (isNorthOrSouth(c)) {
        nextChar();
        return new AxisToken(offset, LAT_ORDINATE, isNorthOrEast(c) ? 1.0 : -1.0);
      } else if (isDigitOrMinus(c)) {
        integerBuffer.setLength(0);
        fractionBuffer.setLength(0);

        readDigits(integerBuffer);

        c = peekChar();
        // Fraction digits are read only after the locale's decimal separator; under a locale whose
        // separator is ',', a '.' ends the number and becomes a split token.
        if (c == decimalSeparator) {
          nextChar();
          readDigits(fractionBuffer);
        }

        c = peekChar();

        int field;
        // A unit suffix must follow the digits directly, with no space, to tag the number as
        // degrees, minutes or seconds; otherwise the field stays NO_PRECISION and parseOrdinate
        // assigns the digits by position. Several quote variants count as minute or second marks.
        if (isUnitSign(c)) {
          nextChar();
          if (isDegreeSign(c)) {
            field = DEGREES_FLAG;
          } else if (isSingleQuote(c)) {
            field = MINUTES_FLAG;
          } else {
            field = SECONDS_FLAG;
          }
        } else {
          field = NO_PRECISION;
        }

        return new NumberToken(offset, integerBuffer.toString(), fractionBuffer.toString(), field, minusSign);
      } else {
        // Any other character, including a unit sign not preceded by a number, starts a split
        // token that also swallows following characters up to the next axis letter, digit, minus
        // or unit sign, so ", " is a single split token.
        integerBuffer.setLength(0);
        integerBuffer.append(nextChar());

        // Additional invalid characters until separation token
        while (fIndex < fLength && !isValidCharacter(peekChar())) {
          integerBuffer.append(nextChar());
        }

        return new SplitToken(offset);
      }
    }

    private boolean isValidCharacter(char aC) {
      return isUnitSign(aC) || isNorthOrSouth(aC) || isEastOrWest(aC) || isDigitOrMinus(aC);
    }

    private boolean isUnitSign(char aC) {
      return isDegreeSign(aC) || isSingleQuote(aC) || isDoubleQuote(aC);
    }

    private boolean isDoubleQuote(char aC) {
      return aC == '"' || aC == '\u201C' /* leftDoubleQuote */ || aC == '\u201D' /* rightDoubleQuote */;
    }

    private boolean isSingleQuote(char aC) {
      return aC == '\'' || aC == '`' || aC == '\u00B4' || aC == '\u2018' /* leftSingleQuote */ || aC == '\u2019' /* rightSingleQuote */;
    }

    private boolean isDegreeSign(char aC) {
      return aC == DEGREE_SYMBOL;
    }

    private boolean isNorthOrEast(char aC) {
      return aC == 'n' || aC == 'N' || aC == 'e' || aC == 'E';
    }

    private boolean isEastOrWest(char aC) {
      return aC == 'w' || aC == 'W' || aC == 'e' || aC == 'E';
    }

    private boolean isNorthOrSouth(char aC) {
      return aC == 'n' || aC == 'N' || aC == 's' || aC == 'S';
    }

    private void skipWhitespace() {
      while (fIndex < fLength && Character.isWhitespace(text.charAt(fIndex))) {
        fIndex++;
      }
    }

    private void readDigits(StringBuilder aStringBuilder) {
      while (fIndex < fLength) {
        char c = text.charAt(fIndex);
        if (isDigitOrMinus(c)) {
          aStringBuilder.append(c);
          fIndex++;
        } else {
          break;
        }
      }
    }

    private boolean isDigitOrMinus(char aC) {
      return (aC == minusSign) || Character.isDigit(aC);
    }

    /**
     * '\0' marks the end of the text; nextChar does not move past the end.
     */
    private char peekChar() {
      return fIndex < fLength ? text.charAt(fIndex) : '\0';
    }

    private char nextChar() {
      char c = peekChar();
      if (c != '\0') {
        fIndex++;
      }
      return c;
    }
  }

  /**
   * Base of the three token kinds: type 1 is a number, 2 an axis letter and 3 a split, the codes
   * tested in findSplitIndex and parseOrdinate. The offset is the token's start in the tokenizer's
   * trimmed text.
   */
  private static class Token {
    private int fType;
    private int fOffset;

    public Token(int aType, int aOffset) {
      this.fType = aType;
      this.fOffset = aOffset;
    }

    public int getType() {
      return fType;
    }

    public int getOffset() {
      return fOffset;
    }
  }

  private static class NumberToken extends Token {
    private int field;
    private String integerDigits;
    private String fractionDigits;
    private double sign;

    public NumberToken(int aOffset, String aBeforeDecimal, String aAfterDecimal, int aField, char aMinusSign) {
      super(1, aOffset);
      // Empty digit parts default to "0", e.g. "5°" has fraction "0". A leading minus sign is
      // removed from the digits and kept as sign -1, so "-12" becomes digits "12" with sign -1.
      this.integerDigits = aBeforeDecimal.length() > 0 ? aBeforeDecimal : "0";
      this.fractionDigits = aAfterDecimal.length() > 0 ? aAfterDecimal : "0";
      this.field = aField;
      if (integerDigits.charAt(0) == aMinusSign) {
        this.sign = -1.0;
        this.integerDigits = integerDigits.substring(1);
      } else {
        this.sign = 1.0;
      }
    }

    public String getIntegerDigits() {
      return integerDigits;
    }

    public String getFractionDigits() {
      return fractionDigits;
    }

    public double getSign() {
      return sign;
    }

    public int getField() {
      return field;
    }
  }

  private static class SplitToken extends Token {
    public SplitToken(int aOffset) {
      super(3, aOffset);
    }
  }

  private static class AxisToken extends Token {
    private int axisType;
    private double sign;

    /**
     * An axis letter token: the axis it names and the sign it implies.
     */
    public AxisToken(int aOffset, int aType, double aSign) {
      super(2, aOffset);
      this.axisType = aType;
      this.sign = aSign;
    }

    public int getAxisType() {
      return axisType;
    }

    public double getSign() {
      return sign;
    }
  }

  /**
   * Signed decimal degrees and the axis they belong to, after any axis letter has been applied.
   */
  private static class ParsedOrdinate {
    private double value;
    private int axis;

    public ParsedOrdinate(double aDecimalDegrees, int aAxis) {
      this.value = aDecimalDegrees;
      this.axis = aAxis;
    }

    public double getValue() {
      return value;
    }

    public int getAxis() {
      return axis;
    }
  }

  /**
   * Holds the magnitude of one ordinate split into degrees, minutes and seconds per the content
   * mask and rounded at the pattern precision, plus its axis and whether it is non-negative.
   */
  private static class OrdinateValue {
    private double degrees;
    private double minutes;
    private double seconds;
    private int axis;
    private boolean positive;

    public OrdinateValue(double aDecimalDegrees, int aAxis, int aContentMask, int aPrecision) {
      this.axis = aAxis;
      // Zero counts as positive, so it prints with N or E and no minus.
      this.positive = aDecimalDegrees >= 0.0;

      // Precision
      long digits = 1;
      // digits becomes 10 to the power of the precision, e.g. 100 for precision 2.
      for (int i = 0; i < aPrecision; i++) {
        digits *= 10;
      }

      // The value is rounded once, as a whole count of the smallest printed unit, then split by
      // integer division, so a carry cannot leave "60" minutes; e.g. 0.99999 with degrees and
      // minutes at precision 0 rounds to 60 minutes, giving 1 degree and 0 minutes.
      switch (aContentMask & ORDINATE_MASK) {
      case DEGREES_CONTENT: {
        long d = (long) (Math.abs(aDecimalDegrees) * digits + 0.5);
        degrees = ((double) d)/digits;
        minutes = 0.0;
        seconds = 0.0;
        break;
      }
      case DEGREES_MINUTES_CONTENT: {
        long dm = (long) (Math.abs(aDecimalDegrees) * 60 * digits + 0.5);
        degrees = dm / (60*digits);
        minutes = ((double) (dm % (60*digits)))/digits;
        seconds = 0.0;
        break;
      }
      // Degrees-minutes-seconds layout; e.g. 51.5034722 at precision 1 gives 1854125 tenths of a
      // second, hence 51 degrees, 30 minutes and 12.5 seconds.
      default: {
        long dms = (long) (Math.abs(aDecimalDegrees) * 3600 * digits + 0.5);
        degrees = dms / (3600*digits);
        minutes = dms / (60*digits) % 60;
        seconds = ((double) (dms % (60*digits)))/digits;
        break;
      }
      }
    }

    public int getAxis() {
      return axis;
    }

    /**
     * Picks the component for the field code; an unknown code throws.
     */
    public String formatField(int aField, DecimalFormat aFormat) {
      switch (aField) {
      case DEGREES_FLAG:
        return aFormat.format(getDegrees());
      case MINUTES_FLAG:
        return aFormat.format(getMinutes());
      case SECONDS_FLAG:
        return aFormat.format(getSeconds());
      case AXIS_FLAG:
        return formatDirection();
      case SIGN_FLAG:
        return formatSign(aFormat);
      default:
        throw new IllegalArgumentException("Unknown field code: " + aField);
      }
    }

    /**
     * Prints the locale's minus sign for negatives and nothing otherwise, so a '+' field does not
     * emit a plus.
     */
    public String formatSign(DecimalFormat aFormat) {
      return positive ? "" : Character.toString(aFormat.getDecimalFormatSymbols().getMinusSign());
    }

    public String formatDirection() {
      if (axis == LAT_ORDINATE) {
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
   * formatPair serves the combined pair output and formatOne single-ordinate output;
   * containsDigitOrSign feeds the separator ambiguity check.
   */
  private static abstract class PatternField {
    public abstract boolean containsDigitOrSign(DecimalFormatSymbols aDecimalSymbols);

    public abstract String formatPair(OrdinateValue aLon, OrdinateValue aLat);

    public abstract String formatOne(OrdinateValue aOrdinate);
  }

  private static class LiteralField extends PatternField {
    private String text;

    public LiteralField(String aValue) {
      this.text = aValue;
    }

    public LiteralField(char aValue) {
      this.text = Character.toString(aValue);
    }

    @Override
    public String formatPair(OrdinateValue aLon, OrdinateValue aLat) {
      return text;
    }

    @Override
    public String formatOne(OrdinateValue aOrdinate) {
      return text;
    }

    @Override
    public boolean containsDigitOrSign(DecimalFormatSymbols aDecimalSymbols) {
      // A literal counts when any of its characters is a digit or the minus sign.
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        if (Character.isDigit(c) || c == aDecimalSymbols.getMinusSign()) {
          return true;
        }
      }
      return false;
    }
  }

  private static class NumericField extends PatternField {
    private int field;
    private int ordinate;
    private DecimalFormat format;

    public NumericField(int aOrdinate, int aField, DecimalFormat aFormat) {
      this.ordinate = aOrdinate;
      this.field = aField;
      this.format = aFormat;
    }

    @Override
    public String formatPair(OrdinateValue aLon, OrdinateValue aLat) {
      return (ordinate == LAT_ORDINATE ? aLat.formatField(field, format) : aLon.formatField(field, format));
    }

    @Override
    public String formatOne(OrdinateValue aOrdinate) {
      // Fields of the other axis print nothing.
      return ordinate == aOrdinate.getAxis() ? aOrdinate.formatField(field, format) : "";
    }

    @Override
    public boolean containsDigitOrSign(DecimalFormatSymbols aDecimalSymbols) {
      // Only degree, minute and second fields count; sign and axis fields report false.
      return (field == DEGREES_FLAG || field == MINUTES_FLAG || field == SECONDS_FLAG);
    }
  }

  private static class ParsedPattern {
    private List<PatternField> fields;
    private int content;
    private int precision;

    public ParsedPattern(List<PatternField> aFields, int aContent, int aPrecision) {
      this.fields = aFields;
      this.content = aContent;
      this.precision = aPrecision;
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

  /**
   * Returns the index where the second ordinate's tokens start, or -1. The first split token wins;
   * otherwise the numbers are halved, the first group taking the extra one when the count is odd,
   * and an axis letter next to the halfway point stays with the ordinate it belongs to.
   */
  private int findSplitIndex(List<Token> aTokens) {
    int splitIndex = -1;
    int numberTokenCount = 0;

    // First pass: collect some info and check for split tokens.
    for (int i = 0; i < aTokens.size(); i++) {
      Token token = aTokens.get(i);
      if (token.getType() == 3 && splitIndex == -1) { // SPLIT
        splitIndex = i;
      } else if (token.getType() == 1) { // NUMBER
        numberTokenCount++;
      }
    }

    if (splitIndex == -1) {
      // Second pass: split the number tokens in two groups.
      // Take care not to split in the middle of an ordinate.
      int splitNumberTokenIndex = numberTokenCount / 2;
      if ((numberTokenCount & 1) != 0) {
        splitNumberTokenIndex++;
      }

      int numberTokenIndex = 0;
      boolean haveAxis = false;

      for (int i = 0; i < aTokens.size(); i++) {
        Token token = aTokens.get(i);

        if (token.getType() == 2) { // AXIS
          // An axis letter reached right after the first group's numbers closes that group, so
          // trailing letters as in "51 30 N 4 20 E" stay with their numbers.
          if (numberTokenIndex == splitNumberTokenIndex) {
            splitIndex = i + 1;
            break;
          }
          haveAxis = true;
        }

        if (token.getType() == 1) { // NUMBER
          numberTokenIndex++;

          // Once a letter has been seen, letters lead their numbers, so the group ends right after
          // its last number, as in "N 51 30 E 4 20".
          if (haveAxis) {
            if (numberTokenIndex == splitNumberTokenIndex) {
              splitIndex = i + 1;
              break;
            }
          } else if (numberTokenIndex > splitNumberTokenIndex) {
            splitIndex = i;
            break;
          }
        }
      }
    }

    return splitIndex;
  }

  /**
   * Converts one token group to signed decimal degrees. Axis letters are read first so their sign
   * applies wherever they stand; then each number fills the slot named by its unit or, when
   * untagged, has its digits split by position. Returns null with the error index set on a
   * repeated letter or unit, a number that fits no slot, or no usable number; ParseException from
   * the number parser propagates.
   */
  private ParsedOrdinate parseOrdinate(List<Token> aTokens, int aDefaultAxis, ParsePosition aParsePosition, DecimalFormat aDoubleParser) throws ParseException {
    if (aTokens.isEmpty()) {
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    int axisType = aDefaultAxis;
    double sign = 1.0;
    boolean axisSet = false;

    // Parse axis and sign
    for (Token token : aTokens) {
      int tokenType = token.getType();
      if (tokenType == 2) { // AXIS
        if (axisSet) {
          aParsePosition.setErrorIndex(token.getOffset());
          return null;
        }

        AxisToken axisToken = (AxisToken) token;
        sign = axisToken.getSign();
        axisType = axisToken.getAxisType();

        axisSet = true;
      }
    }

    // Parse numeric values
    double[] values = new double[3];
    int valuesSet = 0;

    for (Token token : aTokens) {
      int tokenType = token.getType();
      if (tokenType == 1) { // NUMBER
        NumberToken numberToken = (NumberToken) token;
        int field = numberToken.getField();

        // The result's sign is the product of the axis letter's sign and every number's sign.
        sign *= numberToken.getSign();

        switch (field) {
        case DEGREES_FLAG:
        case MINUTES_FLAG:
        case SECONDS_FLAG: {
          if ((valuesSet & field) != 0) {
            aParsePosition.setErrorIndex(token.getOffset());
            return null;
          }

          // Unit-tagged value rebuilt as integer digits, decimal separator and fraction digits,
          // e.g. "30'" gives 30.0 minutes.
          values[fieldToIndex(field)] = parseDouble(aDoubleParser, numberToken.getIntegerDigits() + symbols.getDecimalSeparator() + numberToken.getFractionDigits());
          valuesSet |= field;
          break;
        }
        // Untagged digits are assigned from the left: degrees take the first 2 (latitude) or 3
        // (longitude) digits only when more digits follow, minutes and seconds take 2 each under
        // the same rule, and the rest plus the fraction fills the next open slot. With '.' as
        // decimal separator, latitude "513012.5" gives 51°, 30' and 12.5", while "50" alone is 50
        // degrees.
        default: {
          String beforeDecimal = numberToken.getIntegerDigits();
          String afterDecimal = numberToken.getFractionDigits();

          int offset = 0;
          int length = beforeDecimal.length();

          int degreesLength = axisType == LON_ORDINATE ? 3 : 2;

          // Assign degrees
          if (valuesSet == 0) {
            if (length - offset > degreesLength) {
              int end = Math.min(length, offset + degreesLength);
              values[0] = parseDouble(aDoubleParser, beforeDecimal.substring(offset, end));
              valuesSet |= DEGREES_FLAG;
              offset = end;
            }
          }

          // Assign minutes
          if (valuesSet == 1) {
            if (length - offset > 2) {
              int end = Math.min(length, offset + 2);
              values[1] = parseDouble(aDoubleParser, beforeDecimal.substring(offset, end));
              valuesSet |= MINUTES_FLAG;
              offset = end;
            }
          }

          // Assign seconds
          if (valuesSet == 3) {
            if (length - offset > 2) {
              int end = Math.min(length, offset + 2);
              values[2] = parseDouble(aDoubleParser, beforeDecimal.substring(offset, end));
              valuesSet |= SECONDS_FLAG;
              offset = end;
            }
          }

          // Assign remaining digits
          if (length - offset > 0) {
            int decimalField;

            // Only a gap-free prefix of slots (none, degrees, or degrees and minutes) can take the
            // rest; after a seconds-tagged value, or after minutes alone, the number is rejected.
            if (valuesSet == 0) {
              decimalField = DEGREES_FLAG;
            } else if (valuesSet == 1) {
              decimalField = MINUTES_FLAG;
            } else if (valuesSet == 3) {
              decimalField = SECONDS_FLAG;
            } else {
              aParsePosition.setErrorIndex(token.getOffset());
              return null;
            }

            values[fieldToIndex(decimalField)] = parseDouble(aDoubleParser, beforeDecimal.substring(offset, length) + symbols.getDecimalSeparator() + afterDecimal);
            valuesSet |= decimalField;
          }
        }
        }
      }
    }

    if (valuesSet == 0) {
      aParsePosition.setErrorIndex(aTokens.get(0).getOffset());
      return null;
    }

    // Components are summed in seconds, then scaled to degrees; e.g. 51, 30 and 12.5 give 185412.5
    // seconds, about 51.50347 degrees.
    double decSeconds = sign * (values[0] * 3600 + values[1] * 60 + values[2]);
    double decDegrees = decSeconds / 3600;

    return new ParsedOrdinate(decDegrees, axisType);
  }

  /**
   * Maps a degree, minute or second flag to its slot in the values array.
   */
  private int fieldToIndex(int aField) {
    switch (aField) {
    case DEGREES_FLAG:
      return 0;
    case MINUTES_FLAG:
      return 1;
    case SECONDS_FLAG:
      return 2;
    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * DecimalFormat.parse(String) throws ParseException when the start of the text is not a number;
   * parseObject turns that into a null result with the error index set.
   */
  private double parseDouble(DecimalFormat aDoubleParser, String aSource) throws ParseException {
    return aDoubleParser.parse(aSource).doubleValue();
  }
}
