/*
 * Formats and parses lon-lat pairs in degrees, minutes and seconds, driven by a two-section
 * pattern such as "lat(DM2) lon(DM2)". The constructor compiles each axis section into FormatParts
 * plus flags and a precision. It joins both sections, with the text between them as a literal
 * separator, into one part list in pattern order. Formatting turns each ordinate into a DmsValue
 * rounded to its section's precision and lets the parts render it. Parsing tokenizes the input
 * with MeasureTokenizer, splits the tokens into two groups and decodes each group to decimal
 * degrees, using the pattern order as the default axis order.
 */
package com.luciad.internal.format2;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.internal.samples.common.parsing.ParseUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.CoordinateFormatter;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ObjectParser;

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
 * Format for lon-lat points in degrees, minutes and seconds.
 *
 */
public class LatLonFormat extends Format implements ILcdFormatter, CoordinateFormatter, ObjectParser {

  /**
   * Literal marks appended after a field when its pattern letter is uppercase (D, M or S).
   */
  private static final char DEGREE_SIGN = '\u00B0'; // degree sign
  private static final char MINUTE_SIGN = '\'';     // minute (single quote mark)
  private static final char SECOND_SIGN = '"';      // second (double quote mark)

  /**
   * Mode bits of a section's flags; their values equal the field codes below, so flags can be
   * tested with either set.
   */
  private static final int DEGREES_BIT = 1;
  private static final int MINUTES_BIT = 2;
  private static final int DEGREE_TYPE = 3;
  private static final int SECONDS_BIT = 4;

  /**
   * Axis identifiers; DmsValue tests the value 9 directly for latitude.
   */
  private static final int LON_ORDINATE = 8;
  private static final int LAT_ORDINATE = 9;
  private static final int NO_AXIS = -1;

  /**
   * One bit per field kind, used as section flags, as the FieldPart kind and as the NumberToken
   * field code.
   */
  private static final int DEGREE_FIELD_CODE = 0x01;
  private static final int MINUTE_FIELD_CODE = 0x02;
  private static final int SECOND_FIELD_CODE = 0x04;
  private static final int SIGN_FIELD_CODE = 0x08;
  private static final int AXIS_FIELD_CODE = 0x10;

  private static final int DMS_MASK = DEGREE_FIELD_CODE | MINUTE_FIELD_CODE | SECOND_FIELD_CODE;
  private static final int DEGREE_ONLY_MASK = DEGREE_FIELD_CODE;
  private static final int DEGREE_MINUTE_MASK = DEGREE_FIELD_CODE | MINUTE_FIELD_CODE;
  private static final int FULL_MASK = DEGREE_FIELD_CODE | MINUTE_FIELD_CODE | SECOND_FIELD_CODE;

  /**
   * The only accepted degree/minute/second combinations of a section are D, DM and DMS; for
   * example a section with only minutes, or with degrees and seconds, is rejected.
   */
  private static final int[] VALID_ORDINATE_MASKS =
      {
          FULL_MASK,
          DEGREE_ONLY_MASK,
          DEGREE_MINUTE_MASK,
      };

  private String pattern;
  /**
   * Parts, flags and precision of the longitude section, whatever its position in the pattern;
   * used for formatting longitudes.
   */
  private List<FormatPart> primaryParts;
  private int primaryFlags;
  private int primaryPrecision;
  /**
   * Same three values for the latitude section.
   */
  private List<FormatPart> secondaryParts;
  private int secondaryFlags;
  private int secondaryPrecision;
  /**
   * All parts in pattern order, including the separator literal; used by formatXY.
   */
  private List<FormatPart> parts;
  /**
   * Axes of the first and second pattern sections; during parsing they are the default axes of the
   * first and second token groups.
   */
  private int primaryAxis;
  private int secondaryAxis;
  /**
   * Locale symbols with the zero digit forced to '0'; shared by every DecimalFormat built here and
   * by the tokenizer.
   */
  private DecimalFormatSymbols symbols;
  /**
   * Text between the two sections, possibly empty; handed to the tokenizer.
   */
  private String ordinateSeparator;
  /**
   * When set, parsePointAt rejects input in which any token follows an error token.
   */
  private boolean strict = false;

  /**
   * A null locale falls back to the default-locale symbols. Forcing the zero digit to '0' makes
   * formatted digits ASCII in every locale. An invalid pattern throws IllegalArgumentException.
   */
  public LatLonFormat(String aPattern, Locale aLocale) {
    symbols = aLocale != null ? new DecimalFormatSymbols(aLocale) : new DecimalFormatSymbols();
    symbols.setZeroDigit('0');
    initPattern(aPattern);
  }

  /**
   * The pattern provided when creating this format.
   *
   * @return the pattern, not {@code null}.
   */
  public String getPattern() {
    return pattern;
  }

  private void initPattern(String aPattern) {
    // One section: axis name, then in parentheses an optional '+' and one or more of D, d, M, m,
    // S, s, a or space, each optionally followed by one digit.
    String aAxisSignDdPrecPattern = "(lat|lon)\\((\\+?(?:[DdMmSsa ][0-9]?)+)\\)";
    // First section, any text as group 3, second section; matches() requires the whole string to
    // fit. Example: "lon(+D2) , lat(+D2)" gives lon, "+D2", separator " , ", lat, "+D2".
    Pattern topPattern = Pattern.compile(aAxisSignDdPrecPattern + "(.*)" + aAxisSignDdPrecPattern);
    Matcher matcher = topPattern.matcher(aPattern);
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Invalid pattern string: " + aPattern);
    }

    pattern = aPattern;
    int firstAxis = matcher.group(1).equals("lat") ? LAT_ORDINATE : LON_ORDINATE;
    String firstSec = matcher.group(2);
    String separator = matcher.group(3);
    int secondAxis = matcher.group(4).equals("lat") ? LAT_ORDINATE : LON_ORDINATE;
    String secondSec = matcher.group(5);
    // Both sections naming the same axis would leave the other axis without a section.
    if (firstAxis == secondAxis) {
      throw new IllegalArgumentException("Invalid pattern string: " + aPattern);
    }

    PatternSection firstSection = buildSection(firstAxis, firstSec, aPattern);
    PatternSection secondSection = buildSection(secondAxis, secondSec, aPattern);

    List<FormatPart> newParts = new ArrayList<>();
    newParts.addAll(firstSection.getParts());
    // An empty separator puts the sections' parts directly next to each other. A separator that
    // the parser could read as part of a number is refused.
    if (separator != null && separator.length() > 0) {
      if (hasAmbiguousSeparator(separator, firstSection, secondSection)) {
        throw new IllegalArgumentException(String.format("Ordinate separator '%s' introduces parsing ambiguity in pattern '%s'",
                                                         separator, aPattern));
      }
      newParts.add(new LiteralPart(separator));
    }
    newParts.addAll(secondSection.getParts());

    // Primary always means the longitude section and secondary the latitude section, whatever the
    // pattern order; formatX, formatY and formatXY rely on this.
    PatternSection primary;
    PatternSection secondary;
    if (firstAxis == LON_ORDINATE) {
      primary = firstSection;
      secondary = secondSection;
    }
    else {
      primary = secondSection;
      secondary = firstSection;
    }

    primaryParts = primary.getParts();
    primaryFlags = primary.getFlags();
    primaryPrecision = primary.getPrecision();
    secondaryParts = secondary.getParts();
    secondaryFlags = secondary.getFlags();
    secondaryPrecision = secondary.getPrecision();

    parts = newParts;
    // Unlike primaryParts, these keep pattern order: for "lat(DM) lon(DM)" primaryAxis is latitude
    // while primaryParts holds the lon section.
    primaryAxis = firstAxis;
    secondaryAxis = secondAxis;
    ordinateSeparator = separator;
  }

  public boolean isStrict() {
    return strict;
  }

  public void setStrict(boolean aStrict) {
    strict = aStrict;
  }

  /**
   * A digit anywhere in the separator is always reported. Otherwise the separator is ambiguous
   * when it is a lone decimal separator or ends with the minus sign. Even then it is reported only
   * if the last part before it and the first part after it can both hold a number. For example, a
   * lone '.' in an English locale between two number parts would let "30.12" read as one value.
   */
  private boolean hasAmbiguousSeparator(String aSep, PatternSection aFirstSection, PatternSection aSecondSection) {
    for (int i = 0; i < aSep.length(); i++) {
      if (Character.isDigit(aSep.charAt(i))) {
        return true;
      }
    }

    boolean ambiguous = false;
    if (aSep.length() == 1) {
      ambiguous |= symbols.getDecimalSeparator() == aSep.charAt(0);
    }

    ambiguous |= aSep.charAt(aSep.length() - 1) == symbols.getMinusSign();

    List<FormatPart> ofp = aFirstSection.getParts();
    List<FormatPart> osp = aSecondSection.getParts();
    return !ofp.isEmpty() && !osp.isEmpty() && ambiguous &&
           ofp.get(ofp.size() - 1).hasNumber(symbols) &&
           osp.get(0).hasNumber(symbols);
  }

  /**
   * Compiles one section into parts, flags and precision. Degrees come before minutes, and minutes
   * before seconds. Each field appears at most once, and at most one field may carry a digit
   * modifier, which sets the section precision.
   */
  private PatternSection buildSection(int aAxis, String aSection, String aFullPattern) {
    List<FormatPart> myParts = new ArrayList<>();
    int myFlags = 0;
    int myPrecision = -1;

    char[] chars = aSection.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      char chr = chars[i];
      int digits = -1;
      // A digit run after a letter is that letter's modifier. i is left on the last digit so the
      // loop increment moves past it. Example "D2M": at 'D' digits becomes 2 and i stops on the
      // '2', so the next letter read is 'M'.
      if (i + 1 < chars.length && Character.isDigit(chars[i + 1])) {
        ++i;
        int pos = i;
        while (++i < chars.length && Character.isDigit(chars[i])) {
          // spool on...
        }
        digits = Integer.parseInt(new String(chars, pos, i - pos));
        --i;
      }

      // The sign must be the section's first character; its FieldPart gets a format with no
      // integer or fraction minimums.
      if (chr == '+') {
        if (i != 0) {
          throw new IllegalArgumentException("Invalid pattern: sign may only occur as first character [" + aFullPattern + "]");
        }
        else if ((myFlags & SIGN_FIELD_CODE) != 0) {
          throw new IllegalArgumentException("Invalid pattern: sign may only occur once [" + aFullPattern + "]");
        }
        else if (digits >= 0) {
          throw new IllegalArgumentException("Invalid pattern: sign must not have fraction digits modifier [" + aFullPattern + "]");
        }
        myFlags |= SIGN_FIELD_CODE;

        myParts.add(new FieldPart(aAxis, SIGN_FIELD_CODE, createNumberFormat(0, 0)));
      }
      else if (chr == 'a') {
        if (digits >= 0) {
          throw new IllegalArgumentException("Invalid pattern: axis must not have fraction digits modifier [" + aFullPattern + "]");
        }
        else if ((myFlags & AXIS_FIELD_CODE) != 0) {
          throw new IllegalArgumentException("Invalid pattern: sign may only occur once [" + aFullPattern + "]");
        }
        myFlags |= AXIS_FIELD_CODE;

        myParts.add(new FieldPart(aAxis, AXIS_FIELD_CODE, null));
      }
      else if (chr == 'd' || chr == 'D') {
        if ((myFlags & DEGREES_BIT) != 0) {
          throw new IllegalArgumentException("Invalid pattern: degrees may only occur once [" + aFullPattern + "]");
        }
        else if ((myFlags & (MINUTES_BIT | SECONDS_BIT)) != 0) {
          throw new IllegalArgumentException("Invalid pattern: degrees cannot occur after minutes or seconds [" + aFullPattern + "]");
        }
        if (digits >= 0) {
          if (myPrecision >= 0) {
            throw new IllegalArgumentException("Invalid pattern: precision must be specified after ordinate fields [" + aFullPattern + "]");
          }
          myPrecision = digits;
        }
        myFlags |= DEGREES_BIT;

        // Degrees pad to 2 integer digits for latitude and 3 for longitude. A field without a
        // modifier passes -1, which DecimalFormat clamps to 0, so it prints no fraction digits.
        myParts.add(new FieldPart(aAxis, DEGREE_FIELD_CODE, createNumberFormat(aAxis == LAT_ORDINATE ? 2 : 3, digits)));
        if (chr == 'D') {
          myParts.add(new LiteralPart(DEGREE_SIGN));
        }
      }
      else if (chr == 'm' || chr == 'M') {
        if ((myFlags & MINUTES_BIT) != 0) {
          throw new IllegalArgumentException("Invalid pattern: minutes may only occur once [" + aFullPattern + "]");
        }
        else if ((myFlags & SECONDS_BIT) != 0) {
          throw new IllegalArgumentException("Invalid pattern: minutes cannot occur after seconds [" + aFullPattern + "]");
        }
        if (digits >= 0) {
          if (myPrecision >= 0) {
            throw new IllegalArgumentException("Invalid pattern: precision must be specified after ordinate fields [" + aFullPattern + "]");
          }
          myPrecision = digits;
        }
        myFlags |= MINUTES_BIT;

        myParts.add(new FieldPart(aAxis, MINUTE_FIELD_CODE, createNumberFormat(2, digits)));
        if (chr == 'M') {
          myParts.add(new LiteralPart(MINUTE_SIGN));
        }
      }
      else if (chr == 's' || chr == 'S') {
        if ((myFlags & SECONDS_BIT) != 0) {
          throw new IllegalArgumentException("Invalid pattern: seconds may only occur once [" + aFullPattern + "]");
        }
        if (digits >= 0) {
          if (myPrecision >= 0) {
            throw new IllegalArgumentException("Invalid pattern: precision must be specified after ordinate fields [" + aFullPattern + "]");
          }
          myPrecision = digits;
        }
        myFlags |= SECONDS_BIT;

        myParts.add(new FieldPart(aAxis, SECOND_FIELD_CODE, createNumberFormat(2, digits)));
        if (chr == 'S') {
          myParts.add(new LiteralPart(SECOND_SIGN));
        }
      }
      else if (chr == ' ') {
        String separator = " ";
        while (i < chars.length - 1 && chars[i + 1] == ' ') {
          ++i;
          separator += " ";
        }

        myParts.add(new LiteralPart(separator));
      }
      else {
        throw new IllegalArgumentException("Invalid pattern: invalid character " + chr + " [" + aFullPattern + "]");
      }
    }

    // Only the D/M/S bits are checked, so sign and axis fields may go with any valid combination.
    int dms = myFlags & DMS_MASK;
    boolean valid = false;
    for (int i = 0; i < VALID_ORDINATE_MASKS.length; i++) {
      if (dms == VALID_ORDINATE_MASKS[i]) {
        valid = true;
        break;
      }
    }
    if (!valid) {
      throw new IllegalArgumentException("Invalid pattern: invalid ordinate specification [" + aFullPattern + "]");
    }

    // A section without a modifier gets precision 0, meaning whole units of its smallest field.
    return new PatternSection(myParts, myFlags, Math.max(0, myPrecision));
  }

  /**
   * Grouping is off so each number is a plain digit run. Minimum and maximum fraction digits are
   * equal, so with 2 integer and 2 fraction digits 5.5 prints as "05.50".
   */
  private DecimalFormat createNumberFormat(int aMinIntegerDigits, int aFractionDigits) {
    DecimalFormat format = new DecimalFormat();
    format.setGroupingUsed(false);
    format.setDecimalFormatSymbols(symbols);
    format.setMinimumIntegerDigits(aMinIntegerDigits);
    format.setMinimumFractionDigits(aFractionDigits);
    format.setMaximumFractionDigits(aFractionDigits);
    return format;
  }

  /**
   * Formats the focus point of the given shape in DMS with the given pattern and precision.
   *
   * @param aObject     a shape.
   * @param aStringBuf  a string buffer to append.
   * @param aFieldPos   a field position
   *
   * @return the given string buffer.
   */
  @Override
  public StringBuffer format(Object aObject, StringBuffer aStringBuf, FieldPosition aFieldPos) {
    // A point is used as-is and any other shape by its focus point; other objects, or a null focus
    // point, throw IllegalArgumentException.
    ILcdPoint center = null;
    if (aObject instanceof ILcdPoint) {
      center = (ILcdPoint) aObject;
    }
    else if (aObject instanceof ILcdShape) {
      center = ((ILcdShape) aObject).getFocusPoint();
    }
    if (center == null) {
      throw new IllegalArgumentException("Cannot format " + aObject);
    }

    // X is taken as longitude and Y as latitude.
    return aStringBuf.append(formatXY(center.getX(), center.getY()));
  }

  /**
   * Format Degree Minute Second
   *
   * @param aLon lon in geodetic units
   * @param aLat lat in geodetic units
   */
  @Override
  public String formatXY(double aLon, double aLat) {
    // Each ordinate is rounded with its own section's flags and precision. Every part receives
    // both values, and the parts are appended in pattern order.
    double rawLon = TLcdLonLatCoord.normalizeLon(aLon);
    double rawLat = TLcdLonLatCoord.normalizeLat(aLat);
    DmsValue dvLon = new DmsValue(rawLon, LON_ORDINATE, primaryFlags, primaryPrecision);
    DmsValue dvLat = new DmsValue(rawLat, LAT_ORDINATE, secondaryFlags, secondaryPrecision);

    StringBuilder sb = new StringBuilder();
    for (FormatPart part : parts) {
      sb.append(part.format(dvLon, dvLat));
    }

    return sb.toString();
  }

  /**
   * Format X ordinate as a latitude.
   *
   * @param aX x ordinate
   */
  @Override
  public String formatX(double aX) {
    // Uses only the latitude section's parts, so no separator and no longitude fields appear.
    double lat = TLcdLonLatCoord.normalizeLat(aX);
    DmsValue dv = new DmsValue(lat, LAT_ORDINATE, secondaryFlags, secondaryPrecision);

    StringBuilder sb = new StringBuilder();
    for (FormatPart part : secondaryParts) {
      sb.append(part.format(dv));
    }
    return sb.toString();
  }

  /**
   * Format Y ordinate as a longitude.
   *
   * @param aY y ordinate
   */
  @Override
  public String formatY(double aY) {
    return formatOrdinate(aY, true);
  }

  /**
   * Always formats with the longitude section; aPrincipal only decides whether the value is
   * normalized first. formatRaw passes false so values are printed as given.
   */
  private String formatOrdinate(double aOrdinate, boolean aPrincipal) {
    if (aPrincipal) {
      aOrdinate = TLcdLonLatCoord.normalizeLon(aOrdinate);
    }
    DmsValue dv = new DmsValue(aOrdinate, LON_ORDINATE, primaryFlags, primaryPrecision);

    StringBuilder sb = new StringBuilder();
    for (FormatPart part : primaryParts) {
      sb.append(part.format(dv));
    }
    return sb.toString();
  }

  public String formatRaw(double aOrdinate) {
    return formatOrdinate(aOrdinate, false);
  }

  /**
   * Turns a ParseException into an IllegalArgumentException that keeps it as the cause.
   */
  public ILcd2DEditablePoint parseLonLatPoint(String point) throws IllegalArgumentException {
    try {
      return parsePoint(point);
    }
    catch (ParseException e) {
      throw new IllegalArgumentException("Failed to parse '" + point + "' as lon-lat point.", e);
    }
  }

  public ILcd2DEditablePoint parsePoint(String point) throws ParseException {
    // Format.parseObject(String) calls parseObject(String, ParsePosition) from index 0, that is
    // parsePointAt. It throws ParseException when the index is still 0, which is where every
    // failure path of parsePointAt leaves it.
    return (ILcd2DEditablePoint) super.parseObject(point);
  }

  /**
   * Reads all tokens as one ordinate with primaryAxis as the default axis, which a precision token
   * may override. Returns signed decimal degrees, or null with the error index set. The check on
   * the error index assumes the position carries no earlier error.
   */
  public Double parseValue(String aString, ParsePosition aPos) {
    DecimalFormat format = new DecimalFormat("", symbols);

    MeasureTokenizer tokenizer = new MeasureTokenizer(aString, aPos, symbols, ordinateSeparator);
    List<Token> tokens = new ArrayList<>();
    Token token;
    while ((token = tokenizer.nextToken()) != null) {
      tokens.add(token);
    }

    // The first error token decides the error offset and skips decoding entirely.
    for (Token next : tokens) {
      if (next instanceof ErrorToken) {
        aPos.setErrorIndex(next.getOffset());
        break;
      }
    }

    if (aPos.getErrorIndex() < 0) {
      ParsedOrdinate ordinate = null;
      try {
        ordinate = parseOrdinate(tokens, primaryAxis, aPos, format);
      }
      catch (ParseException e) {
        aPos.setErrorIndex(e.getErrorOffset());
      }

      if (aPos.getErrorIndex() < 0 && ordinate != null) {
        return ordinate.getValue();
      }
    }

    return null;
  }

  /**
   * On each failure the index is put back to its start value and null is returned. On success the
   * index moves to the tokenizer's end position.
   */
  public ILcd2DEditablePoint parsePointAt(String aString, ParsePosition aPos) {
    int pos = aPos.getIndex();
    ParseUtils.skipWhitespace(aString, aPos);
    // Nothing left to parse: report the error at the original index.
    if (aPos.getIndex() == aString.length()) {
      aPos.setErrorIndex(pos);
      aPos.setIndex(pos);
      return null;
    }

    // A DecimalFormat with an empty pattern and the shared symbols parses the digit strings that
    // parseOrdinate builds.
    DecimalFormat format = new DecimalFormat("", symbols);

    MeasureTokenizer tokenizer = new MeasureTokenizer(aString, aPos, symbols, ordinateSeparator);
    List<Token> tokens = new ArrayList<>();
    Token token;

    // Offset of the first error token; -1 while none has been seen.
    int illegal = -1;
    while ((token = tokenizer.nextToken()) != null) {
      if (strict) {
        if (illegal < 0 && token.getType() == Token.ERROR) {
          // we have an illegal token. What we want though, is the position where it occurs. This is normally
          // the start of the full point definition. So let's save the position
          illegal = token.getOffset();
        }
        // any token but an error (we have our actual position at this point), means an illegal string. Return.
        if (illegal >= 0 && token.getType() != Token.ERROR) {
          aPos.setErrorIndex(illegal);
          aPos.setIndex(pos);
          return null;
        }
      }
      tokens.add(token);
    }

    // Returns the index where the second ordinate's tokens begin, or -1 if the tokens cannot be
    // split.
    int index = findSplitIndex(tokens, aPos);
    if (index == -1) {
      aPos.setIndex(pos);
      return null;
    }

    // The split token, a separator or error, starts the second group; parseOrdinate ignores it
    // because it reads only precision and field tokens.
    List<Token> firstTokens = tokens.subList(0, index);
    List<Token> secondTokens = tokens.subList(index, tokens.size());

    ParsedOrdinate firstOrdinate;
    try {
      firstOrdinate = parseOrdinate(firstTokens, primaryAxis, aPos, format);
      if (firstOrdinate == null) {
        aPos.setIndex(pos);
        return null;
      }
    }
    catch (ParseException e) {
      // A ParseException comes from number parsing; its offset is dropped and the current index
      // reported instead.
      aPos.setErrorIndex(aPos.getIndex());
      aPos.setIndex(pos);
      return null;
    }

    ParsedOrdinate secondOrdinate;
    try {
      // With no precision token, the second group defaults to the second pattern section's axis.
      secondOrdinate = parseOrdinate(secondTokens, secondaryAxis, aPos, format);
      if (secondOrdinate == null) {
        aPos.setIndex(pos);
        return null;
      }
    }
    catch (ParseException e) {
      aPos.setErrorIndex(aPos.getIndex());
      aPos.setIndex(pos);
      return null;
    }

    // Both groups resolved to the same axis, for example through precision tokens for the same
    // ordinate.
    if (firstOrdinate.getAxis() == secondOrdinate.getAxis()) {
      aPos.setErrorIndex(aPos.getIndex());
      aPos.setIndex(pos);
      return null;
    }

    // move2D takes longitude first, so the values are swapped when the first group is latitude;
    // with pattern "lat(DM) lon(DM)" and unmarked input, this is the case.
    ILcd2DEditablePoint point = new GeodesicPoint();
    if (firstOrdinate.getAxis() == LON_ORDINATE) {
      point.move2D(firstOrdinate.getValue(), secondOrdinate.getValue());
    }
    else {
      point.move2D(secondOrdinate.getValue(), firstOrdinate.getValue());
    }
    aPos.setIndex(tokenizer.getPosition());
    return point;
  }

  private int findSplitIndex(List<Token> tokens, ParsePosition aPos) {
    int index;

    index = -1;
    int digits = 0;

    // In non-strict mode, a separator together with error tokens makes the input invalid, with the
    // error at the first error token. In strict mode parsePointAt has already rejected tokens that
    // follow an error.
    if (!strict && hasAxisMarkers(tokens)) {
      for (Token next : tokens) {
        if (next.getType() == Token.ERROR) {
          aPos.setErrorIndex(next.getOffset());
          break;
        }
      }
      return -1;
    }

    // The first separator or error token is the split point; all field tokens are counted for the
    // fallback below.
    for (int i = 0; i < tokens.size(); i++) {
      Token next = tokens.get(i);
      if ((next.getType() == Token.SEPARATOR || next.getType() == Token.ERROR) && index == -1) {
        index = i;
      }
      else {
        if (next.getType() == Token.FIELD) {
          ++digits;
        }
      }
    }

    // Without a separator, the fields are split in half and the first group takes the extra one on
    // an odd count: 3 fields give hdigits 2.
    if (index == -1) {
      int hdigits = digits / 2;
      if ((digits & 1) != 0) {
        ++hdigits;
      }

      boolean hasSep = false;
      digits = 0;
      // A precision token reached after exactly hdigits fields ends the first group after itself.
      // One seen earlier means markers lead, so the split falls right after field number hdigits.
      // Without markers the split falls before field hdigits+1. Examples: F F P F F P gives 3, P F
      // F P F F gives 3, F F F F gives 2.
      for (int i = 0; i < tokens.size(); i++) {
        Token next = tokens.get(i);
        if (next.getType() == Token.PRECISION) {
          if (digits == hdigits) {
            index = i + 1;
            break;
          }
          hasSep = true;
        }
        if (next.getType() == Token.FIELD) {
          ++digits;
          if (hasSep) {
            if (digits == hdigits) {
              index = i + 1;
              break;
            }
          }
          else if (digits > hdigits) {
            index = i;
            break;
          }
        }
      }
    }
    // Stays -1 with no separator and fewer than two fields: one field gives hdigits 1, which is
    // never exceeded.
    return index;
  }

  /**
   * True only when the tokens contain at least one error token and at least one separator token.
   */
  private boolean hasAxisMarkers(List<Token> tokens) {
    boolean hasError = false;
    boolean hasSeparator = false;

    for (Token next : tokens) {
      if (next.getType() == Token.ERROR) {
        hasError = true;
      }
      if (next.getType() == Token.SEPARATOR) {
        hasSeparator = true;
      }
    }

    return hasSeparator && hasError;
  }

  /**
   * Decodes one token group to signed decimal degrees. Structural problems return null with the
   * error index set; unparsable digits throw ParseException.
   */
  private ParsedOrdinate parseOrdinate(List<Token> aTokens, int aAxisHint, ParsePosition aPos, DecimalFormat aFormat) throws ParseException {
    if (aTokens.isEmpty()) {
      aPos.setErrorIndex(aPos.getIndex());
      return null;
    }

    int resultAxis = aAxisHint;
    double prec = 1.0;
    boolean hasPrec = false;
    // At most one precision token is allowed; its factor seeds the multiplier and its ordinate
    // replaces the axis hint.
    for (Token dt : aTokens) {
      if (dt.getType() == Token.PRECISION) {
        if (hasPrec) {
          aPos.setErrorIndex(dt.getOffset());
          return null;
        }
        PrecisionToken pt = (PrecisionToken) dt;
        prec = pt.getFactor();
        resultAxis = pt.getOrdinate();
        hasPrec = true;
      }
    }

    double[] fields = new double[3];
    int cmp = 0;
    for (Token dt : aTokens) {
      if (dt.getType() == Token.FIELD) {
        NumberToken nt = (NumberToken) dt;
        int field = nt.getFieldCode();
        // Each field's sign multiplies the factor, so a minus on one field negates the whole value
        // and two minus signs cancel.
        prec *= nt.getSign();

        switch (field) {
        case DEGREE_FIELD_CODE:
        case MINUTE_FIELD_CODE:
        case SECOND_FIELD_CODE:
          // A field with an explicit unit may appear once; its digits are rejoined with the locale
          // decimal separator. NumberToken substitutes "0" for empty digit parts, so "30" becomes
          // "30.0" in an English locale.
          if ((cmp & field) == 0) {
            String tot = nt.getIntegerDigits() + symbols.getDecimalSeparator() + nt.getFractionDigits();
            fields[ordinateIndex(field)] = parseNumber(aFormat, tot);
            cmp |= field;
          }
          else {
            aPos.setErrorIndex(dt.getOffset());
            return null;
          }
          break;

        // A field without a unit holds packed digits. Lon "0123015.5": 7 digits exceed 3, so
        // degrees are "012" and 4 remain. 4 exceed 2, so minutes are "30". The last 2 plus the
        // fraction, "15.5", become seconds. Lat "4530": degrees 45, and the rest, "30.0", becomes
        // minutes.
        default:
          String int2 = nt.getIntegerDigits();
          String fraci = nt.getFractionDigits();
          int i2 = 0;
          int totDig = int2.length();
          int maxDeg = (resultAxis == LON_ORDINATE) ? 3 : 2;

          if (cmp == 0 && totDig - i2 > maxDeg) {
            int next = Math.min(totDig, i2 + maxDeg);
            fields[0] = parseNumber(aFormat, int2.substring(i2, next));
            cmp |= DEGREE_FIELD_CODE;
            i2 = next;
          }
          if (cmp == DEGREE_FIELD_CODE && totDig - i2 > 2) {
            int next = Math.min(totDig, i2 + 2);
            fields[1] = parseNumber(aFormat, int2.substring(i2, next));
            cmp |= MINUTE_FIELD_CODE;
            i2 = next;
          }
          if (cmp == DEGREE_MINUTE_MASK && totDig - i2 > 2) {
            int next = Math.min(totDig, i2 + 2);
            fields[2] = parseNumber(aFormat, int2.substring(i2, next));
            cmp |= SECOND_FIELD_CODE;
            i2 = next;
          }
          // Leftover digits and the fraction go to the next free field. When seconds are taken, or
          // the filled fields are any other mix such as minutes only, this is an error.
          if (totDig - i2 > 0) {
            int code;
            if (cmp == 0) {
              code = DEGREE_FIELD_CODE;
            }
            else if (cmp == DEGREE_FIELD_CODE) {
              code = MINUTE_FIELD_CODE;
            }
            else if (cmp == DEGREE_MINUTE_MASK) {
              code = SECOND_FIELD_CODE;
            }
            else {
              aPos.setErrorIndex(dt.getOffset());
              return null;
            }

            String tot = int2.substring(i2, totDig) + symbols.getDecimalSeparator() + fraci;
            fields[ordinateIndex(code)] = parseNumber(aFormat, tot);
            cmp |= code;
          }
        }
      }
    }

    // Only separators or error tokens: report at the first token.
    if (cmp == 0) {
      aPos.setErrorIndex(aTokens.get(0).getOffset());
      return null;
    }

    // Example: 12, 30 and 15.5 give (43200 + 1800 + 15.5) / 3600 = 12.5043…, times the sign and
    // precision factor.
    double val = prec * (fields[0] * 3600.0 + fields[1] * 60.0 + fields[2]) / 3600.0;
    return new ParsedOrdinate(val, resultAxis);
  }

  /**
   * Maps a D/M/S code to its slot in the fields array; any other code throws.
   */
  private int ordinateIndex(int aFieldCode) {
    switch (aFieldCode) {
    case DEGREE_FIELD_CODE:
      return 0;
    case MINUTE_FIELD_CODE:
      return 1;
    case SECOND_FIELD_CODE:
      return 2;

    default:
      throw new IllegalArgumentException();
    }
  }

  private double parseNumber(DecimalFormat aFormat, String aNumber) throws ParseException {
    // DecimalFormat.parse throws ParseException when the string does not start with a number.
    return aFormat.parse(aNumber).doubleValue();
  }

  @Override
  public Object parseObject(String aSource) throws ParseException {
    return parsePoint(aSource);
  }

  @Override
  public Object parseObject(String aSource, ParsePosition aPos) {
    return parsePointAt(aSource, aPos);
  }

  @Override
  public Object parse(String aString) throws IllegalArgumentException {
    // Same path as parseLonLatPoint, so failures surface as IllegalArgumentException.
    return parseLonLatPoint(aString);
  }
}
